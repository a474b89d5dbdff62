/*
 * Shows a four-box SMS code entry in which a hidden-cursor EditText holds the real text, and the
 * four box, text and cursor views only mirror it. Each text change copies up to four characters
 * into the boxes, moves the cursor image to the next empty box, repaints the box backgrounds and
 * tells the registered InputListener whether the code is complete. Gaining focus goes through
 * setEnable, which highlights the first box, requests focus and opens the keyboard. setText and
 * clearText change the EditText, so they set off the same refresh.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.utils.keyboard.KeyBoardUtils;

public class SmsCodeInputView extends RelativeLayout {

    /**
     * Index i in codeBoxes, codeTexts and codeCursors is the same slot on screen, taken from the
     * layout ids ending in i+1; every loop relies on the three arrays staying aligned at length 4.
     */
    private final FrameLayout[] codeBoxes = new FrameLayout[4];

    private final TextView[] codeTexts = new TextView[4];

    private final ImageView[] codeCursors = new ImageView[4];

    private EditText editText;

    /**
     * Last text read in afterTextChanged, as typed, untrimmed and possibly longer than four
     * characters.
     */
    private String inputCode;

    private InputListener inputListener;

    public SmsCodeInputView(Context context) {
        this(context, null);
    }

    public SmsCodeInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmsCodeInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation runs before the edit-mode check so the layout editor still draws the boxes,
        // while the view lookups and listeners are skipped there.
        inflate(context, R.layout.view_sms_code_input, this);

        if (isInEditMode()) {
            return;
        }

        codeBoxes[0] = findViewById(R.id.code_1);
        codeBoxes[1] = findViewById(R.id.code_2);
        codeBoxes[2] = findViewById(R.id.code_3);
        codeBoxes[3] = findViewById(R.id.code_4);

        codeTexts[0] = findViewById(R.id.code_text_1);
        codeTexts[1] = findViewById(R.id.code_text_2);
        codeTexts[2] = findViewById(R.id.code_text_3);
        codeTexts[3] = findViewById(R.id.code_text_4);

        codeCursors[0] = findViewById(R.id.code_cursor_1);
        codeCursors[1] = findViewById(R.id.code_cursor_2);
        codeCursors[2] = findViewById(R.id.code_cursor_3);
        codeCursors[3] = findViewById(R.id.code_cursor_4);

        editText = findViewById(R.id.edit_text_view);
        // The EditText's own caret is hidden because the per-box cursor images stand in for it.
        editText.setCursorVisible(false);

        bindListeners();
    }

    private void bindListeners() {
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus does nothing here; only setEnable(false) clears focus and resets
                // the first box.
                if (hasFocus) {
                    setEnable(hasFocus);
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                inputCode = editText.getText().toString();
                if (null != inputListener) {
                    // Four or more characters count as complete, so a fifth character still fires
                    // onInputComplete while only the first four are displayed.
                    if (inputCode.length() >= 4) {
                        inputListener.onInputComplete();
                    } else {
                        inputListener.onInputIncomplete();
                    }
                }
                // Characters fill the boxes left to right, and slots past the text length are
                // blanked.
                for (int i = 0; i < 4; i++) {
                    if (i < inputCode.length()) {
                        codeTexts[i].setText(String.valueOf(inputCode.charAt(i)));
                        codeCursors[i].setVisibility(GONE);
                    } else {
                        codeTexts[i].setText("");
                        codeCursors[i].setVisibility(VISIBLE);
                    }
                }
                // Runs after the loop and overrides its cursor visibility, so at most one cursor
                // shows.
                updateBoxStates(inputCode.length());
            }
        });
    }

    /**
     * Example with "12": boxes 0 to 2 get the active background, box 3 the plain one, and only
     * cursor 2 is visible; with four characters every box is active and no cursor shows, since i
     * never reaches 4.
     */
    private void updateBoxStates(int inputLength) {
        for (int i = 0; i < codeBoxes.length; ++i) {
            int bg = i <= inputLength ? R.drawable.shape_sms_code_edit_box_active : R.drawable.shape_sms_code_edit_box;
            codeBoxes[i].setBackgroundResource(bg);
            codeCursors[i].setVisibility(i == inputLength ? VISIBLE : GONE);
        }
    }

    public void setText(String content) {
        editText.setText(content);
    }

    /**
     * Returns the text trimmed of surrounding whitespace, unlike inputCode and the completeness
     * check, which use it as typed.
     */
    public String getText() {
        return editText.getText().toString().trim();
    }

    /**
     * Enabling paints only the first box active; the other boxes keep whatever updateBoxStates
     * last set.
     */
    public void setEnable(boolean enable) {
        editText.setEnabled(enable);
        if (enable) {
            codeBoxes[0].setBackgroundResource(R.drawable.shape_sms_code_edit_box_active);
            editText.requestFocus();
            KeyBoardUtils.openKeyboard(editText, getContext());
        } else {
            editText.clearFocus();
            // On disable, the first box goes back to the plain background only when nothing has
            // been typed, so entered digits stay highlighted.
            if (editText.getText().length() < 1) {
                codeBoxes[0].setBackgroundResource(R.drawable.shape_sms_code_edit_box);
            }
        }
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    /**
     * Clearing fires afterTextChanged, which blanks all boxes, reports onInputIncomplete and puts
     * the cursor back on the first box.
     */
    public void clearText() {
        editText.setText("");
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Fired on every text change once a listener is set: onInputComplete at four or more
     * characters, onInputIncomplete otherwise.
     */
    public interface InputListener {
        void onInputComplete();

        void onInputIncomplete();
    }
}

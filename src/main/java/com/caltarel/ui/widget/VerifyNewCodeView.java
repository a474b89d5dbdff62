/*
 * Shows a four-box verification code entry backed by one EditText with a hidden cursor. Each text
 * change copies one character into each box TextView, highlights the box at the next fill position
 * and toggles its start and end icons. The change also fires the completion listener once four
 * characters are present. Gaining focus enables the input, highlights the first box and asks
 * KeyBoardUtils to open the keyboard. setText and getText pass straight through to the EditText,
 * so programmatic text follows the same watcher path.
 */
package com.caltarel.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.utils.keyboard.KeyBoardUtils;

public class VerifyNewCodeView extends RelativeLayout {
    private RelativeLayout[] itemLayouts;
    private EditText editText;
    private TextView[] codeTexts;
    private ImageView[] startImages;
    private ImageView[] endImages;
    /**
     * It sizes the arrays, but the constructor fills exactly indices 0 to 3 and updateItemState
     * tests for 4 and 3 directly, so a different length needs those lookups changed as well.
     */
    private static int codeLength = 4;
    private String inputCode;

    public VerifyNewCodeView(Context context) {
        this(context,null);
    }

    public VerifyNewCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyNewCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemLayouts = new RelativeLayout[codeLength];
        codeTexts = new TextView[codeLength];
        startImages = new ImageView[codeLength];
        endImages = new ImageView[codeLength];

        // The layout must be inflated into this view before the findViewById lookups below, or
        // they return null.
        View.inflate(context, R.layout.view_verify_new_code,this);

        itemLayouts[0]=findViewById(R.id.rl_first);
        itemLayouts[1]=findViewById(R.id.rl_second);
        itemLayouts[2]=findViewById(R.id.rl_third);
        itemLayouts[3]=findViewById(R.id.rl_forth);

        startImages[0] = findViewById(R.id.iv_first_start);
        startImages[1] = findViewById(R.id.iv_second_start);
        startImages[2] = findViewById(R.id.iv_third_start);
        startImages[3] = findViewById(R.id.iv_forth_start);

        codeTexts[0] = findViewById(R.id.tv_first);
        codeTexts[1] = findViewById(R.id.tv_second);
        codeTexts[2] = findViewById(R.id.tv_third);
        codeTexts[3] = findViewById(R.id.tv_forth);

        endImages[0] = findViewById(R.id.iv_first_end);
        endImages[1] = findViewById(R.id.iv_second_end);
        endImages[2] = findViewById(R.id.iv_third_end);
        endImages[3] = findViewById(R.id.iv_forth_end);

        editText = findViewById(R.id.edit_text_view);
        // The cursor is hidden because the boxes show the position through their icons.
        editText.setCursorVisible(false);

        initListeners();
    }

    private void initListeners() {
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus acts; losing focus leaves the boxes as they are.
                if(hasFocus){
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
            public void afterTextChanged(Editable editable) {
                // The whole text is re-read on each change rather than applying the edit range.
                inputCode = editText.getText().toString();

                //输入长度达到验证码长度时，回调输入完成接口
                if(inputCompleteListener!=null&&inputCode.length()>=codeLength){
                    inputCompleteListener.onInputComplete();
                }

                // Example: text "37" shows "3" and "7" in the first two boxes and clears the last
                // two.
                for (int i = 0; i < codeLength;i++){
                    if(i<inputCode.length()){
                        codeTexts[i].setText(String.valueOf(inputCode.charAt(i)));
                    }else {
                        codeTexts[i].setText("");
                    }
                }
                //根据验证码长度更新图标样式
                updateItemState(inputCode.length());
            }
        });
    }

    /**
     * currentEditIndex is the text length, which is the index of the next box to fill. At length 4
     * only the last box is focused and the others are unfocused. Above 4 no box matches, so all are
     * unfocused.
     */
    private void updateItemState(int currentEditIndex){
        if(currentEditIndex==4){
            //输入完成
            for (int i=0;i<3;i++){
                itemLayouts[i].setBackgroundResource(R.drawable.item_edit_check_code_shape_unfocus);
                startImages[i].setVisibility(GONE);
                endImages[i].setVisibility(GONE);
            }
            itemLayouts[3].setBackgroundResource(R.drawable.item_edit_check_code_shape_focus);
            String codeText = codeTexts[3].getText().toString().trim();
            // An empty box shows its start icon; a filled box shows its end icon.
            startImages[3].setVisibility(TextUtils.isEmpty(codeText)?VISIBLE:GONE);
            endImages[3].setVisibility(TextUtils.isEmpty(codeText)?GONE:VISIBLE);
            return;
        }else {
            // For lengths 0 to 3 the box at index equal to the length is focused. Being the next
            // box to fill it is empty, so its start icon shows.
            for (int i=0;i<codeTexts.length;i++){
                if(currentEditIndex==i){
                    itemLayouts[i].setBackgroundResource(R.drawable.item_edit_check_code_shape_focus);
                    String codeText = codeTexts[i].getText().toString().trim();
                    startImages[i].setVisibility(TextUtils.isEmpty(codeText)?VISIBLE:GONE);
                    endImages[i].setVisibility(TextUtils.isEmpty(codeText)?GONE:VISIBLE);
                }else {
                    itemLayouts[i].setBackgroundResource(R.drawable.item_edit_check_code_shape_unfocus);
                    startImages[i].setVisibility(GONE);
                    endImages[i].setVisibility(GONE);
                }
            }
        }
    }

    public void setText(String text){
        // Goes through the text watcher, so boxes, icons and the completion listener all update.
        editText.setText(text);
    }

    public String getText(){
        // Returns the EditText content with surrounding whitespace trimmed.
        return editText.getText().toString().trim();
    }

    public void setEnable(boolean isEnable){
        editText.setEnabled(isEnable);
        // Only the first box is restyled here, whatever text is already present; the end icon is
        // always hidden.
        itemLayouts[0].setBackgroundResource(isEnable?R.drawable.item_edit_check_code_shape_focus:R.drawable.item_edit_check_code_shape_unfocus);
        startImages[0].setVisibility(isEnable?VISIBLE:GONE);
        endImages[0].setVisibility(GONE);
        if(isEnable){
            editText.requestFocus();
            KeyBoardUtils.openKeyboard(editText,getContext());
        }else {
            // Disabling drops focus but leaves the keyboard call out.
            editText.clearFocus();
        }
    }

    public interface InputCompleteListener{
        void onInputComplete();
    }

    private InputCompleteListener inputCompleteListener;

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    /**
     * Clears focus and unhighlights only the first box; the text and the other boxes are left
     * untouched.
     */
    public void resetFocus(){
        editText.clearFocus();
        itemLayouts[0].setBackgroundResource(R.drawable.item_edit_check_code_shape_unfocus);
        startImages[0].setVisibility(GONE);
        endImages[0].setVisibility(GONE);
    }

}

/*
 * Adds a small label on the first attach to a window and fills it with the hint of the first
 * EditText found among its descendants. A TextWatcher on that EditText keeps the label visible
 * only while there is text. The label is added on top with Gravity.TOP, and the hint is copied
 * once, when the label is made.
 */
package com.caltarel.ui.view.wrapp.floatlabelededittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps an EditText and shows its hint as a small label above it once text is entered.
 */
public class FloatLabeledEditText extends FrameLayout {

    private TextView label;

    public FloatLabeledEditText(Context context) {
        super(context);
    }

    public FloatLabeledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The wrapped EditText: the first one among the children. */
    public EditText getEditText() {
        return findEditText(this);
    }

    /**
     * Searches depth-first in child order and returns the first EditText reached, or null when
     * there is none.
     */
    private static EditText findEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            if (child instanceof ViewGroup) {
                EditText found = findEditText((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final EditText editText = getEditText();
        // The label != null check keeps a later re-attach from adding a second label and watcher.
        // With no EditText yet, nothing is made, and the next attach tries again.
        if (label != null || editText == null) {
            return;
        }
        label = new TextView(getContext());
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        label.setTextColor(0xFF999999);
        label.setText(editText.getHint());
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // Sets the starting state for any text that is already present.
        updateLabel(editText.getText());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLabel(s);
            }
        });
    }

    private void updateLabel(CharSequence text) {
        // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift as text
        // comes and goes.
        label.setVisibility(text == null || text.length() == 0 ? INVISIBLE : VISIBLE);
    }
}

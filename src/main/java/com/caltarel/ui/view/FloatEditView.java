/*
 * Adds its own layout containing an edit box to a floating-label edit text, makes getEditText
 * return that bound box, and offers a setter that caps its length.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltarel.R;
import com.caltarel.ui.view.wrapp.floatlabelededittext.FloatLabeledEditText;

public class FloatEditView extends FloatLabeledEditText {

    @BindView(R.id.edit_text) EditText mEditText;

    public FloatEditView(Context context) {
        super(context);
        if (!isInEditMode()) init(context);
    }

    public FloatEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_float_edit_view, this);
        // Binding after inflate fills mEditText, which getEditText and setMaxLength rely on; it
        // stays null in the layout editor, where init is skipped.
        ButterKnife.bind(this);
    }

    public void setMaxLength(int maxlength) {
        // Replaces every existing filter on the box with a single length limit.
        InputFilter[] filter = {new InputFilter.LengthFilter(maxlength)};
        mEditText.setFilters(filter);
    }

    @Override
    public EditText getEditText() {
        return mEditText;
    }
}

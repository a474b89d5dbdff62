/*
 * A single label/value row that inflates item_insurance_key_value into itself. It exposes setters
 * for the two texts, their colors and sizes, and the top padding. Apart from the layout it
 * inflates, it has the same members and behaviour as KeyValueItem. Outside edit mode the bound
 * views exist once the constructor returns, so callers can use the setters right away.
 */
package com.caltarel.ui.view.feedetailview;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltarel.R;
import com.caltarel.utils.ResourceUtils;

public class KeyValueInsuranceItem extends FrameLayout {

    @BindView(R.id.item_key)
    AppCompatTextView mkeyTv;
    @BindView(R.id.item_value)
    AppCompatTextView mValueTv;
    @BindView(R.id.key_value_container)
    FrameLayout mKeyValueContainer;

    public KeyValueInsuranceItem(Context context) {
        this(context, null);
    }

    public KeyValueInsuranceItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Edit mode skips inflation, which leaves the three fields null, so any setter called
        // there would throw.
        if (!isInEditMode()) {
            initView(context);
        }
    }

    private void initView(Context context) {
        inflate(context, R.layout.item_insurance_key_value, this);
        ButterKnife.bind(this);
    }

    public void setKeyText(String keyText) {
        mkeyTv.setText(keyText);
    }

    public void setValueText(String valueText) {
        mValueTv.setText(valueText);
    }

    /**
     * Takes a color resource id, resolved through ResourceUtils.getColor2, not a packed ARGB
     * value.
     */
    public void setKeyTextColor(@ColorRes int colorRes) {
        mkeyTv.setTextColor(ResourceUtils.getColor2(colorRes));
    }

    public void setValueTextColor(@ColorRes int colorRes) {
        mValueTv.setTextColor(ResourceUtils.getColor2(colorRes));
    }

    /**
     * TextView.setTextSize(float) reads the number in scaled pixels (sp).
     */
    public void setKeyTextSize(float dp) {
        mkeyTv.setTextSize(dp);
    }

    public void setValueTextSize(float dp) {
        mValueTv.setTextSize(dp);
    }


    /**
     * Replaces all four paddings of the container, so any left, right or bottom padding from the
     * layout becomes 0. The argument is in pixels, so callers convert first with SizeUtils.dp2px.
     */
    public void setItemPaddingTop(int paddingTopPx) {
        mKeyValueContainer.setPadding(0, paddingTopPx, 0, 0);

    }
}

/*
 * Button with a white background, gray outline and gray, centered 14sp text, styled in code after
 * construction.
 */
package com.caltarel.ui.view.button;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.Gravity;

import com.blankj.utilcode.util.SizeUtils;
import com.caltarel.R;
import com.caltarel.utils.ResourceUtils;

/**
 * function:白色背景Button
 */
public class WhiteButton extends AppCompatButton
{

    public WhiteButton(Context context) {
        this(context, null);
    }

    public WhiteButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhiteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // The defStyleAttr argument is dropped in favor of borderlessButtonStyle, so every
        // constructor yields the same base style.
        super(context, attrs, R.attr.borderlessButtonStyle);
        // Skipped in the layout editor preview, which then shows an unstyled button.
        if (!isInEditMode()) {
            applyStyle();
        }
    }

    /**
     * Called after super, so these settings win over any XML attributes for the same properties.
     */
    private void applyStyle() {
        setGravity(Gravity.CENTER);
        // setTextSize with a bare number uses sp units.
        setTextSize(14);
        setBackgroundResource(R.drawable.selector_rec_3conner_aaaaaa_stoke_white_bg);
        setTextColor(ResourceUtils.getColor2(R.color.app_third_text_light_gray_color));
        // Horizontal padding of 10dp is converted to pixels; vertical padding is cleared to 0.
        setPadding(SizeUtils.dp2px(10), 0, SizeUtils.dp2px(10), 0);
    }
}

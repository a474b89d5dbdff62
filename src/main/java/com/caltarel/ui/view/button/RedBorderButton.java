/*
 * Button with a red outline on a white background and pink, centered 14sp text, styled in code
 * rather than through XML attributes.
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
 * function:红色描边BUtton
 */
public class RedBorderButton extends AppCompatButton
{
    public RedBorderButton(Context context) {
        this(context, null);
    }

    public RedBorderButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedBorderButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // The defStyleAttr argument is not passed on; every constructor ends here with
        // borderlessButtonStyle as the default style.
        super(context, attrs, R.attr.borderlessButtonStyle);
        // Skipped in the layout editor preview, where the style is not applied.
        if (!isInEditMode()) {
            applyStyle();
        }
    }

    private void applyStyle() {
        // Applied after super, so these values replace any set from XML or from the default style.
        setBackgroundResource(R.drawable.selector_rec_red_stroke_white_bg);

        setTextColor(ResourceUtils.getColor2(R.color.text_pink_main));
        setGravity(Gravity.CENTER);
        setTextSize(14);
        // 10dp side padding is converted to pixels; vertical padding is 0, so the height comes
        // from the layout.
        setPadding(SizeUtils.dp2px(10), 0, SizeUtils.dp2px(10), 0);
    }
}

/*
 * Scales, shifts and fades each ViewPager page by how far its center lies from the pager's visible
 * center, so the centered card is full size and its neighbours shrink and lose their choice
 * marker. The pager is taken from the first transformed page's parent and cached. The offset is
 * computed from layout and scroll values, and the position argument is not used.
 */
package com.caltarel.ui.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.caltarel.R;

public class VisaProductTypeViewPageTransformer implements ViewPager.PageTransformer
{

    private ViewPager  viewPager;
    private int        centerOffset;

    public VisaProductTypeViewPageTransformer()
    {
        // Computed once from the screen width: half the space left beside a 140dp card, used below
        // to pull side cards toward the middle.
        centerOffset = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(140))/2;
    }

    @Override
    public void transformPage(View page, float position)
    {
        if (viewPager == null)
        {
            viewPager = (ViewPager) page.getParent();
        }
        // Signed pixel distance from this page's center to the center of the pager's visible area;
        // it is 0 for the centered page and negative for pages on the left.
        float v= (page.getLeft() - viewPager.getScrollX() + page.getMeasuredWidth() / 2 - viewPager.getMeasuredWidth
                () / 2);
        // pos damps the offset by 0.38 for scaling, while pos2 is used undamped for fading. With a
        // pager 1080 wide and v = 540, pos is about 0.19 and scale 0.81, and pos2 is 0.5, giving
        // alpha 1 - 1.25 = -0.25, which is clamped to 0.
        float pos = v * 0.38f / viewPager.getMeasuredWidth();
        float pos2 = v / viewPager.getMeasuredWidth();

        float scale = 1.0f - Math.abs(pos);
        float alpha = 1.0f - Math.abs(pos2) * 2.5f;
        alpha = alpha < 0 ? 0 : alpha;
        if (scale > 0)
        {
            View view = page.findViewById(R.id.visa_type_container);
            view.setPivotX((float) (view.getMeasuredWidth() / 2));
            // The pivot sits 8dp above the container's bottom center, so cards shrink toward their
            // base rather than their middle.
            view.setPivotY((float) (view.getMeasuredHeight() - SizeUtils.dp2px(8)));
            view.setScaleX(scale);
            view.setScaleY(scale);
            // The sign is opposite to pos, so side cards are drawn back toward the center by a
            // fraction of centerOffset.
            view.setTranslationX(- centerOffset * pos);

            View visaChoice = page.findViewById(R.id.visa_choice);
            if (visaChoice != null)
            {
                visaChoice.setAlpha(alpha);
                ViewGroup.LayoutParams params = visaChoice.getLayoutParams();
                // The choice marker shrinks with alpha from 25dp square down to 0, so it takes no
                // space on faded pages.
                params.height = (int) ( SizeUtils.dp2px(25) * alpha);
                params.width = (int) ( SizeUtils.dp2px(25) * alpha);
                visaChoice.setLayoutParams(params);

                View visa_type_notify = page.findViewById(R.id.visa_type_notify);
                visa_type_notify.setAlpha(alpha);


            }
        }
    }
}

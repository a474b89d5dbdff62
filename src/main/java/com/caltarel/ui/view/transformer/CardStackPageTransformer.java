/*
 * Stacks ViewPager pages like a deck. The current page and pages to its left stay at full size and
 * in place. Each page to the right shrinks by a factor of 0.9 per page of distance and is pulled
 * back so it peeks out at most 24dp past the current page's left edge.
 */
package com.caltarel.ui.view.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;

public class CardStackPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // Pages at -1 or further left get no changes and keep their last transform.
        if (position <= -1.0F) {
        } else if (position <= 0.0F) {

            page.setPivotX(page.getWidth() / 2f);
            page.setPivotY(page.getHeight() / 2f);
            page.setScaleX(1f);
            page.setScaleY(1f);

            // Pages leaving to the left keep zero translation, so they slide off normally.
            page.setTranslationX(0f);

        } else if (position <= 1.0F) {

            page.setPivotX(page.getWidth() / 2f);
            page.setPivotY(page.getHeight() / 2f);
            // Scale is 0.9 raised to position, about 0.949 at 0.5 and 0.9 at 1.
            page.setScaleX((float) Math.pow(0.9f, position));
            page.setScaleY((float) Math.pow(0.9f, position));
            // This cancels the normal position*width offset and keeps position*24dp, so a page at
            // 0.5 sits 12dp right of the current page's left edge.
            page.setTranslationX(-page.getWidth() * position + position * SizeUtils.dp2px(24));


        } else if (position > 1.0F) {
            page.setPivotX(page.getWidth() / 2f);
            page.setPivotY(page.getHeight() / 2f);
            page.setScaleX((float) Math.pow(0.9f, position));
            page.setScaleY((float) Math.pow(0.9f, position));

            // Pages further right all sit at a fixed 24dp offset behind the next page, each
            // smaller than the last, for example 0.81 at position 2.
            page.setTranslationX(position * -page.getWidth() + SizeUtils.dp2px(24));
        }
    }

}

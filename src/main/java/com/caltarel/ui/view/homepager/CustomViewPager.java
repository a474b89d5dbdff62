/*
 * Adds no behavior: both constructors pass straight to the banner library's pager, so it behaves
 * exactly like that pager.
 */
package com.caltarel.ui.view.homepager;

import android.content.Context;
import android.util.AttributeSet;

import com.youth.banner.view.BannerViewPager;

/**
 * des: 继承自Banner的ViewPager
 */

public class CustomViewPager extends BannerViewPager {
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

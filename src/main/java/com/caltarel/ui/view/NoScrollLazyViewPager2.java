/*
 * A ViewPager whose onTouchEvent always returns false, so touch events that reach it are never
 * consumed. The one-argument constructor delegates with null attributes.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import android.support.v4.view.ViewPager;

public class NoScrollLazyViewPager2 extends ViewPager {

    public NoScrollLazyViewPager2(Context context) {
        this(context,null);
    }

    public NoScrollLazyViewPager2(Context context,  AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent( MotionEvent ev) {
        return false;
    }
}

/*
 * Pager that ignores touch: onTouchEvent always returns false, so it consumes no touch events and
 * its own drag handling never runs from them.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollLazyViewPager extends LazyViewPager {
    public NoScrollLazyViewPager(Context context) {
        this(context, null);
    }

    public NoScrollLazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}

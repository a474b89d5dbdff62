/*
 * A LazyViewPager whose swiping can be switched off: while scrollable is false, both touch
 * handlers return false without calling super, so the pager neither intercepts nor consumes drags.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CanControlScrollLazyViewPager extends LazyViewPager {

    private boolean scrollable = true;

    public CanControlScrollLazyViewPager(Context context) {
        this(context, null);
    }

    public CanControlScrollLazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scrolling starts enabled; this flag gates only the two touch callbacks below.
     */
    public void setScrollble(boolean scrollble) {
        this.scrollable = scrollble;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

}

/*
 * A ViewPager that ignores touch swipes while noScroll is true, which is its starting value, so a
 * new instance does not respond to drags until setNoScroll(false) is called. The scrollTo and
 * setCurrentItem overrides only pass through to ViewPager.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ControlScrollLazyViewPager extends ViewPager{

    boolean noScroll = true;

    public ControlScrollLazyViewPager(Context context) {
        this(context, null);
    }

    public ControlScrollLazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling super means the pager consumes no touch, leaving the
        // event for other handlers.
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting means child views receive every touch event even while a drag is in
        // progress.
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(event);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
}

/*
 * A ScrollView that takes over vertical drags from its children and can stop itself from scrolling
 * a requested child rectangle into view. The ACTION_DOWN position is remembered. A later move
 * whose vertical distance exceeds the touch slop makes onInterceptTouchEvent claim the gesture.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class NestingScrollview extends ScrollView {

    /**
     * The scaled system touch slop, read the same way in every constructor.
     */
    private int touchSlop ;

    private boolean autoScrollEnabled = true;

    public NestingScrollview(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public NestingScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public NestingScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 设置是否自动滚动到选中框中
     * @param auto 是否自动滚动
     */
    public void setAutoScroll(boolean auto){
        autoScrollEnabled = auto;
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 leaves the scroll position unchanged when a child or focus change asks to be
        // brought on screen.
        return autoScrollEnabled ? super.computeScrollDeltaToGetChildRectOnScreen(rect) : 0;
    }

    private int downX;
    private int downY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:{
                // Raw screen coordinates are used, so the distance is not affected by the view's
                // own scroll offset.
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:{
                int moveY = (int) ev.getRawY();
                // Only vertical distance counts. With a slop of 16, a 20-pixel drag up or down
                // intercepts, while a smaller one falls through to ScrollView's own check.
                if (Math.abs(moveY - downY) > touchSlop) {
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}

/*
 * Takes a drag away from its children only when the movement is mostly vertical, goes past the
 * system touch slop, and the pull can start a refresh, load more, or move a header that is still
 * visible. In every other case, interception is left to the base layout. The down point is kept in
 * the inherited intercept fields, and up or cancel resets it to -1.
 */
package com.caltarel.ui.view.refreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

public class NestedPdvRefreshLayout extends PdvRefreshLayout {

    /**
     * Scaled distance in pixels that a finger must travel before a move counts as a drag, read
     * once from the context's ViewConfiguration.
     */
    private int touchSlop;

    public NestedPdvRefreshLayout(Context context) {
        this(context, null);
    }

    public NestedPdvRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // There is no break here, so a down event also runs the move checks below. Its offsets
            // are both zero, so the vertical test fails and it is never intercepted.
            case MotionEvent.ACTION_DOWN:
                mInterceptTouchDownX = event.getRawX();
                mInterceptTouchDownY = event.getRawY();
            case MotionEvent.ACTION_MOVE:
                if (mIsLoadingMore || mCurrentRefreshStatus == BGARefreshLayout.RefreshStatus.REFRESHING){
                    // 如果正在刷新，或正在加载更多，就不拦截滑动事件
                    break;
                }
                // -1 means no down point is recorded, as after up or cancel, so the first move
                // seen then becomes the reference point.
                if (mInterceptTouchDownX == -1) {
                    mInterceptTouchDownX = (int) event.getRawX();
                }
                if (mInterceptTouchDownY == -1) {
                    mInterceptTouchDownY = (int) event.getRawY();
                }
                int offsetY = (int) (event.getRawY() - mInterceptTouchDownY);
                float offsetX = event.getRawX() - mInterceptTouchDownX;
                // Only a mostly vertical gesture is considered: a move of 5 px sideways and 20 px
                // down passes, while 20 px sideways and 5 px down does not.
                if ((Math.abs(offsetX) < Math.abs(offsetY)) && mRefreshHeaderView != null) {
                    // Positive offsetY means the finger moved down. Each clause pairs a direction
                    // past the slop with a base-class state check: pull down to refresh, pull up
                    // to load more, pull up while part of the header still shows, or pull down to
                    // move a custom header.
                    if ((offsetY > touchSlop && shouldHandleRefresh())
                            || (offsetY < -touchSlop && shouldHandleLoadingMore())
                            || (offsetY < -touchSlop && !isWholeHeaderViewCompleteInvisible())
                            || (offsetY > touchSlop && shouldInterceptToMoveCustomHeaderViewDown())) {
                        // The base class sees this event as a cancel rather than a move, and
                        // returning true takes the rest of the gesture away from the children.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        super.onInterceptTouchEvent(event);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the down point so the next gesture records its own.
                mInterceptTouchDownX = -1;
                mInterceptTouchDownY = -1;
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}

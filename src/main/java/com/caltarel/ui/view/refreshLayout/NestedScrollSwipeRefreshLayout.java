/*
 * A SwipeRefreshLayout that is also a nested-scrolling child, so a vertical drag passing through
 * it is first offered to a nested-scrolling parent. Each NestedScrollingChild method goes to a
 * NestedScrollingChildHelper, and falls back to the platform implementation while the helper is
 * still null. onInterceptTouchEvent starts a vertical nested scroll on down and follows one
 * pointer's Y. Once a move reaches the touch slop, it dispatches pre-scroll and then the
 * unconsumed scroll to the parent. On up or cancel it stops the nested scroll.
 */
package com.caltarel.ui.view.refreshLayout;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class NestedScrollSwipeRefreshLayout extends SwipeRefreshLayout
        implements NestedScrollingChild {
    /**
     * Id of the pointer whose Y is followed; -1 between gestures, which makes move events return
     * false at once.
     */
    private int activePointerId = -1;

    /**
     * Field initializers run only after the superclass constructor returns, so overrides called
     * from that constructor see null here; that is why every method below checks for null.
     */
    private NestedScrollingChildHelper nestedScrollingHelper =
            new NestedScrollingChildHelper(this);

    /**
     * Y of the followed pointer at the last down or move, shifted by any window movement the
     * parent caused during nested scrolling.
     */
    private float lastMotionY;
    /**
     * Out-arrays the helper fills on each dispatch: how far this view moved in its window, and how
     * much scroll the parent consumed; index 1 is the Y axis.
     */
    private final int[] nestedScrollOffsetInWindow = new int[2];
    private final int[] nestedScrollConsumed = new int[2];
    /**
     * Set once a single move step reaches touchSlop, and cleared on down, up and cancel; until it
     * is set, moves go straight to the superclass.
     */
    private boolean isBeingDragged = false;
    private int touchSlop;

    public NestedScrollSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The helper exists by this point, so this enables it rather than the platform flag.
        setNestedScrollingEnabled(true);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public NestedScrollSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    // ---- nested scrolling methods BEGIN ----
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        if (nestedScrollingHelper == null) {
            super.setNestedScrollingEnabled(enabled);
        } else {
            nestedScrollingHelper.setNestedScrollingEnabled(enabled);
        }
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return
                nestedScrollingHelper == null ? super.isNestedScrollingEnabled() :
                        nestedScrollingHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return
                nestedScrollingHelper == null ? super.startNestedScroll(axes) :
                        nestedScrollingHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        if (nestedScrollingHelper == null) {
            super.stopNestedScroll();
        } else {
            nestedScrollingHelper.stopNestedScroll();
        }
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return
                nestedScrollingHelper == null ? super.hasNestedScrollingParent() :
                        nestedScrollingHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, int[] offsetInWindow) {
        return
                nestedScrollingHelper == null ?
                        super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed,
                                dyUnconsumed, offsetInWindow) :
                        nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed,
                                dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return
                nestedScrollingHelper == null ?
                        super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow) :
                        nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed,
                                offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollingHelper == null ?
                super.dispatchNestedFling(velocityX, velocityY, consumed) :
                nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollingHelper == null ?
                super.dispatchNestedPreFling(velocityX, velocityY) :
                nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
    // ---- nested scrolling methods END ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The masked action is used, so a second finger going down or up matches no case and falls
        // through to the final superclass call.
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                float downMotionY = getPointerY(ev, activePointerId);
                // getPointerY returns -1 when the pointer id is not in the event; nothing is
                // intercepted then.
                if (downMotionY == -1) return false;
                lastMotionY = downMotionY;
                // Offers a vertical nested scroll to any parent before the superclass sees the
                // down; the return value is ignored.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                super.onInterceptTouchEvent(ev);
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == -1) return false;
                float moveMotionY = getPointerY(ev, activePointerId);
                if (moveMotionY == -1) return false;
                // Positive deltaY means the finger moved up, for example last Y 300 and now 280
                // gives 20.
                int deltaY = (int) (lastMotionY - moveMotionY);
                lastMotionY = moveMotionY;
                // The slop is compared with each single move step, not with the distance from the
                // down point.
                if (Math.abs(deltaY) >= touchSlop) isBeingDragged = true;
                // Before the slop is reached, or when the parent consumed none of the pre-scroll,
                // the superclass decides interception as usual.
                if (!isBeingDragged ||
                        !dispatchNestedPreScroll(0, deltaY, nestedScrollConsumed,
                                nestedScrollOffsetInWindow)) {
                    return super.onInterceptTouchEvent(ev);
                }
                // If the parent moved this view in its window, later Y readings shift by the same
                // amount; subtracting it keeps that shift out of the next delta.
                lastMotionY -= nestedScrollOffsetInWindow[1];
                // Only what the parent left remains: a delta of 20 with 15 consumed leaves 5,
                // which is sent below as unconsumed scroll.
                deltaY -= nestedScrollConsumed[1];
                // Shifts the event's Y by the consumed distance.
                ev.offsetLocation(0, nestedScrollConsumed[1]);
                // All that is left goes to the parent as unconsumed. If it reacts, its window
                // offset is applied to lastMotionY and the event the same way.
                if (dispatchNestedScroll(0, 0, 0, deltaY, nestedScrollOffsetInWindow)) {
                    lastMotionY -= nestedScrollOffsetInWindow[1];
                    ev.offsetLocation(0, nestedScrollOffsetInWindow[1]);
                }
                // After the parent has taken part, this move skips the superclass and is not
                // intercepted, so the children keep receiving it.
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the nested scroll and forgets the pointer, so moves before the next down
                // return false.
                stopNestedScroll();
                activePointerId = -1;
                isBeingDragged = false;
                return super.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Looks the pointer up by id because its index can change as other fingers go down or up;
     * returns -1 when the id is absent.
     */
    private float getPointerY(MotionEvent ev, int pointerId) {
        int pointerIndex = MotionEventCompat.findPointerIndex(ev, pointerId);
        return
                pointerIndex < 0 ? -1 : MotionEventCompat.getY(ev, pointerIndex);
    }
}

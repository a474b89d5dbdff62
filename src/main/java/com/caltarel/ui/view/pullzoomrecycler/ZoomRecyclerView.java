/*
 * A RecyclerView with its own LinearLayoutManager that stretches an attached zoom view when the
 * user drags down while the first visible item's top is at 0. The drag distance is scaled by 0.4
 * and added to the zoom view's width, with its height kept at 16:9 of that width. The pull
 * listener is told the translation. On ACTION_UP after a pull, a 200 ms animator shrinks the zoom
 * view back to its first recorded width. The zoom view's layout params are cast to
 * RelativeLayout.LayoutParams.
 */
package com.caltarel.ui.view.pullzoomrecycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class ZoomRecyclerView
        extends RecyclerView
{
    /**
     * Receives the scaled drag distance on each pulling move.
     */
    private ZoomRecyclerViewPullListener pullListener;
    private View zoomView;
    private int zoomViewHeight;
    private int zoomViewWidth;
    /**
     * Touch Y from which the pull is measured, set on a move that starts a pull.
     */
    private float initialTouchY = 0;
    /**
     * Set once a move yields a non-negative translation; cleared on ACTION_UP.
     */
    private Boolean isPulling = false;
    LinearLayoutManager layoutManager;
    private int touchSlop;
    private LinearLayoutManager linearLayoutManager;
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    public ZoomRecyclerView(Context context)
    {
        this(context, null);
    }

    public ZoomRecyclerView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ZoomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // layoutManager and linearLayoutManager end up as the same instance; onTouchEvent reads
        // layoutManager.
        linearLayoutManager = new LinearLayoutManager(context);
        setLayoutManager(linearLayoutManager);
        layoutManager = linearLayoutManager;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Callback for the pixel offset applied to the zoom view during a pull.
     */
    interface ZoomRecyclerViewPullListener
    {
        void onPull(int translationY);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (zoomView != null)
        {
            // Throws if the zoom view's parent gives it params other than
            // RelativeLayout.LayoutParams.
            RelativeLayout.LayoutParams zoomLayout = (RelativeLayout.LayoutParams) zoomView.getLayoutParams();
            switch (event.getAction())
            {
                case MotionEvent.ACTION_MOVE:
                    // Before a pull begins, each move checks whether the list is scrolled to its
                    // very top.
                    if (!isPulling)
                    {
                        //步骤1.判断headView是否layout out layoutManager
                        View lastViewInScreen = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());

                        // If the list is not at the top, the event goes to normal RecyclerView
                        // scrolling.
                        if (lastViewInScreen == null || lastViewInScreen.getTop() != 0)
                        {
                            break;
                        }
                        else
                        {
                            // The anchor is reset on every move until a pull starts, so the first
                            // pulling move has translation 0.
                            initialTouchY = event.getY();
                            // The first width seen becomes the resting width for all later sizing.
                            if (zoomViewWidth == 0)
                            {
                                zoomViewWidth = zoomView.getWidth();
                            }
                        }
                    }
                    //设置当item部分layout out 屏幕时, 需要重新layout
                    layoutManager.setAutoMeasureEnabled(true);
                    setHasFixedSize(true);
                    // A finger 100 px below the anchor gives a translation of 40.
                    int translationY = (int) ((event.getY() - initialTouchY) * 0.4);
                    // A negative (upward) translation falls through to super, so the list scrolls
                    // normally.
                    if (translationY >= 0)
                    {
                        isPulling = true;
                        zoomLayout.width = zoomViewWidth + translationY;
                        // With a resting width of 1080 and translation 40: width 1120, height 1120
                        // * 9 / 16 = 630.
                        zoomLayout.height = (zoomViewWidth + translationY) * 9 / 16;
                        System.out.println("宽度是 =  " + zoomLayout.width + "高度是" + zoomLayout.height);
                        zoomView.setLayoutParams(zoomLayout);
                        requestLayout();
                        if (pullListener != null)
                        {
                            pullListener.onPull(translationY);
                        }
                        // Consuming the event keeps the RecyclerView from also scrolling during
                        // the pull.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Animates back only if this gesture actually stretched the view.
                    if (isPulling)
                    {
                        animateZoomBack();
                    }
                    isPulling = false;
                    break;
            }
        }
        // ACTION_DOWN and the other actions are left to the normal RecyclerView handling.
        return super.onTouchEvent(event);
    }

    public void setZoomRecyclerViewPullListener(ZoomRecyclerViewPullListener pullListener)
    {
        this.pullListener = pullListener;
    }

    public void setZoomView(View zoomView)
    {
        this.zoomView = zoomView;
    }

    private void animateZoomBack()
    {
        RelativeLayout.LayoutParams zoomViewLayout = (RelativeLayout.LayoutParams) zoomView.getLayoutParams();
        // Starts from the size currently set in the layout params, i.e. the last stretched size.
        float fromWidth = zoomView.getLayoutParams().width;
        float fromHeight = zoomView.getLayoutParams().height;
        final float toWidth = zoomViewWidth;
        // Integer division happens before the float conversion: a width of 1080 gives 607, not
        // 607.5.
        final float toHeight = (zoomViewWidth) * 9 / 16;
        // Drives a fraction from 0 to 1 over 200 ms.
        ValueAnimator animator = ObjectAnimator.ofFloat(0f, 1).setDuration(200);
        animator.addUpdateListener(animation -> updateZoomLayout(zoomViewLayout, fromWidth, toWidth, fromHeight, toHeight, animation));
        animator.start();
    }

    private void updateZoomLayout(RelativeLayout.LayoutParams zoomViewLayout,
                                  float fromWidth, float toWidth, float fromHeight,
                                  float toHeight, ValueAnimator animator)
    {
        // Linear interpolation: going from 1120 to 1080 at 0.5 gives a width of 1100.
        float percent = (float) animator.getAnimatedValue();
        zoomViewLayout.width = (int) (fromWidth - (fromWidth - toWidth) * percent);
        zoomViewLayout.height = (int) (fromHeight - (fromHeight - toHeight) * percent);
        zoomView.setLayoutParams(zoomViewLayout);
    }
}

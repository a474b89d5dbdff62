// Stand-in for the PullToZoomView fork's PullToZoomRelativeScrollViewEx (not in the served
// 1.0.0): a ScrollView (getPullRootView) holding a header (zoom view under header view) and the
// content. Pulling down at the top stretches the zoom view and reports to the
// OnPullZoomListener; release springs back. Children given in XML become, in order, the zoom
// view, the header view and the content. setHeaderLayoutParams(width, height) sizes the header;
// smoothScrollToTop() springs the zoom back; the HeightCallback hears each scroll position; setDiff/getDiff keep the callers' offset.
package com.ecloud.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class PullToZoomRelativeScrollViewEx extends PullToZoomBase {
    private final InternalScrollView mRootView;
    private final LinearLayout mRootContainer;
    private final FrameLayout mHeaderContainer;
    private final FrameLayout mContentContainer;
    private View mZoomView;
    private View mHeaderView;
    private int mHeaderHeight;
    private int mDiff;
    private HeightCallback mHeightCallback;
    private ValueAnimator mSpringBack;

    public PullToZoomRelativeScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomRelativeScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRootView = new InternalScrollView(context);
        mRootView.setFillViewport(true);
        mRootContainer = new LinearLayout(context);
        mRootContainer.setOrientation(VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        mContentContainer = new FrameLayout(context);
        mRootContainer.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRootContainer.addView(mContentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRootView.addView(mRootContainer, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mRootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View[] children = new View[getChildCount() - 1];
        for (int i = 1; i < getChildCount(); i++) children[i - 1] = getChildAt(i);
        for (View child : children) removeView(child);
        if (children.length > 0) setZoomView(children[0]);
        if (children.length > 1) setHeaderView(children[1]);
        if (children.length > 2) setScrollContentView(children[2]);
    }

    public ScrollView getPullRootView() {
        return mRootView;
    }

    public View getZoomView() {
        return mZoomView;
    }

    public void setZoomView(View zoomView) {
        if (mZoomView != null) mHeaderContainer.removeView(mZoomView);
        mZoomView = zoomView;
        if (zoomView == null) return;
        detach(zoomView);
        mHeaderContainer.addView(zoomView, 0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        if (mHeaderView != null) mHeaderContainer.removeView(mHeaderView);
        mHeaderView = headerView;
        if (headerView == null) return;
        detach(headerView);
        mHeaderContainer.addView(headerView);
    }

    public void setScrollContentView(View contentView) {
        mContentContainer.removeAllViews();
        if (contentView == null) return;
        detach(contentView);
        mContentContainer.addView(contentView);
    }

    /** The header (and the zoom view's resting size) becomes width × height. */
    public void setHeaderLayoutParams(int width, int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mHeaderContainer.setLayoutParams(lp);
        mHeaderHeight = height;
    }

    /** Springs the stretched zoom view back to its resting height. */
    public void smoothScrollToTop() {
        if (mZoomView == null || mHeaderHeight <= 0) return;
        if (mSpringBack != null) mSpringBack.cancel();
        final ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        mSpringBack = ValueAnimator.ofInt(mHeaderContainer.getHeight(), mHeaderHeight);
        mSpringBack.setDuration(200);
        mSpringBack.addUpdateListener(a -> {
            lp.height = (int) a.getAnimatedValue();
            mHeaderContainer.setLayoutParams(lp);
        });
        mSpringBack.start();
    }

    public int getDiff() {
        return mDiff;
    }

    public void setDiff(int diff) {
        mDiff = diff;
    }

    public void setHeightCallback(HeightCallback heightCallback) {
        mHeightCallback = heightCallback;
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    public interface HeightCallback {
        void currentYCallback(float currentY);
    }

    private final class InternalScrollView extends ScrollView {
        private float mLastMotionY;
        private boolean mZooming;

        InternalScrollView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (mHeightCallback != null) mHeightCallback.currentYCallback(t);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastMotionY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float pulled = ev.getY() - mLastMotionY;
                    if (isZoomEnabled && mHeaderHeight > 0 && getScrollY() == 0 && (pulled > 0 || mZooming)) {
                        mZooming = true;
                        int newScrollValue = -Math.max(0, Math.round(pulled / 2f));
                        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
                        lp.height = mHeaderHeight - newScrollValue;
                        mHeaderContainer.setLayoutParams(lp);
                        if (onPullZoomListener != null) onPullZoomListener.onPullZooming(newScrollValue);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mZooming) {
                        mZooming = false;
                        smoothScrollToTop();
                        if (onPullZoomListener != null) onPullZoomListener.onPullZoomEnd();
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return super.onTouchEvent(ev);
        }
    }
}

package com.caltarel.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The pull-to-refresh icon of the zooming headers. It turns and fades in as the header is pulled
 * (setRefreshDiff), spins while a refresh runs, and tells its listener when a refresh starts and
 * when the header should go back.
 */
public class RefreshImageView extends AppCompatImageView {

    public interface OnRefreshListener {
        default void onRefreshStart(View view) {
        }

        default void onRefresh(View view) {
        }

        void onRefreshReset(View view);
    }

    private static final float REFRESH_DISTANCE_DP = 80f;

    private OnRefreshListener listener;
    private boolean refreshing;
    private int pulled;
    private ObjectAnimator spin;

    public RefreshImageView(Context context) {
        this(context, null);
    }

    public RefreshImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAlpha(0f);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** diff: the header's pull, negative while pulling down. */
    public void setRefreshDiff(int diff) {
        pulled = Math.max(-diff, 0);
        float ratio = Math.min(pulled / refreshDistance(), 1f);
        setAlpha(ratio);
        setRotation(pulled * 2f);
    }

    /** Whether the pull has gone far enough to refresh on release. */
    public boolean isOverRefreshDistance() {
        return pulled >= refreshDistance();
    }

    public boolean isPullComplete() {
        return isOverRefreshDistance();
    }

    public boolean isReleaseReady() {
        return isOverRefreshDistance();
    }

    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        setAlpha(1f);
        spin = ObjectAnimator.ofFloat(this, View.ROTATION, getRotation(), getRotation() + 360f);
        spin.setDuration(800);
        spin.setRepeatCount(ValueAnimator.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        spin.start();
        if (listener != null) {
            listener.onRefreshStart(this);
            listener.onRefresh(this);
        }
    }

    /** Ends a refresh that has loaded; the header goes back. */
    public void finishRefresh() {
        if (refreshing) {
            resetRefresh();
        }
    }

    /** Drops a pull that did not go far enough; the header goes back. */
    public void cancelRefresh() {
        resetRefresh();
    }

    public void resetRefresh() {
        reset();
        if (listener != null) {
            listener.onRefreshReset(this);
        }
    }

    /** Back to the hidden, still state, without telling the listener. */
    public void reset() {
        if (spin != null) {
            spin.cancel();
            spin = null;
        }
        refreshing = false;
        pulled = 0;
        setRotation(0f);
        setAlpha(0f);
    }

    private float refreshDistance() {
        return REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density;
    }
}

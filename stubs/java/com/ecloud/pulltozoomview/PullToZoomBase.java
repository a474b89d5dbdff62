// Stand-in for the PullToZoomView fork (com.ecloud.pulltozoomview.PullToZoomBase): the base of
// the pull-to-zoom views and its listener. Callers override either the published listener names
// or the one-letter ones (a(value) = onPullZooming, a() = onPullZoomEnd); each calls the other.
package com.ecloud.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class PullToZoomBase extends LinearLayout {
    protected OnPullZoomListener onPullZoomListener;
    protected boolean isZoomEnabled = true;

    public PullToZoomBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPullZoomListener(OnPullZoomListener onPullZoomListener) {
        this.onPullZoomListener = onPullZoomListener;
    }

    public boolean isZoomEnabled() {
        return isZoomEnabled;
    }

    public void setZoomEnabled(boolean isZoomEnabled) {
        this.isZoomEnabled = isZoomEnabled;
    }

    public interface OnPullZoomListener {
        default void onPullZooming(int newScrollValue) {
            a(newScrollValue);
        }

        default void a(int newScrollValue) {
            onPullZooming(newScrollValue);
        }

        default void onPullZoomEnd() {
            a();
        }

        default void a() {
            onPullZoomEnd();
        }
    }
}

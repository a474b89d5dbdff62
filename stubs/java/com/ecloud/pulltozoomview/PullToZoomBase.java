// Stand-in for the PullToZoomView fork (com.ecloud.pulltozoomview.PullToZoomBase): the base of
// the pull-to-zoom views and its listener.
package com.ecloud.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class PullToZoomBase extends LinearLayout {
    protected OnPullZoomListener onPullZoomListener;
    protected boolean isZoomEnabled = true;

    /**
     * Unlike the library's base, this ignores the zoom, header and content layout ids given in
     * attrs.
     */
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
        void onPullZooming(int newScrollValue);

        void onPullZoomEnd();
    }
}

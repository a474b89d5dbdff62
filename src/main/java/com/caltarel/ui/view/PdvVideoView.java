/*
 * VideoView that takes its size as given when the parent fixes both width and height, instead of
 * fitting itself to the video's aspect ratio.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

public class PdvVideoView extends VideoView {
    public PdvVideoView(Context context) {
        super(context);
    }

    public PdvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PdvVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width_q = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int height_q = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        // Example: with EXACTLY 1080 by 600 the view measures 1080 by 600 whatever the video's
        // shape; if either side is AT_MOST or UNSPECIFIED, VideoView's own sizing runs.
        if (widthMode == View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY) {
            setMeasuredDimension(width_q,height_q);
        } else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

// Stand-in for ExoMedia 3 (com.devbrackets.android.exomedia), not rebuilt here: the video view.
// There is no media decoder on this machine: a video is never prepared and never plays, so the
// view stays empty.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class EMVideoView extends RelativeLayout {
    /**
     * No clip is ever read, so its length is unknown; the view reports this nominal length (ms) so
     * callers that wait a clip's length between checks don't spin.
     */
    private static final long NOMINAL_DURATION = 1000;

    private VideoControlsMobile controls;

    public EMVideoView(Context context) {
        super(context);
    }

    public EMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoURI(Uri uri) {
    }

    public void setScaleType(ScaleType scaleType) {
    }

    public void setControls(VideoControlsMobile controls) {
        this.controls = controls;
    }

    public VideoControlsMobile getVideoControls() {
        return controls;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public int getCurrentPosition() {
        return 0;
    }

    public long getDuration() {
        return NOMINAL_DURATION;
    }

    public void seekTo(long millis) {
    }

    public boolean isPlaying() {
        return false;
    }

    public void start() {
    }

    public void pause() {
    }

    public void stopPlayback() {
    }

    public void release() {
    }

    /** Plays the clip again from the start, when there is one that plays. */
    public boolean restart() {
        return false;
    }
}

// Stand-in for ExoMedia 3 (com.devbrackets.android.exomedia, the app's fork), not rebuilt here: the
// playback controls. Nothing plays here, so they are an empty frame that keeps what it is given.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.listener.VideoControlsVisibilityListener;

public class VideoControlsMobile extends FrameLayout {
    public VideoControlsMobile(Context context) {
        super(context);
    }

    public void setSubTitle(CharSequence subTitle) {
    }

    public void setRightContainerView(View view) {
    }

    public void setVisibilityListener(VideoControlsVisibilityListener listener) {
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
    }

    public void setIsCompletion(boolean completion) {
    }

    /** The fork's back button. */
    public interface OnBackClickListener {
        void onBackClick();
    }
}

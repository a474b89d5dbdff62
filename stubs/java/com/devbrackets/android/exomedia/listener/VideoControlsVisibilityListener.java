// Stand-in for ExoMedia 3 (com.devbrackets.android.exomedia), not rebuilt here: told when the
// playback controls show or hide.
package com.devbrackets.android.exomedia.listener;

public interface VideoControlsVisibilityListener {
    void onControlsShown();

    void onControlsHidden();
}

// Stand-in for ExoMedia 3 (com.devbrackets.android.exomedia), not rebuilt here: told when a video is ready to play.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}

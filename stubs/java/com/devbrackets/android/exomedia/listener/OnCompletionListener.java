// Stand-in for ExoMedia 3 (com.devbrackets.android.exomedia), not rebuilt here: told when a video has played to its end.
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}

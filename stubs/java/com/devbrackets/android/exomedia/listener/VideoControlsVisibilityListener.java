// Stand-in for ExoMedia 3 (com.devbrackets.android.exomedia), not rebuilt here: told when the
// playback controls show (a) or hide (b), under the names the app's code overrides.
package com.devbrackets.android.exomedia.listener;

public interface VideoControlsVisibilityListener {
    void a();

    void b();
}

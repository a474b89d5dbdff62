// Stand-in for ExoMedia 3 (com.devbrackets.android.exomedia), not rebuilt here: how the video fills its view.
package com.devbrackets.android.exomedia.core.video.scale;

public enum ScaleType {
    CENTER, CENTER_CROP, CENTER_INSIDE, FIT_CENTER, FIT_XY, NONE
}

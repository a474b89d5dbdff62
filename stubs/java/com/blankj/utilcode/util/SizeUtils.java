// Stand-in for the utilcode fork's SizeUtils (com.blankj.utilcode.util.SizeUtils): dp/px
// conversion with the display density.
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class SizeUtils {
    private SizeUtils() {}

    /** dp to px, rounded. */
    public static int dp2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** px to dp, rounded. */
    public static int px2dp(float pxValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /** Kotlin callers pass an Int dp value. */
    public static int dp2px(int dpValue) {
        return dp2px((float) dpValue);
    }
}

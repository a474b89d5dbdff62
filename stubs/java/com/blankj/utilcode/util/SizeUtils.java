// Stand-in for the utilcode fork's SizeUtils (com.blankj.utilcode.util.SizeUtils): dp/px
// conversion with the display density, under the callers' one-letter and published names.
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

    public static int a(float dpValue) {
        return dp2px(dpValue);
    }

    /** Kotlin callers pass an Int dp value. */
    public static int a(int dpValue) {
        return dp2px(dpValue);
    }

    public static int b(float pxValue) {
        return px2dp(pxValue);
    }
}

// Stand-in for the utilcode fork's ConvertUtils (com.blankj.utilcode.util.ConvertUtils): dp2px
// with the display density.
package com.blankj.utilcode.util;

public final class ConvertUtils {
    private ConvertUtils() {}

    public static int dp2px(float dpValue) {
        return SizeUtils.dp2px(dpValue);
    }
}

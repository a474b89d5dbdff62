// Stand-in for the utilcode fork's ConvertUtils (com.blankj.utilcode.util.ConvertUtils): a(dp)
// is dp2px with the display density.
package com.blankj.utilcode.util;

public final class ConvertUtils {
    private ConvertUtils() {}

    public static int a(float dpValue) {
        return SizeUtils.dp2px(dpValue);
    }
}

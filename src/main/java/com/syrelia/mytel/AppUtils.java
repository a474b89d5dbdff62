/*
 * Converts pixels to dp using the context's display density, and returns px unchanged when the
 * density cannot be read.
 */
package com.syrelia.mytel;

import android.content.Context;

public class AppUtils {
    /**
     * 根据手机的分辨率从 px(像素) 的单位转成为 dp
     */
    public static int pxToDp(Context context, float px) {
        float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) px;
        }
        // Adding 0.5 before truncation rounds to the nearest value: 50 px at density 3.0 gives
        // 16.67 + 0.5, stored as 17.
        return (int) ((px / scale) + 0.5f);
    }
}

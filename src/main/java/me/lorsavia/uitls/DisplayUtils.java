/*
 * Both methods convert dp to pixels with the same result.
 */
package me.lorsavia.uitls;

import android.content.Context;

/**
 * 日历模块的尺寸换算：dp → px
 */
public class DisplayUtils {

    /**
     * Adding 0.5 before truncating rounds: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }
}

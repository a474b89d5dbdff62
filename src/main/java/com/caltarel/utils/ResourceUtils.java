/*
 * Reads resources by name or id. Every lookup except getDrawableId uses the application context
 * from BaseApplication; getDrawableId takes the caller's context.
 */
package com.caltarel.utils;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;

import com.caltarel.base.BaseApplication;

/**
 * 获取资源相关工具
 */
public class ResourceUtils {
    @DrawableRes
    public static int getDrawableId(Context context, String path) {
        // Looks up a drawable by its resource name in this app's package; getIdentifier returns 0
        // when no such name exists.
        return context.getResources().getIdentifier(path, "drawable", context.getPackageName());
    }

    @ColorInt
    public static int getColor2(int colorResId) {
        return BaseApplication.getAppContext().getResources().getColor(colorResId);
    }

    public static String getString2(int stringResId) {
        return BaseApplication.getAppContext().getString(stringResId);
    }

    public static String getFormattedString(int stringResId,Object ...formatArgs){
        return BaseApplication.getAppContext().getString(stringResId,formatArgs);
    }

    public static float getDimen(@DimenRes int dimenRes){
        // The dimension is converted to an integer pixel size and then widened to float.
        return BaseApplication.getAppContext().getResources().getDimensionPixelSize(dimenRes);
    }

}

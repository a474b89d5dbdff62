/*
 * Reads screen and window values. The singleton's size methods read the application context's
 * display metrics on each call, while getDimension reads an activity's default display. Static
 * helpers adjust window brightness and query navigation-bar resources of the android package.
 */
package com.caltarel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.caltarel.base.BaseApplication;

/** Screen size, a maximum dialog width, window brightness and navigation-bar size. */
public class ScreenUtil {

    private static ScreenUtil instance;

    public static class Dimension {
        public int width;
        public int height;
    }

    public static synchronized ScreenUtil getInstance() {
        if (instance == null) {
            instance = new ScreenUtil();
        }
        return instance;
    }

    private DisplayMetrics metrics() {
        return BaseApplication.getAppContext().getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** The widest a dialog gets: 360dp. */
    public int getMaxWidth() {
        // Rounds dp to pixels: at density 3.0, 360 × 3 + 0.5 gives 1080.
        return (int) (360 * metrics().density + 0.5f);
    }

    /** The activity's display size. */
    public Dimension getDimension(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Dimension d = new Dimension();
        d.width = dm.widthPixels;
        d.height = dm.heightPixels;
        return d;
    }

    /** The window's brightness 0..1, or the system setting when the window has none. */
    public static float getScreenBrightness(Activity activity) {
        float b = activity.getWindow().getAttributes().screenBrightness;
        // A negative screenBrightness means the window follows the system. The setting is then
        // read instead, defaulting to 128 when absent, and scaled from 0..255 to 0..1, e.g. 128
        // gives about 0.50.
        if (b >= 0) return b;
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
    }

    /** Sets the window's brightness, 0..255. */
    public static void setScreenBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Clamps to 0..255 before scaling, so 300 sets full brightness 1.0 and -5 sets 0.
        lp.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
        activity.getWindow().setAttributes(lp);
    }

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the framework has no such resource, so a missing resource
        // means no bar.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // Same lookup; a missing dimen yields height 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}

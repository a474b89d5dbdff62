/*
 * Applies status bar styling to an activity's window. with(activity) returns a Builder that holds
 * the window and collects flags, and apply() passes them to a new instance whose applyStatusBar
 * does the work. On KitKat or below nothing is changed. Otherwise it tries the vendor dark-font
 * hooks through reflection, posts a resize of the given title bar when the status bar is
 * transparent, then either toggles the translucent-status window flag below Marshmallow or
 * rewrites the decor view's system UI visibility from Marshmallow up.
 */
package com.caltarel.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.caltarel.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class StatusBarUtils {

    private static final String TAG = "StatusBarUtils";
    private final int sdkInt = Build.VERSION.SDK_INT;
    private final Window window;
    private final boolean darkFont;
    private final boolean transparentStatusBar;
    private final boolean transparentNavigationBar;
    private final View view;
    private final boolean colorBackground;

    private StatusBarUtils(
            Window window,
            boolean darkFont,
            boolean transparentStatusBar,
            boolean transparentNavigationBar,
            View view,
            boolean colorBackground) {
        this.darkFont = darkFont;
        this.transparentStatusBar = transparentStatusBar;
        this.window = window;
        this.transparentNavigationBar = transparentNavigationBar;
        this.colorBackground = colorBackground;
        this.view = view;
    }

    /**
     * True for API 19 and lower, so KitKat itself counts; applyStatusBar uses it to skip all work.
     */
    public static boolean isKitKatOrBelow() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
    }

    public static Builder with(Activity activity) {
        return new Builder().fromActivity(activity);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns its pixel size. It
     * returns 0 on KitKat or below, and also when getIdentifier finds no such resource and returns
     * 0.
     */
    @IntRange(from = 0, to = 75)
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        if (!isKitKatOrBelow()) {
            context = context.getApplicationContext();
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    /**
     * Chained setters return this, and nothing touches the window until apply() or one of the two
     * chain-ending methods runs. colorBackground starts true and the other flags start false.
     */
    public static final class Builder {
        private boolean darkFont = false;
        private Window window;
        private boolean transparentStatusBar = false;
        private boolean transparentNavigationBar = false;
        private boolean colorBackground = true;
        private View view;

        public Builder setView(@Nullable View view) {
            this.view = view;
            return this;
        }

        /**
         * This is the only place the window is set, and with() calls it, so a chain started from
         * with() carries that activity's window.
         */
        private Builder fromActivity(@NonNull Activity activity) {
            window = activity.getWindow();
            return this;
        }

        public Builder setDarkFont(boolean darkFont) {
            this.darkFont = darkFont;
            return this;
        }

        public Builder setTransparentStatusBar(boolean transparentStatusBar) {
            this.transparentStatusBar = transparentStatusBar;
            return this;
        }

        public Builder setColorBackground(boolean colorBackground) {
            this.colorBackground = colorBackground;
            return this;
        }

        /** Vendor dark-font switches; both set the one dark-font flag (the last call wins). */
        public Builder setMeizuDarkFont(boolean darkFont) {
            return setDarkFont(darkFont);
        }

        public Builder setMiuiDarkFont(boolean darkFont) {
            return setDarkFont(darkFont);
        }

        /** The title bar that gets room for a transparent status bar. */
        public Builder adjustTitleBar(@Nullable View view) {
            return setView(view);
        }

        /** A page that colours its own title bar keeps its background. */
        public Builder setActionBarOtherColor(boolean otherColor) {
            return setColorBackground(otherColor);
        }

        /** Ends the chain: applies the settings and tells whether the system is KitKat or below. */
        public boolean isKitKatOrBelow() {
            // apply() also runs on KitKat or below, but there applyStatusBar returns at once, so
            // the call only reports the level.
            apply();
            return StatusBarUtils.isKitKatOrBelow();
        }

        /** Ends the chain for a fragment whose header image runs under a transparent status bar. */
        public void setTranslucentForImageViewInFragment() {
            // Forces the flag on even if an earlier setter turned it off, so the title bar is
            // padded and the transparent flags are set.
            setTransparentStatusBar(true);
            apply();
        }

        public void apply() {
            // Each call builds a fresh instance from the builder's current values. Calling it
            // again reapplies everything and posts another title bar adjustment.
            new StatusBarUtils(window, darkFont, transparentStatusBar, transparentNavigationBar, view, colorBackground)
                    .applyStatusBar();
        }

    }

    /**
     * Returns without changes when there is no title bar, the status bar is not transparent, or
     * the system is KitKat or below. The resize is posted to the view, so it runs on the UI thread
     * after the current message is handled.
     */
    private void adjustTitleBar(final View titleBar) {
        if (titleBar == null || !transparentStatusBar || isKitKatOrBelow()) {
            return;
        }
        titleBar.post(new Runnable() {
            @Override
            public void run() {
                int oldPaddingTop = titleBar.getPaddingTop();
                int newPaddingTop = oldPaddingTop;
                // The status bar height is added only while the top padding is still 0. A second
                // call therefore does not push content down twice, and a view that already has top
                // padding keeps it.
                if (oldPaddingTop == 0) {
                    newPaddingTop = oldPaddingTop + getStatusBarHeight(titleBar.getContext());
                }
                titleBar.setPadding(titleBar.getPaddingLeft(), newPaddingTop,
                        titleBar.getPaddingRight(), titleBar.getPaddingBottom());
                ViewGroup.LayoutParams params = titleBar.getLayoutParams();
                // When colorBackground is false, the default title bar colour from resources is
                // painted on the view.
                if (!colorBackground) {
                    titleBar.setBackgroundColor(ResourceUtils.getColor2(R.color.titlebar_bg_normal));
                }
                // The height becomes the title_bar_height dimension plus the status bar height;
                // for example, 144 px plus 72 px gives 216 px. This is set even when the padding
                // was left unchanged.
                params.height = (int) (titleBar.getContext().getResources().getDimension(R.dimen.title_bar_height) +
                        getStatusBarHeight(titleBar.getContext()));
                titleBar.setLayoutParams(params);
            }
        });
    }

    /**
     * The Meizu hook is tried first. Any exception from it, such as a missing class or field,
     * falls through to the MIUI hook, and any failure of that hook is ignored.
     */
    private void applyDarkFontCompat() {
        try {
            setMeizuDarkFont(darkFont);
        } catch (Exception e) {
            try {
                setMiuiDarkFont(darkFont);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Steps run in this order: dark-font hooks, then the posted title bar resize, then the
     * platform flags. Because KitKat and below return above, the first branch runs only for API 20
     * to 22 and the second for API 23 and up.
     */
    private void applyStatusBar() {
        if (isKitKatOrBelow()) {
            return;
        }
        applyDarkFontCompat();
        adjustTitleBar(view);
        if (sdkInt >= Build.VERSION_CODES.KITKAT && sdkInt < Build.VERSION_CODES.M) {
            setTranslucentStatusFlag();
        } else if (sdkInt >= Build.VERSION_CODES.M) {
            setLightStatusBarFlags();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatusFlag() {
        // Sets or clears FLAG_TRANSLUCENT_STATUS on the window's attributes, then writes them back
        // with setAttributes.
        WindowManager.LayoutParams winParams = window.getAttributes();
        if (transparentStatusBar) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        window.setAttributes(winParams);
    }

    private void setMiuiDarkFont(boolean isDarkFont)
            throws ClassNotFoundException, IllegalAccessException,
            NoSuchFieldException, NoSuchMethodException,
            InvocationTargetException {
        // Reads the EXTRA_FLAG_STATUS_BAR_DARK_MODE constant from the MIUI layout params class,
        // then calls the window's setExtraFlags. The first argument is the flag, or 0 when dark
        // font is off, and the second is always the flag. A missing class, field or method throws
        // to applyDarkFontCompat.
        Class<? extends Window> clazz = window.getClass();
        Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
        Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
        int darkModeFlag = field.getInt(layoutParams);
        Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
        extraFlagField.invoke(window, isDarkFont ? darkModeFlag : 0, darkModeFlag);
    }

    private void setMeizuDarkFont(boolean isDarkFont) throws ClassNotFoundException, IllegalAccessException,
            NoSuchFieldException {
        // Reads the MEIZU_FLAG_DARK_STATUS_BAR_ICON constant, then sets or clears that bit in the
        // meizuFlags field of the window's current attributes object, made reachable with
        // setAccessible. Where these fields do not exist, getDeclaredField throws and the MIUI
        // hook is tried.
        WindowManager.LayoutParams lp = window.getAttributes();
        Class<?> layoutParamsLp = Class.forName("android.view.WindowManager$LayoutParams");
        Field f = layoutParamsLp.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
        int i = f.getInt(lp);
        f = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
        f.setAccessible(true);
        int value = f.getInt(lp);
        if (isDarkFont) {
            value |= i;
        } else {
            value &= ~i;
        }
        f.set(lp, value);
    }

    /**
     * Starts from the decor view's current visibility, so bits set elsewhere are kept. With dark
     * font it adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and makes the bar colour transparent. Without
     * it, it clears that flag and adds SYSTEM_UI_FLAG_IMMERSIVE_STICKY. Both branches set bit
     * 0x80000000.
     */
    @TargetApi(23)
    private void setLightStatusBarFlags() {
        // Also returns early below API 23, although applyStatusBar calls this method only from 23
        // up.
        if (sdkInt < 23) {
            return;
        }
        int vis = window.getDecorView().getSystemUiVisibility();
        if (darkFont) {
            vis |= (0x80000000 | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            vis = (vis | 0x80000000) & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            vis |= (0x80000000 | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content draw under the status bar. This is why
        // adjustTitleBar grows the title bar by the bar height in the same case.
        if (transparentStatusBar) {
            vis |= (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (transparentNavigationBar) {
            vis |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        // All flags are written in a single setSystemUiVisibility call at the end.
        window.getDecorView().setSystemUiVisibility(vis);
    }
}

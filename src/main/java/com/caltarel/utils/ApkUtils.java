/*
 * Thin wrappers over PackageManager and system intents. The installed-app checks share one lookup
 * that treats NameNotFoundException as absent. The version name falls back to an empty string. The
 * settings and market pages open in a new task, so a context that is not an activity can start
 * them.
 */
package com.caltarel.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/** Installed-app checks, version name, channel and system settings / market pages. */
public class ApkUtils {

    /**
     * Flags 0 ask for no extra package details; only whether the lookup throws matters.
     */
    private static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeChatInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQInstalled(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null when the manifest sets none, so callers get a non-null
            // string on both paths.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getChannel(Context context) {
        // The context is not used; the channel comes from ChannelUtils alone.
        return ChannelUtils.getChannel();
    }

    /** The app's details page in system settings (after a permission was denied). */
    public static void openAppSettings(Context context, String packageName) {
        // The "package" scheme URI points the details screen at packageName.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the market page of pkg; false when no market app is there. */
    public static boolean openAppMarket(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}

// Stand-in for the utilcode fork's AppUtils (com.blankj.utilcode.util.AppUtils):
// isAppInstalled(package); relaunchApp() starts the app again from its launcher activity.
package com.blankj.utilcode.util;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class AppUtils {
    private AppUtils() {}

    public static boolean isAppInstalled(String packageName) {
        if (packageName == null || packageName.isEmpty()) return false;
        try {
            // Counts a disabled app as installed, unlike utilcode, which returns the
            // ApplicationInfo enabled flag.
            Utils.getApp().getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void relaunchApp() {
        Application app = Utils.getApp();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        app.startActivity(intent);
    }
}

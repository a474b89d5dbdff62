// Stand-in for update_app (com.vector.update_app.utils.AppUpdateUtils, not served): getAppFile =
// where the package is saved, installApp = open the package installer, saveIgnoreVersion =
// remember a version the user ignores, appIsDownloaded = the package is already downloaded (file
// present, MD5 matching when one is given).
package com.vector.update_app.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vector.update_app.UpdateAppBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppUpdateUtils {
    private static final String PREFS = "update_app_config";
    private static final String IGNORE_VERSION = "ignore_version";

    public static String getAppFile(UpdateAppBean bean) {
        return new File(bean.getTargetPath(), bean.getNewVersion() + ".apk").getAbsolutePath();
    }

    public static boolean installApp(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The library hands the package to the installer through a FileProvider on Android 7 and
        // later; this stub always uses a file URI.
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    public static void saveIgnoreVersion(Context context, String newVersion) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(IGNORE_VERSION, newVersion).apply();
    }

    public static boolean isIgnored(Context context, String newVersion) {
        return newVersion != null && newVersion.equals(
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(IGNORE_VERSION, null));
    }

    public static boolean appIsDownloaded(UpdateAppBean bean) {
        File file = new File(getAppFile(bean));
        if (!file.isFile()) return false;
        String md5 = bean.getNewMd5();
        return md5 == null || md5.isEmpty() || md5.equalsIgnoreCase(md5Of(file));
    }

    private static String md5Of(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) digest.update(buffer, 0, n);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}

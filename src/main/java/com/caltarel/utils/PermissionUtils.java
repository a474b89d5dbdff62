/*
 * Checks and requests the camera and storage runtime permissions for an activity, and shows the
 * dialogs that follow a refusal. The request methods return true only when the permission is
 * already held. Otherwise the first call for each permission clears a one-time flag in SPUtil's
 * preferences and asks through PermissionGen. Each later call made while the permission is still
 * denied shows a PdvDialog that either opens the app's settings screen or finishes the activity. A
 * false result only means the permission is not held yet; the answer to a PermissionGen request is
 * not returned here.
 */
package com.caltarel.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.caltarel.R;
import com.caltarel.ui.dialog.PdvDialog;

import kr.co.namee.permissiongen.PermissionGen;

/**
 * 权限相关工具类
 */

public class PermissionUtils {
    private static final String TAG = "PermissionUtils";

    /**
     * 是否拥有相机权限，读写权限
     * @param activity 调用activity
     */
    public static boolean hasStorageAndCameraPermissions(Activity activity) {
        // Despite its name, cameraPermission holds the write-storage result and permission holds
        // the camera result. The method returns true only when write storage, read storage and
        // camera are all granted.
        int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        return cameraPermission == PackageManager.PERMISSION_GRANTED
                && readPermission == PackageManager.PERMISSION_GRANTED
                && permission == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * 请求相机权限
     *
     * @param activity    调用activity
     * @param requestCode 请求码
     * @return
     *      true  有权限
     *      false 无权限
     */
    public static boolean requestCameraPermission(Activity activity, int requestCode) {
        int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else if (permission == PackageManager.PERMISSION_DENIED) {
            // The first ask (flag shared with CameraActivity) is the system prompt; after that a
            // denied camera permission sends the user to the settings dialog.
            if (SPUtil.getInstance().getBoolean("first_permission_camera", true)) {
                // The flag is cleared before the prompt is launched, so whatever the user answers,
                // the next call made while the camera is still denied goes to the settings dialog
                // instead of asking again.
                SPUtil.getInstance().putBoolean("first_permission_camera", false);
                PermissionGen.needPermission(activity, requestCode, new String[]{Manifest.permission.CAMERA});
            } else {
                showCameraPermissionDialog(activity);
            }
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                PermissionGen.needPermission(activity, requestCode, new String[]{Manifest.permission.CAMERA});
            } else {
                showCameraPermissionDialog(activity);
            }
        }
        // Reached on every path that is not already granted, including right after a request was
        // launched, so callers must not treat false as a final refusal.
        return false;

    }

    /**
     * 请求读写权限
     *
     * @param activity    调用activity
     * @param requestCode 请求码
     * @return
     *      true  有权限
     *      false 无权限
     */
    public static boolean requestStoragePermission(Activity activity, int requestCode) {
        // Only WRITE_EXTERNAL_STORAGE is checked and requested here; READ_EXTERNAL_STORAGE, which
        // hasStorageAndCameraPermissions also requires, is not asked for.
        int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else if (permission == PackageManager.PERMISSION_DENIED) {
            // As for the camera: the first ask (flag shared with PersonalDataActivity) is the prompt.
            if (SPUtil.getInstance().getBoolean("first_permission_storage", true)) {
                // Storage has its own key, so the camera prompt and the storage prompt are each
                // shown once, independently of each other; the flag is cleared before the request
                // for the same reason as in requestCameraPermission.
                SPUtil.getInstance().putBoolean("first_permission_storage", false);
                PermissionGen.needPermission(activity, requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            } else {
                showStoragePermissionDialog(activity);
            }
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionGen.needPermission(activity, requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            } else {
                showStoragePermissionDialog(activity);
            }
        }
        return false;

    }

    /**
     * 显示 拉取相机权限弹窗
     */
    public static void showCameraPermissionDialog(final Activity context) {
        // Rechecked here so the dialog is skipped when the camera was granted between the caller's
        // check and this call. Both buttons finish the activity: cancel after dismissing the
        // dialog, confirm after opening the system settings page for this package.
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            new PdvDialog.PdvDialogBuilder(context).showCancelBtn(true)
                    .cancelClickListener(R.string.cancel, new PdvDialog.OnPdvDialogClickListener() {
                        @Override
                        public void click(PdvDialog dialog) {
                            dialog.dismiss();
                            context.finish();
                        }
                    })
                    .confirmClickListener("去设置", new PdvDialog.OnPdvDialogClickListener() {
                        @Override
                        public void click(PdvDialog dialog) {
                            ApkUtils.openAppSettings(context, context.getPackageName());
                            context.finish();
                        }
                    })
                    .content("请前往\"设置-应用管理-示例应用-权限\"，将相机及相关权限开关设为打开")
                    .title("无访问权限")
                    .canOutSizeClickCancel(false)
                    .create().show();
        }
    }

    /**
     * Delegates to showPermissionSettingDialog with the storage text; that method's own
     * write-storage check decides whether anything appears.
     */
    public static void showStoragePermissionDialog(final Activity context) {

        showPermissionSettingDialog(context, "请前往\"设置-应用管理-示例应用-权限\"，将存储卡及相关权限开关设为打开");

    }
    /**
     * Tells why a permission is needed (usage text); on confirm, request runs and asks for it.
     */
    public static void requestPermission(final Activity context, @StringRes int usage, final Runnable request) {
        // Shown on every call, with no permission check. Cancel only dismisses and keeps the
        // activity open, unlike the settings dialogs; confirm dismisses the dialog first and then
        // runs request on the same thread.
        new PdvDialog.PdvDialogBuilder(context).showCancelBtn(true)
                .cancelClickListener(R.string.cancel, new PdvDialog.OnPdvDialogClickListener() {
                    @Override
                    public void click(PdvDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .confirmClickListener("去授权", new PdvDialog.OnPdvDialogClickListener() {
                    @Override
                    public void click(PdvDialog dialog) {
                        dialog.dismiss();
                        request.run();
                    }
                })
                .content(usage)
                .title("权限申请")
                .create().show();
    }

    /**
     * 显示权限设置弹窗
     */
    public static void showPermissionSettingDialog(final Activity context, String msg) {
        // Whether the dialog appears depends only on WRITE_EXTERNAL_STORAGE, whatever permission
        // msg describes: a caller passing camera text while storage is granted gets no dialog.
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            new PdvDialog.PdvDialogBuilder(context).showCancelBtn(true)
                    .cancelClickListener(R.string.cancel, new PdvDialog.OnPdvDialogClickListener() {
                        @Override
                        public void click(PdvDialog dialog) {
                            dialog.dismiss();
                            // Declining closes the calling activity, so the screen that opened
                            // this dialog does not stay open without the permission.
                            context.finish();
                        }
                    })
                    .confirmClickListener("去设置", new PdvDialog.OnPdvDialogClickListener() {
                        @Override
                        public void click(PdvDialog dialog) {
                            ApkUtils.openAppSettings(context, context.getPackageName());
                            context.finish();
                        }
                    })
                    .content(msg)
                    .title("无访问权限")
                    .canOutSizeClickCancel(false)
                    .create().show();
        }
    }


}

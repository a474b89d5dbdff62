/*
 * Shows an app-update dialog built from an UpdateAppBean passed in the arguments under
 * "update_dialog_values", and drives the download or install. onCreate sets the static isShowing
 * flag, onStart fixes the window size and back-key handling, onViewCreated finds the views, and
 * onActivityCreated fills them and attaches the click listeners. Tapping the confirm button checks
 * storage permission, and performUpdate then either installs an already downloaded file or starts
 * the download. The download runs by binding DownloadService through the application context, and
 * the binder's callback updates the progress bar, then dismisses the dialog or resets it. A forced
 * (constraint) update hides the close controls and keeps the dialog open.
 */
package com.caltarel.ui.fragment.update;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.caltarel.R;
import com.caltarel.base.BaseApplication;
import com.caltarel.ui.dialog.PdvDialog;
import com.caltarel.utils.PermissionUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.service.DownloadService;
import com.vector.update_app.utils.AppUpdateUtils;
import com.vector.update_app.view.NumberProgressBar;

import java.io.File;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 更新App的Dialog
 */
public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance; it is set true in onCreate and false in
     * onDestroyView.
     */
    public static boolean isShowing = false;
    private TextView tvUpdateInfo;
    private Button btnOk;
    private NumberProgressBar progressBar;
    private ImageView ivClose;
    private LinearLayout llClose;
    private ImageView ivTop;
    private TextView tvVersion, tvIgnore;

    /**
     * Read from the arguments in bindUpdateData. If the argument is missing it stays null, and
     * then no view text is set and no click listeners are attached.
     */
    private UpdateAppBean updateAppBean;
    private TextView updateTv;
    /**
     * Context and connection of the current DownloadService binding. Both are set together in
     * startDownloadService and cleared together in unbindDownloadService, so unbinding uses the
     * same context that did the bind.
     */
    private Context serviceContext;
    private ServiceConnection serviceConn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowing = true;
        // Applied in onCreate, before the dialog object is built, so the dialog uses this style.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.UpdateAppDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(false);
        // For a forced update the back key opens the home screen and is consumed, so back never
        // closes the dialog. Otherwise returning false leaves the default back handling, which
        // cancels the dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (updateAppBean != null && updateAppBean.isConstraint()) {
                        Intent home = new Intent(Intent.ACTION_MAIN);
                        home.addCategory(Intent.CATEGORY_HOME);
                        startActivity(home);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams params = window.getAttributes();
            // Replaces the WRAP_CONTENT height set just above with the full display height in
            // pixels; on a 1920-pixel-tall screen, for example, the window is 1920 pixels high.
            params.height = getContext().getResources().getDisplayMetrics().heightPixels;
            window.setAttributes(params);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_update_app_dialog, container);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The analytics hook runs after initViews has looked up the views.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    private void initViews(View view) {
        tvUpdateInfo = view.findViewById(R.id.tv_update_info);
        tvVersion = view.findViewById(R.id.tv_version);
        btnOk = view.findViewById(R.id.btn_ok);
        progressBar = view.findViewById(R.id.npb);
        ivClose = view.findViewById(R.id.iv_close);
        llClose = view.findViewById(R.id.ll_close);
        ivTop = view.findViewById(R.id.iv_top);
        tvIgnore = view.findViewById(R.id.tv_ignore);
        updateTv = view.findViewById(R.id.update_tv);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding waits until onActivityCreated, which comes after onViewCreated has set every
        // view field that bindUpdateData writes to.
        bindUpdateData();
    }

    @SuppressWarnings("ConstantConditions")
    private void bindUpdateData() {
        updateAppBean = (UpdateAppBean) getArguments().getSerializable("update_dialog_values");
        if (updateAppBean != null) {
            String newVersion = updateAppBean.getNewVersion();
            String updateLog = updateAppBean.getUpdateLog();
            // Starts empty, so a null or empty update log shows blank text.
            String msg = "";
            if (!TextUtils.isEmpty(updateLog)) {
                msg += updateLog;
            }
            tvUpdateInfo.setText(msg);

            // A new version of 2.3.1, for example, is shown as V2.3.1.
            tvVersion.setText("V" + newVersion);

            // A forced update hides the close row. The ignore link is made visible only for
            // optional updates that allow ignoring; otherwise it keeps its layout visibility.
            if (updateAppBean.isConstraint()) {
                llClose.setVisibility(View.GONE);
            } else if (updateAppBean.isShowIgnoreVersion()) {
                tvIgnore.setVisibility(View.VISIBLE);
            }

            bindClickListeners();
            // Loads the top banner through Glide with its top corners rounded by 3 dp, and uses
            // the same drawable as placeholder and error image.
            Glide.with(BaseApplication.getContext())
                    .load(Integer.valueOf(R.drawable.bg_update_app_top))
                    .bitmapTransform(new Transformation[]{new RoundedCornersTransformation(getContext(), SizeUtils.dp2px(3.0F), 0, RoundedCornersTransformation.CornerType.TOP)})
                    .placeholder(R.drawable.bg_update_app_top)
                    .error(R.drawable.bg_update_app_top)
                    .into(ivTop);

            ivClose.setVisibility(updateAppBean.isConstraint() ? View.GONE : View.VISIBLE);
        }
    }

    private void bindClickListeners() {
        btnOk.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvIgnore.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_ok) {
            // This branch runs only when both storage permissions are missing; if either one is
            // granted, performUpdate runs directly.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // When the system would show a rationale for both permissions, the user gets a
                // dialog that points to app settings. Otherwise both permissions are requested
                // with request code 1, and onRequestPermissionsResult handles the answer.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    PermissionUtils.showPermissionSettingDialog(getActivity(), "请授权访问存储空间权限，否则App无法更新，前往\"设置-应用管理-熊猫签证-权限\"，将存储卡及相关权限开关设为打开");
                } else {
                    // 请求拒绝，还弹出直接申请
                    requestPermissions(
                            new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                            },
                            1
                    );
                }
            } else {
                // 已有存储授权
                performUpdate();
            }
        } else if (i == R.id.iv_close) {
            dismiss();
        } else if (i == R.id.tv_ignore) {
            // 点击不再提示后，dismiss
            AppUpdateUtils.saveIgnoreVersion(getActivity(), updateAppBean.getNewVersion());
            dismiss();
        }
        // Click tracking runs for every click, after the action has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Asks for confirmation before downloading over mobile data, and only the confirm button
     * continues to startUpdateDownload. The size text is getTargetSize followed by "M".
     */
    private void showTrafficDialog() {
        new PdvDialog
                .PdvDialogBuilder(getContext())
                .title("您正在使用流量")
                .content("更新需要消耗" + updateAppBean.getTargetSize() + "M流量，确定使用流量进行更新吗？")
                .cancelClickListener("暂不下载")
                .confirmClickListener(R.string.confirm, new PdvDialog.OnPdvDialogClickListener() {
                    @Override
                    public void click(PdvDialog dialog) {
                        // 继续下载
                        startUpdateDownload();
                    }
                })
                .show();
    }

    /**
     * Hides the confirm and ignore controls while the download runs, then binds the download
     * service. When isHideDialog is set, only an optional update is dismissed, and a forced update
     * stays on screen.
     */
    private void startUpdateDownload() {
        // 去下载
        btnOk.setVisibility(View.GONE);
        tvIgnore.setVisibility(View.GONE);
        startDownloadService();
        if (updateAppBean.isHideDialog()) {
            if (updateAppBean.isConstraint()) {
                // 强制更新
            } else {
                dismiss();
            }
        }
    }

    /**
     * If the AppUpdateUtils.appIsDownloaded check holds, the install path runs and only optional updates
     * dismiss. Otherwise the download starts. When isOnlyWifi is set and NetworkUtils.isConnected() is
     * false, the user must first confirm in the traffic dialog.
     */
    private void performUpdate() {
        if (AppUpdateUtils.appIsDownloaded(updateAppBean)) {
            // 有已经下载好的Apk
            String targetPath = AppUpdateUtils.getAppFile(updateAppBean);
            // For a forced update the dialog stays open after the installer is launched.
            AppUpdateUtils.installApp(getActivity(), targetPath);
            if (!updateAppBean.isConstraint()) {
                dismiss();
            }
        } else {
            // 没有执行下载并安装
            if (updateAppBean.isOnlyWifi()) {
                if (NetworkUtils.isConnected()) {
                    startUpdateDownload();
                } else {
                    showTrafficDialog();
                }
            } else {
                startUpdateDownload();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the request made in onClick. Only the first result, the write
        // permission, is checked, so write granted with read denied still goes on to
        // performUpdate.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                performUpdate();
            } else {
                Toast.makeText(getActivity(), "请授权访问存储空间权限，否则App无法更新，前往\"设置-应用管理-熊猫签证-权限\"，将存储卡及相关权限开关设为打开", Toast.LENGTH_LONG).show();
                // A denial dismisses the dialog even when the update is forced.
                dismiss();
            }
        }
    }


    // region UpdateService
    private void startDownloadService() {
        // Prefers the activity's application context and falls back to BaseApplication.appContext
        // when the fragment is detached or no context comes back. Binding with the application
        // context ties the connection to the app rather than to the activity.
        FragmentActivity fragmentActivity = getActivity();
        Context applicationContext;
        if (fragmentActivity == null) {
            applicationContext = BaseApplication.appContext;
        } else {
            applicationContext = fragmentActivity.getApplicationContext();
            if (applicationContext == null) {
                applicationContext = BaseApplication.appContext;
            }
        }
        // Drops any earlier binding first, so at most one connection is held at a time.
        unbindDownloadService();
        serviceContext = applicationContext;
        serviceConn = new DownLoadServiceConn();
        DownloadService.bindService(applicationContext, serviceConn);

    }

    private void unbindDownloadService() {
        if (serviceConn != null && serviceContext != null) {
            // unbindService throws IllegalArgumentException when the connection is not bound on
            // that context. The exception is caught so that both fields are still cleared below.
            try {
                serviceContext.unbindService(serviceConn);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        serviceConn = null;
        serviceContext = null;
    }

    class DownLoadServiceConn implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {// 服务绑定成功回调
            DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
            // The download starts as soon as the service is bound.
            startDownload(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {// 服务断开连接回调
            // Unbinds once, through the context the connection was bound with.
            unbindDownloadService();
        }
    }

    private void startDownload(DownloadService.DownloadBinder binder) {
        LogUtils.d(new Object[]{"startDownloadApp", "startDownloadApp: mUpdateApp>>" + updateAppBean});
        // With no bean, no download starts and the service stays bound until unbindDownloadService
        // runs.
        if (updateAppBean != null) {
            // 传入UpdateApp下载应用
            binder.start(updateAppBean, new DownloadService.DownloadCallback() {
                @Override
                public void setMax(long totalBytes) {

                }

                @Override
                public void onStart() {
                    // Each UI update is guarded by isRemoving, so callbacks that arrive after
                    // dismissal leave the views of a fragment being removed alone.
                    if (!isRemoving()) {
                        updateTv.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onProgress(float progress, long totalBytes) {
                    if (!isRemoving()) {
                        // progress is treated as a fraction from 0 to 1; for example, 0.374
                        // becomes 37 on the 0 to 100 bar.
                        progressBar.setProgress(Math.round(progress * 100));
                        progressBar.setMax(100);
                    }
                }

                @Override
                public boolean onFinish(File apkFile) {
                    // An optional update closes with dismissAllowingStateLoss, which does not fail
                    // after the state has been saved. A forced update shows the confirm button
                    // again and hides the progress, so the button can be tapped again.
                    if (!isRemoving()) {
                        if (!updateAppBean.isConstraint()) {
                            dismissAllowingStateLoss();
                        } else {
                            btnOk.setVisibility(View.VISIBLE);
                            progressBar.setProgress(0);
                            progressBar.setVisibility(View.GONE);
                            updateTv.setVisibility(View.GONE);
                        }
                    }
                    unbindDownloadService();
                    return true;
                }

                @Override
                public boolean onInstallAppAndAppOnForeground(File apkFile) {
                    return false;
                }

                @Override
                public void onError(String msg) {
                    // Mirrors onFinish: optional updates close, forced updates return to the
                    // confirm state, and the binding is released in either case.
                    if (!isRemoving()) {
                        if (!updateAppBean.isConstraint()) {
                            dismissAllowingStateLoss();
                        } else {
                            btnOk.setVisibility(View.VISIBLE);
                            progressBar.setProgress(0);
                            progressBar.setVisibility(View.GONE);
                            updateTv.setVisibility(View.GONE);
                        }
                    }
                    unbindDownloadService();
                }
            });
        }
    }
    // endregion UpdateService

    @Override
    public void show(FragmentManager manager, String tag) {
        // FragmentManager.isDestroyed exists from API 17, so the check is skipped on older
        // versions. Any exception from show is caught and printed instead of propagating.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            boolean isDestroyed = manager.isDestroyed();
            if (isDestroyed) {
                return;
            }
        }
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Reset when the dialog's view is torn down, before the fragment itself is destroyed.
        isShowing = false;
        super.onDestroyView();
    }


    // region 神策统计必须的函数
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // The overrides in this region keep the normal behavior and also forward each lifecycle
        // event to the analytics helper.
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
    // endregion 神策统计必须的函数
}

// Stand-in for update_app (com.vector.update_app.service.DownloadService, not served):
// bindService connects the caller to a binder in this process (no service to declare);
// DownloadBinder.start downloads the package through the app's HttpManager and reports to the
// callback; when onFinish and onInstallAppAndAppOnForeground let it, the installer opens.
package com.vector.update_app.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;

import com.vector.update_app.HttpManager;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.utils.AppUpdateUtils;

import java.io.File;

public class DownloadService {

    public static void bindService(final Context context, final ServiceConnection connection) {
        final DownloadBinder binder = new DownloadBinder(context.getApplicationContext());
        // The connection is told on the main looper's next turn, never during this call, and since
        // no Service is started or bound, onServiceDisconnected is never called.
        new Handler(Looper.getMainLooper()).post(() ->
                connection.onServiceConnected(new ComponentName(context, DownloadService.class), binder));
    }

    public static class DownloadBinder extends Binder {
        private final Context context;

        DownloadBinder(Context context) {
            this.context = context;
        }

        public void start(UpdateAppBean bean, final DownloadCallback callback) {
            HttpManager http = bean.getHttpManager();
            if (http == null || bean.getApkFileUrl() == null) {
                if (callback != null) callback.onError("下载地址错误");
                return;
            }
            File target = new File(AppUpdateUtils.getAppFile(bean));
            // The library also shows download progress in a notification; this stub reports
            // progress only to the callback.
            http.download(bean.getApkFileUrl(), target.getParent(), target.getName(), new HttpManager.FileCallback() {
                private boolean maxSet;

                @Override
                public void onBefore() {
                    if (callback != null) callback.onStart();
                }

                @Override
                public void onProgress(float progress, long total) {
                    if (callback == null) return;
                    if (!maxSet) {
                        callback.setMax(total);
                        maxSet = true;
                    }
                    callback.onProgress(progress, total);
                }

                @Override
                public void onError(String error) {
                    if (callback != null) callback.onError(error);
                }

                @Override
                public void onResponse(File file) {
                    if (callback != null && !callback.onFinish(file)) return;
                    if (callback != null && callback.onInstallAppAndAppOnForeground(file)) return;
                    AppUpdateUtils.installApp(context, file.getAbsolutePath());
                }
            });
        }
    }

    public interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long totalSize);

        void setMax(long totalSize);

        boolean onFinish(File file);

        void onError(String msg);

        boolean onInstallAppAndAppOnForeground(File file);
    }
}

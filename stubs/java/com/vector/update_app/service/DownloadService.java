// Stand-in for update_app (com.vector.update_app.service.DownloadService, not served), under the
// callers' names: a(context, connection) connects the caller to a binder in this process (no
// service to declare); DownloadBinder.a(bean, callback) downloads the package through the app's
// HttpManager and reports to the callback (a() = onStart, a(total) = setMax, a(progress, total) =
// onProgress, a(file) = onFinish, b(file) = onInstallAppAndAppOnForeground, a(message) = onError);
// when onFinish and the foreground hook let it, the installer opens.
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

    public static void a(final Context context, final ServiceConnection connection) {
        final DownloadBinder binder = new DownloadBinder(context.getApplicationContext());
        new Handler(Looper.getMainLooper()).post(() ->
                connection.onServiceConnected(new ComponentName(context, DownloadService.class), binder));
    }

    public static class DownloadBinder extends Binder {
        private final Context context;

        DownloadBinder(Context context) {
            this.context = context;
        }

        public void a(UpdateAppBean bean, final DownloadCallback callback) {
            HttpManager http = bean.getHttpManager();
            if (http == null || bean.getApkFileUrl() == null) {
                if (callback != null) callback.a("下载地址错误");
                return;
            }
            File target = new File(AppUpdateUtils.a(bean));
            http.download(bean.getApkFileUrl(), target.getParent(), target.getName(), new HttpManager.FileCallback() {
                private boolean maxSet;

                @Override
                public void onBefore() {
                    if (callback != null) callback.a();
                }

                @Override
                public void onProgress(float progress, long total) {
                    if (callback == null) return;
                    if (!maxSet) {
                        callback.a(total);
                        maxSet = true;
                    }
                    callback.a(progress, total);
                }

                @Override
                public void onError(String error) {
                    if (callback != null) callback.a(error);
                }

                @Override
                public void onResponse(File file) {
                    if (callback != null && !callback.a(file)) return;
                    if (callback != null && callback.b(file)) return;
                    AppUpdateUtils.a(context, file.getAbsolutePath());
                }
            });
        }
    }

    public interface DownloadCallback {
        void a();

        void a(float progress, long totalSize);

        void a(long totalSize);

        boolean a(File file);

        void a(String msg);

        boolean b(File file);
    }
}

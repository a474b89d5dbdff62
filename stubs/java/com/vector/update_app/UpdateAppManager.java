// Stand-in for update_app (com.vector.update_app.UpdateAppManager, not served), under the
// callers' names. Builder: a(activity), a(post), a(httpManager), c(url), o() =
// hideDialogOnDownloading, m() = showIgnoreVersion, r() = dismissNotificationProgress, l() =
// build. a(callback) = checkNewApp: asks the update URL through the app's HttpManager and hands
// the parsed answer to the callback. a() = the activity, b() = the found update, c() = whether
// the user chose to ignore that version.
package com.vector.update_app;

import android.app.Activity;

import com.vector.update_app.utils.AppUpdateUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpdateAppManager {
    private final Activity mActivity;
    private final HttpManager mHttpManager;
    private final String mUpdateUrl;
    private final boolean mIsPost;
    private final boolean mHideDialog;
    private final boolean mShowIgnoreVersion;
    private final boolean mDismissNotificationProgress;
    private UpdateAppBean mUpdateApp;

    private UpdateAppManager(Builder builder) {
        mActivity = builder.activity;
        mHttpManager = builder.httpManager;
        mUpdateUrl = builder.updateUrl;
        mIsPost = builder.isPost;
        mHideDialog = builder.hideDialog;
        mShowIgnoreVersion = builder.showIgnoreVersion;
        mDismissNotificationProgress = builder.dismissNotificationProgress;
    }

    public Activity a() {
        return mActivity;
    }

    public UpdateAppBean b() {
        return mUpdateApp;
    }

    public boolean c() {
        return mUpdateApp != null && mUpdateApp.isShowIgnoreVersion()
                && AppUpdateUtils.isIgnored(mActivity, mUpdateApp.getNewVersion());
    }

    /** checkNewApp */
    public void a(final UpdateCallback callback) {
        callback.a();
        Map<String, String> params = new HashMap<>();
        HttpManager.Callback answer = new HttpManager.Callback() {
            @Override
            public void a(String result) {
                callback.b();
                if (result != null) processData(result, callback);
            }

            @Override
            public void b(String error) {
                callback.b();
                callback.b(error);
            }
        };
        if (mIsPost) mHttpManager.asyncPost(mUpdateUrl, params, answer);
        else mHttpManager.asyncGet(mUpdateUrl, params, answer);
    }

    private void processData(String result, UpdateCallback callback) {
        mUpdateApp = callback.a(result);
        if (mUpdateApp != null && mUpdateApp.isUpdate()) {
            File dir = mActivity.getExternalCacheDir() != null ? mActivity.getExternalCacheDir() : mActivity.getCacheDir();
            mUpdateApp.setTargetPath(dir.getAbsolutePath());
            mUpdateApp.setHttpManager(mHttpManager);
            mUpdateApp.setHideDialog(mHideDialog);
            mUpdateApp.setShowIgnoreVersion(mShowIgnoreVersion);
            mUpdateApp.setDismissNotificationProgress(mDismissNotificationProgress);
            callback.a(mUpdateApp, this);
        } else {
            callback.b("没有新版本");
        }
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private boolean isPost;
        private boolean hideDialog;
        private boolean showIgnoreVersion;
        private boolean dismissNotificationProgress;

        public Builder a(Activity activity) {
            this.activity = activity;
            return this;
        }

        /** setPost */
        public Builder a(boolean isPost) {
            this.isPost = isPost;
            return this;
        }

        public Builder a(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        /** setUpdateUrl */
        public Builder c(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        /** hideDialogOnDownloading */
        public Builder o() {
            hideDialog = true;
            return this;
        }

        /** showIgnoreVersion */
        public Builder m() {
            showIgnoreVersion = true;
            return this;
        }

        /** dismissNotificationProgress */
        public Builder r() {
            dismissNotificationProgress = true;
            return this;
        }

        /** build */
        public UpdateAppManager l() {
            if (activity == null || httpManager == null || updateUrl == null) {
                throw new NullPointerException("activity, httpManager and update url are required");
            }
            return new UpdateAppManager(this);
        }
    }
}

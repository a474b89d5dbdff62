// Stand-in for update_app (com.vector.update_app.UpdateAppManager, not served). checkNewApp asks
// the update URL through the app's HttpManager and hands the parsed answer to the callback.
// getContext() = the activity, fillUpdateAppData() = the found update, verify() = whether the
// user chose to ignore that version.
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

    public Activity getContext() {
        return mActivity;
    }

    public UpdateAppBean fillUpdateAppData() {
        return mUpdateApp;
    }

    public boolean verify() {
        return mUpdateApp != null && mUpdateApp.isShowIgnoreVersion()
                && AppUpdateUtils.isIgnored(mActivity, mUpdateApp.getNewVersion());
    }

    public void checkNewApp(final UpdateCallback callback) {
        callback.onBefore();
        Map<String, String> params = new HashMap<>();
        HttpManager.Callback answer = new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                callback.onAfter();
                if (result != null) processData(result, callback);
            }

            @Override
            public void onError(String error) {
                callback.onAfter();
                callback.noNewApp(error);
            }
        };
        if (mIsPost) mHttpManager.asyncPost(mUpdateUrl, params, answer);
        else mHttpManager.asyncGet(mUpdateUrl, params, answer);
    }

    private void processData(String result, UpdateCallback callback) {
        // An exception thrown by parseJson goes up to the HTTP callback in this stub, unlike
        // update_app, which catches it and reports it through noNewApp.
        mUpdateApp = callback.parseJson(result);
        if (mUpdateApp != null && mUpdateApp.isUpdate()) {
            File dir = mActivity.getExternalCacheDir() != null ? mActivity.getExternalCacheDir() : mActivity.getCacheDir();
            mUpdateApp.setTargetPath(dir.getAbsolutePath());
            mUpdateApp.setHttpManager(mHttpManager);
            mUpdateApp.setHideDialog(mHideDialog);
            mUpdateApp.setShowIgnoreVersion(mShowIgnoreVersion);
            mUpdateApp.setDismissNotificationProgress(mDismissNotificationProgress);
            callback.hasNewApp(mUpdateApp, this);
        } else {
            callback.noNewApp("没有新版本");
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

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setPost(boolean isPost) {
            this.isPost = isPost;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder hideDialogOnDownloading() {
            hideDialog = true;
            return this;
        }

        public Builder showIgnoreVersion() {
            showIgnoreVersion = true;
            return this;
        }

        public Builder dismissNotificationProgress() {
            dismissNotificationProgress = true;
            return this;
        }

        public UpdateAppManager build() {
            // An empty update URL passes this check in this stub, unlike update_app, which rejects
            // an empty URL as well as a null one.
            if (activity == null || httpManager == null || updateUrl == null) {
                throw new NullPointerException("activity, httpManager and update url are required");
            }
            return new UpdateAppManager(this);
        }
    }
}

/*
 * Bridges JavaScript to Java. The page calls showSource with a string, which is logged and passed
 * to the registered LoadedCallback, if one is set.
 */
package com.caltarel.http.webview;

import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.LogUtils;

/**
 * 监控h5渲染生命周期bean
 */

public class InJavaScriptLocalObj {

    private LoadedCallback loadedCallback;

    @JavascriptInterface
    public void showSource(String html) {
        LogUtils.v("InJavaScriptLocalObj", html);
        if (loadedCallback != null) {
            loadedCallback.onLoaded(html);
        }
    }

    public void setLoadedCallback(LoadedCallback loadedCallback) {
        this.loadedCallback = loadedCallback;
    }

    public interface LoadedCallback {
        void onLoaded(String loaded);
    }


}

/*
 * Ties WebView page loading to the hosting activity's loading UI and to an optional listener.
 * onPageStarted clears the failure flag and shows a loading toast or, if that is disabled, calls
 * initView2. An error marks the page failed and calls initData2. onPageFinished hides loading,
 * refreshes the activity and reports success only if no error came in since the page started.
 * After each finish, a JavaScript probe reports back through InJavaScriptLocalObj and sets
 * domReady.
 */
package com.caltarel.http.webview;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.blankj.utilcode.util.LogUtils;
import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.base.BaseLoadViewActivity;

public class CustomWebViewClient extends PdvBridgeWebViewClient {

    private static final String TAG = "CustomWebViewClient";
    private WebStatusListener listener;

    private BaseActivity activity;

    /**
     * Reset at every page start and set by handleLoadError. onPageFinished reads it to decide
     * whether to report success.
     */
    private boolean loadFailed = false;

    private boolean loadingToastEnabled = true;

    //dom渲染完毕status
    private boolean domReady = false;

    private InJavaScriptLocalObj.LoadedCallback loadedCallback = new InJavaScriptLocalObj.LoadedCallback() {
        @Override
        public void onLoaded(String loaded) {
            LogUtils.d(TAG, "loaded: loaded->" + loaded);
            // The probe sends the element's string form wrapped in head tags. A missing element
            // gives "<head>null</head>", so domReady is false. A div gives "[object
            // HTMLDivElement]" and sets it true.
            domReady = TextUtils.equals(loaded, "<head>[object HTMLDivElement]</head>");

        }
    };

    public CustomWebViewClient(PdvBridgeWebView webView, String homeUrl,
                               BaseActivity activity) {
        super(webView, homeUrl);
        this.activity = activity;
        InJavaScriptLocalObj javaScriptLocalObj = new InJavaScriptLocalObj();
        javaScriptLocalObj.setLoadedCallback(loadedCallback);
        // The name "java_obj" must match the window.java_obj call injected in onPageFinished.
        webView.addJavascriptInterface(javaScriptLocalObj, "java_obj");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        loadFailed = false;
        if (loadingToastEnabled) {
            activity.showLoadingToast(R.string.loadingCN);
        } else {
            if (activity instanceof BaseLoadViewActivity) {
                ((BaseLoadViewActivity) activity).initView2();
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Calls showSource on the bridged object with the string value of
        // document.getElementById('loaded'). That result then reaches loadedCallback.
        view.loadUrl("javascript:window.java_obj.showSource" +
                             "('<head>'+document.getElementById('loaded')+'</head>');");
        // The activity refresh runs after every finish, even a failed one. Only the listener's
        // success call depends on loadFailed.
        activity.hideLoading();
        if (activity instanceof BaseLoadViewActivity) {
            ((BaseLoadViewActivity) activity).onRefresh();
        }
        if (!loadFailed && listener != null) {
            listener.onLoadSuccess();
        }

    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        LogUtils.d(TAG,
                   "onReceivedError " + "error" + ">>" + error
        );
        handleLoadError();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtils.d(TAG,
                   "onReceivedError:" + "errorCode" + ">>" + errorCode +
                           "  description" + ">>" + description +
                           "  failingUrl" + ">>" + failingUrl
        );
        // From M on, the request overload above handles the error.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            handleLoadError();
        }
    }

    /**
     * Hides loading, sets the failure flag and then notifies the activity and listener.
     * onPageFinished later sees the flag and skips onLoadSuccess.
     */
    private void handleLoadError() {
        activity.hideLoading();
        loadFailed = true;
        if (activity instanceof BaseLoadViewActivity) {
            ((BaseLoadViewActivity) activity).initData2();
        }
        if (listener != null) {
            listener.onLoadError();
        }
    }

    public void setWebStatusListener(WebStatusListener listener) {
        this.listener = listener;
    }

    public void setLoadingToastEnabled(boolean loadingToastEnabled) {
        this.loadingToastEnabled = loadingToastEnabled;
    }

    public boolean isDomReady() {
        return domReady;
    }

    public boolean hasLoadFailed() {
        return loadFailed;
    }

    public interface WebStatusListener {
        void onLoadSuccess();

        void onLoadError();
    }
}

// Stand-in for Sensors Analytics (com.sensorsdata.analytics.android), not rebuilt here: the hook its build plugin put in place of WebView.loadUrl. It still loads the page.
package com.sensorsdata.analytics.android.sdk.jsbridge;

import android.webkit.WebView;

public class JSHookAop {
    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }
}

/*
 * Configures a JsBridge WebView with the same settings in every constructor: DOM storage and
 * JavaScript on, app cache off, zoom, wide viewport with overview mode and single-column layout.
 * It also asks the HttpDNS service to pre-resolve the API hosts. releaseWebView undoes session
 * state when the view is finished.
 */
package com.caltarel.http.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.caltarel.R;
import com.caltarel.base.BaseApplication;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.utils.ResourceUtils;

public class PdvBridgeWebView extends BridgeWebView {

    public PdvBridgeWebView(Context context, AttributeSet attrs) {
        super(context,
                attrs
        );
        initWebSettings();
    }

    public PdvBridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,
                attrs,
                defStyleAttr
        );
        initWebSettings();
    }

    public PdvBridgeWebView(Context context) {
        super(context);
        initWebSettings();
    }

    /**
     * Runs from all three constructors, so XML-inflated and code-created views are configured the
     * same way.
     */
    private void initWebSettings() {
        WebSettings webSettings = getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Warming the HttpDNS cache with the API hosts here means later lookups, such as those in
        // PdvBridgeWebViewClient, are more likely to find an IP already cached.
        HttpDns.getService(BaseApplication.getAppContext(),
                           ResourceUtils.getString2(R.string.httpdns_account_id))
                .setPreResolveHosts(DataManager.INSTANCE.getUrlManager().getApiHosts());
        webSettings.setAllowContentAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Clearing with true also removes disk files, so each new view starts without cached
        // pages.
        clearCache(true);
    }

    /**
     * CookieManager is process-wide, so this removes cookies for every WebView in the app, not
     * just this one. The clients are detached and JavaScript is disabled so no further callbacks
     * reach the activity.
     */
    public void releaseWebView() {
        // CookieSyncManager must be created before getInstance is called. Its sync call flushes
        // the cookie removal to storage on older platform versions.
        CookieSyncManager.createInstance(BaseApplication.getAppContext());
        CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        setWebChromeClient(null);
        setWebViewClient(null);
        getSettings().setJavaScriptEnabled(false);
        clearCache(true);
    }

}

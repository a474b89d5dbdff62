/*
 * Answers a web page's bridge call named get_app_info with the app's version name. registerHandler
 * attaches this instance to a PdvBridgeWebView. The bridge then calls handler, which ignores the
 * request data and replies through the callback with a JSON object such as {"ver":"1.2.0"}.
 */
package com.caltarel.http.webview.handler;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.caltarel.http.webview.PdvBridgeWebView;
import com.caltarel.utils.ApkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoHandler implements BridgeHandler {

    private static final String TAG = "AppInfoHandler";

    private final Context context;

    public void registerHandler(PdvBridgeWebView webView) {
        webView.addBridgeHandler("get_app_info", this);
    }

    public AppInfoHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        String appVersion = ApkUtils.getVersionName(context);
        JSONObject result = new JSONObject();
        try {
            result.put("ver", appVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If getVersionName returns null, JSONObject.put removes the key instead of storing it, so
        // the reply is {}.
        LogUtils.d(TAG, result.toString());
        function.onCallBack(result.toString());
    }

}

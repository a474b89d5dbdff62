/*
 * Answers a JavaScript bridge call with the app's request credentials. It reads the version,
 * nonce, platform type, signature and token from the DataManager singleton, puts them in a JSON
 * object and passes the object's string form to the page's callback. The incoming data is not
 * read.
 */
package com.caltarel.http.webview.handler;

import com.blankj.utilcode.util.LogUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.caltarel.mvp.datamanager.DataManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthHandler implements BridgeHandler {
    private static final String logTag = "AuthHandler";

    @Override
    public void handler(String data, CallBackFunction function) {
        LogUtils.e(logTag, "");
        DataManager dataManager = DataManager.INSTANCE;
        String appVersion = dataManager.getAppVersion();
        String nonceStr = dataManager.getNonceStr();
        int platform = dataManager.getPlatformType();
        String sign = dataManager.getSign();
        String token = dataManager.getToken();
        JSONObject jsonObject = new JSONObject();
        // A JSONException here is only printed. The callback below still runs with whatever fields
        // were added before the failure.
        try {
            jsonObject.put("", appVersion);
            jsonObject.put("noncestr", nonceStr);
            jsonObject.put("platform", platform);
            jsonObject.put("sign", sign);
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // only the keys are logged, never the token or sign
        LogUtils.d(logTag, "auth params>>" + jsonObject.names());
        function.onCallBack(jsonObject.toString());
    }
}

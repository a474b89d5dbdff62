/*
 * Answers a bridge call with the same request credentials read from DataManager, plus the user
 * order id and order applicant id passed to the constructor. The result goes to the callback as a
 * JSON string, and the incoming data is not read.
 */
package com.caltarel.http.webview.handler;

import com.blankj.utilcode.util.LogUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.caltarel.mvp.datamanager.DataManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UserOrderAuthHandler implements BridgeHandler {
    /**
     * Set to true after each reply and never reset in this class.
     */
    private boolean hasAuthorized = false;
    private int userOrderId;
    private int orderApplicantId;
    private static final String logTag = "UserOrderAuthHandler";

    public UserOrderAuthHandler(int userOrderId, int orderApplicantId) {
        this.userOrderId = userOrderId;
        this.orderApplicantId = orderApplicantId;
    }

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
        // A JSONException is only printed; the callback still receives the fields added before the
        // failure.
        try {
            jsonObject.put("", appVersion);
            jsonObject.put("noncestr", nonceStr);
            jsonObject.put("platform", platform);
            jsonObject.put("sign", sign);
            jsonObject.put("token", token);
            // Both ids are fixed at construction, so every call to one instance reports the same
            // order.
            jsonObject.put("user_order_id", userOrderId);
            jsonObject.put("order_applicant_id", orderApplicantId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // only the keys are logged, never the token or sign
        LogUtils.d(new Object[]{logTag, "auth params>>" + jsonObject.names()});
        hasAuthorized = true;
        function.onCallBack(jsonObject.toString());
    }
}

/*
 * Keeps one shared wrapper around the phone-number authentication SDK helper. init must run before
 * getAuthHelper returns non-null. It creates the helper with a token listener, turns off SDK
 * logging, loads the auth secret from a string resource and starts an environment check. When the
 * check reports code 600024, the listener pre-fetches the number with an 8000 timeout so the auth
 * page opens faster. A failed check sets envAvailable to false.
 */
package com.syrelia.mytel;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.caltarel.R;

public class OneKeyLoginHelper {
    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully constructed
     * object.
     */
    private static volatile OneKeyLoginHelper instance;
    private PhoneNumberAuthHelper authHelper = null;
    /**
     * Starts true and only onTokenFailed clears it, so it reads true until a check fails and is
     * never set back.
     */
    private boolean envAvailable = true;

    public static OneKeyLoginHelper getInstance() {
        if (instance == null) {
            synchronized (OneKeyLoginHelper.class) {
                if (instance == null) {
                    instance = new OneKeyLoginHelper();
                }
            }
        }
        return instance;
    }

    private OneKeyLoginHelper() {
    }

    public boolean isEnvAvailable() {
        return envAvailable;
    }

    public PhoneNumberAuthHelper getAuthHelper() {
        return authHelper;
    }

    //初始化
    public void init(Context context) {
        authHelper = PhoneNumberAuthHelper.getInstance(context, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {
                    LogUtils.v("checkEnvAvailable：" + s);
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    if ("600024".equals(tokenRet.getCode())) {
                        // 环境可用时预取号，加速授权页弹起
                        accelerateLogin(8000);
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed is only printed, and no pre-fetch happens.
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                envAvailable = false;
                LogUtils.i("checkEnvAvailable：" + s);
            }
        });
        authHelper.getReporter().setLoggerEnable(false);
        String authSecret = context.getString(R.string.ali_one_key_auth_secret);
        authHelper.setAuthSDKInfo(authSecret);
        authHelper.checkEnvAvailable(2);
    }

    /**
     * 预取号，加速拉起授权页
     */
    private void accelerateLogin(int overTime) {
        authHelper.accelerateLoginPage(overTime, new PreLoginResultListener() {

            @Override
            public void onTokenSuccess(String code) {
                // 预取号成功
                LogUtils.i("预取号成功: " + code);
            }

            @Override
            public void onTokenFailed(String code, String content) {
                // 预取号失败
                LogUtils.i("预取号失败：, " + content);
            }
        });
    }
}

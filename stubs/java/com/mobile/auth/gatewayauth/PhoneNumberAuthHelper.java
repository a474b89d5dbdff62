// Stand-in for the phone-number one-key login SDK (com.mobile.auth.gatewayauth), not rebuilt here.
// There is no carrier network on this machine: the environment check, the number pre-fetch and the
// login-token request all fail with "one-key login unavailable", so the app falls back to its SMS
// login.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.mobile.auth.gatewayauth.model.TokenRet;

public class PhoneNumberAuthHelper {
    /** The failure code of every answer: the environment does not support one-key login. */
    private static final String CODE_UNAVAILABLE = "-1";
    private static final String MSG_UNAVAILABLE = "one-key login is unavailable";

    private static PhoneNumberAuthHelper instance;
    private TokenResultListener listener;
    private final Reporter reporter = new Reporter();

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String secret) {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void checkEnvAvailable(int type) {
        failed();
    }

    public void getLoginToken(Context context, int timeoutMillis) {
        failed();
    }

    public void accelerateLoginPage(int timeoutMillis, PreLoginResultListener preLoginListener) {
        if (preLoginListener != null) {
            preLoginListener.onTokenFailed("", TokenRet.toJson(CODE_UNAVAILABLE, MSG_UNAVAILABLE));
        }
    }

    private void failed() {
        if (listener != null) {
            listener.onTokenFailed(TokenRet.toJson(CODE_UNAVAILABLE, MSG_UNAVAILABLE));
        }
    }

    public void setUIClickListener(AuthUIControlClickListener clickListener) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void removePrivacyAuthRegisterViewConfig() {
    }

    public void removePrivacyRegisterXmlConfig() {
    }

    public void closeAuthPageReturnBack(boolean userControl) {
    }

    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }

    /** The SDK's logger switch. */
    public static class Reporter {
        public void setLoggerEnable(boolean enable) {
        }
    }
}

// Stand-in for the phone-number one-key login SDK (com.mobile.auth.gatewayauth), not rebuilt here: the answer to an environment check or a login-token request (a TokenRet as JSON).
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}

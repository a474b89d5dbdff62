// Stand-in for the phone-number one-key login SDK (com.mobile.auth.gatewayauth), not rebuilt here: the answer to a pre-fetch of the phone number.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}

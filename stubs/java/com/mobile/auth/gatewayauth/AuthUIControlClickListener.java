// Stand-in for the phone-number one-key login SDK (com.mobile.auth.gatewayauth), not rebuilt here: clicks on the SDK's login page.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String data);
}

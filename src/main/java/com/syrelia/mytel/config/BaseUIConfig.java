/*
 * Base for auth-page UI setups: it holds the activity, that activity's application context and the
 * SDK helper for subclasses, which must implement configureUI and may override the empty
 * afterConfig hook.
 */
package com.syrelia.mytel.config;

import android.app.Activity;
import android.content.Context;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

public abstract class BaseUIConfig {

    public Context context;
    public Activity activity;
    public PhoneNumberAuthHelper authHelper;

    public BaseUIConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.authHelper = authHelper;
    }

    public abstract void configureUI();

    public void afterConfig() {
    }
}

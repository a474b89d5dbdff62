// Stand-in for Sensors Analytics (com.sensorsdata.analytics.android), not rebuilt here: the event tracker. Nothing is reported from here: every call does nothing.
package com.sensorsdata.analytics.android.sdk;

import android.view.View;

import org.json.JSONObject;

public class SensorsDataAPI {
    private static final SensorsDataAPI instance = new SensorsDataAPI();

    public static SensorsDataAPI sharedInstance() {
        return instance;
    }

    public void track(String eventName) {
    }

    public void track(String eventName, JSONObject properties) {
    }

    public void login(String loginId) {
    }

    public void logout() {
    }

    public void profilePushId(String pushTypeKey, String pushId) {
    }

    public void ignoreView(View view) {
    }
}

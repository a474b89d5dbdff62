package com.caltarel.utils;

import android.app.Activity;
import android.content.Context;

/**
 * The app's activity stack.
 */
public class AppManager {
    private static AppManager instance;

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /** Leaves the app: every activity of the caller's task finishes. */
    public void exitApp(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
    }
}

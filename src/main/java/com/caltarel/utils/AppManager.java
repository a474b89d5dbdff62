package com.caltarel.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's activity stack.
 */
public class AppManager {
    private static AppManager instance;
    /** Screens that stay when the others are closed: the main tabs. */
    private static final String WHITELIST = "com.caltarel.ui.activity.MainActivity";
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /** Keeps the app's open activities, oldest first; the application registers it at start. */
    public void track(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /** Closes every open activity except the main tabs (a screen opened just now is not open yet). */
    public void finishAllExceptWhitelist() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!WHITELIST.equals(activity.getClass().getName())) {
                activity.finish();
            }
        }
    }

    /** Leaves the app: every activity of the caller's task finishes. */
    public void exitApp(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
    }
}

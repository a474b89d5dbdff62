package com.caltarel.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's activity stack: the screens (BaseActivity) add themselves on create and leave on destroy.
 */
public class AppManager {
    private static AppManager instance;
    private static final String MAIN_SCREEN = "com.caltarel.ui.activity.MainActivity";
    private final List<Activity> activities = new ArrayList<>();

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

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Closes every open screen but the main one (a push jump lands on top of the main screen). */
    public void finishAllExceptWhitelist() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!MAIN_SCREEN.equals(activity.getClass().getName())) {
                activity.finish();
            }
        }
    }
}

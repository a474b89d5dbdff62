// Stand-in for the utilcode fork's ActivityUtils (com.blankj.utilcode.util.ActivityUtils):
// getTopActivity() is the top (resumed, else last) activity, read from the framework's
// ActivityThread records.
package com.blankj.utilcode.util;

import android.app.Activity;
import java.lang.reflect.Field;
import java.util.Map;

public final class ActivityUtils {
    private ActivityUtils() {}

    public static Activity getTopActivity() {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<?, ?> records = (Map<?, ?>) activitiesField.get(thread);
            Activity last = null;
            for (Object record : records.values()) {
                Field activityField = record.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(record);
                Field pausedField = record.getClass().getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(record)) return activity;
                last = activity;
            }
            return last;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}

/*
 * Finds the activity currently in the foreground by reading the app's internal ActivityThread
 * through reflection. getActivity scans its activity records twice, first for one that is not
 * paused and then for one that is not stopped. It returns null when neither exists or when any
 * reflective step fails. The static initializer runs the security loader before the class is used,
 * and getApplication is implemented in native code.
 */
package com.mobile.auth.gatewayauth.utils;

import android.app.Activity;
import android.app.Application;

import com.ali.security.MinosSecurityLoad_5181e4addab28c00144afc33526328cc;
import com.mobile.auth.gatewayauth.ExceptionProcessor;
import com.mobile.auth.gatewayauth.annotations.SafeProtector;

import java.lang.reflect.Field;
import java.util.Map;

@SafeProtector
public class ReflectionUtils {

    private static volatile Application sApplication;

    static {
        MinosSecurityLoad_5181e4addab28c00144afc33526328cc.a("pns-2.14.19-LogOnlineStandardCuumRelease_alijtca_plus");
        sApplication = null;
    }

    public static native Application getApplication();

    public static Activity getActivity() {
        try {
            try {
                // currentActivityThread is static, so it is invoked with a null receiver.
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);

                // mActivities, paused, stopped and activity are private framework fields; if one
                // is missing, the lookup throws, the exception is caught below and the method
                // returns null.
                Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
                activitiesField.setAccessible(true);
                Map<?, ?> activities = (Map<?, ?>) activitiesField.get(activityThread);

                for (Object myActivityRecord : activities.values()) {
                    Class<?> myActivityRecordClass = myActivityRecord.getClass();
                    Field pausedField = myActivityRecordClass.getDeclaredField("paused");
                    pausedField.setAccessible(true);
                    // A record that is not paused is taken as the resumed activity, and the first
                    // such record in map iteration order wins.
                    if (!pausedField.getBoolean(myActivityRecord)) {
                        Field activityField = myActivityRecordClass.getDeclaredField("activity");
                        activityField.setAccessible(true);
                        return (Activity) activityField.get(myActivityRecord);
                    }
                }
                // Fallback for when every activity is paused: a paused activity that has not
                // stopped is still visible, so the first one that is not stopped is returned.
                for (Object myActivityRecord : activities.values()) {
                    Class<?> myActivityRecordClass = myActivityRecord.getClass();
                    Field stoppedField = myActivityRecordClass.getDeclaredField("stopped");
                    stoppedField.setAccessible(true);
                    if (!stoppedField.getBoolean(myActivityRecord)) {
                        Field activityField = myActivityRecordClass.getDeclaredField("activity");
                        activityField.setAccessible(true);
                        return (Activity) activityField.get(myActivityRecord);
                    }
                }
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException e) {
                j.a(e);
            } catch (Exception e) {
                j.a(e);
            }
            return null;
        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
                return null;
            } catch (Throwable t1) {
                ExceptionProcessor.processException(t1);
                return null;
            }
        }
    }
}

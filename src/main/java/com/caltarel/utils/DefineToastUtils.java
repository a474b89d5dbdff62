/*
 * Shows a centered toast on the main thread and cancels the toast shown before it, so only one is
 * on screen. showToast picks the thread: an Activity's runOnUiThread when the activity is not
 * finishing, otherwise a Handler on the context's main looper. The posted ToastRunnable builds the
 * toast. On API 24 and 25 the toast's internal handler is swapped by reflection for a wrapper that
 * logs exceptions thrown while it dispatches messages.
 */
package com.caltarel.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import android.support.annotation.NonNull;

import java.lang.reflect.Field;

public class DefineToastUtils {
    /**
     * Cached reflective handles to Toast's mTN field and to that object's mHandler field, looked
     * up once and reused for later toasts.
     */
    private static Field toastTnField;
    private static Field toastHandlerField;

    /**
     * Toast 对象持有者,对象唯一  避免多次弹出Toast
     */
    private static Toast currentToast = null;
    /**
     * Set only after both fields are found; if the lookup throws, it stays false and the lookup
     * runs again on the next toast.
     */
    private static boolean hookInstalled = false;


    public static void showToast(Context context, CharSequence msg, int duration) {
        final Context appContext = context;
        final ToastRunnable toastRunnable = new ToastRunnable(appContext, msg, duration);

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // A finishing activity gets no toast at all, rather than falling back to the
            // main-looper path.
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(toastRunnable);
            }
        } else {
            // Other contexts, such as the application context passed by ToastUtils, post to the
            // main looper, so the toast is built there even when the call comes from a background
            // thread.
            new Handler(appContext.getMainLooper()).post(toastRunnable);
        }
    }

    private static void hookToastHandler(Toast currentToast) {
        if (!isHookableSdk()){
            return;
        }
        try {
            if (!hookInstalled) {
                toastTnField = Toast.class.getDeclaredField("mTN");
                toastTnField.setAccessible(true);
                toastHandlerField = toastTnField.getType().getDeclaredField("mHandler");
                toastHandlerField.setAccessible(true);
                hookInstalled = true;
            }

            // The handler being replaced belongs to this toast's own internal object, so the swap
            // is repeated for each new toast.
            Object tn = toastTnField.get(currentToast);
            Handler preHandler = (Handler) toastHandlerField.get(tn);
            toastHandlerField.set(tn, new SafelyHandlerWarpper(preHandler));
        } catch (Exception e) {
            Log.e("ToastUtil","Hook toast exception="+e);
        }
    }


    private static class ToastRunnable implements Runnable {
        private final Context context;
        private final CharSequence text;
        private final int duration;

        public ToastRunnable(@NonNull Context context,CharSequence text, int duration) {
            this.context = context;
            this.text = text;
            this.duration = duration;
        }

        @Override
        public void run() {
            // Canceling before replacing keeps a fast series of calls from queueing toasts one
            // after another.
            if (currentToast != null) {
                currentToast.cancel();
            }

            currentToast = Toast.makeText(context, text, duration);
            // 设置在屏幕中间
            currentToast.setGravity(Gravity.CENTER, 0, 0);
            hookToastHandler(currentToast);
            currentToast.show();
        }
    }

    private static boolean isHookableSdk() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.N;
    }

    private static class SafelyHandlerWarpper extends Handler {

        private Handler wrappedHandler;

        public SafelyHandlerWarpper(Handler h) {
            wrappedHandler = h;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // Any exception raised while the message runs, including in handleMessage below,
                // is caught and logged instead of propagating.
                super.dispatchMessage(msg);
            } catch (Exception e) {
                Log.e("ToastUtil","Catch system toast exception:"+e);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Forwards to the toast's original handler so its show and hide handling still runs.
            if (wrappedHandler != null) {
                wrappedHandler.handleMessage(msg);
            }
        }
    }

}

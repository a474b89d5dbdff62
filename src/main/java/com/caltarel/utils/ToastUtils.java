/*
 * Static toast helpers that queue a task through ThreadUtils.runOnUiThread, each task passing the
 * application context and the message to DefineToastUtils.showToast with a short or long duration.
 */
package com.caltarel.utils;

import android.widget.Toast;

import android.support.annotation.StringRes;

import com.caltarel.base.BaseApplication;

public class ToastUtils {

    public static void showShortToast(String content) {
        ThreadUtils.runOnUiThread(new ShortToastTask(content));
    }

    public static void showLongToast(String content) {
        ThreadUtils.runOnUiThread(new LongToastTask(content));
    }

    /**
     * The resource string is resolved at call time, before the task is queued.
     */
    public static void showShortToast(@StringRes int resId) {
        ThreadUtils.runOnUiThread(new ShortToastTask(BaseApplication.getAppContext().getString(resId)));
    }

    /**
     * ShortToastTask and LongToastTask differ only in the duration they pass on.
     */
    static class ShortToastTask implements Runnable {

        String message;

        public ShortToastTask(String content) {
            message = content;
        }

        @Override
        public void run() {
            DefineToastUtils.showToast(BaseApplication.getAppContext(), message, Toast.LENGTH_SHORT);
        }
    }

    static class LongToastTask implements Runnable {
        String message;

        public LongToastTask(String content) {
            message = content;
        }

        @Override
        public void run() {
            DefineToastUtils.showToast(BaseApplication.getAppContext(), message, Toast.LENGTH_LONG);
        }

    }
}

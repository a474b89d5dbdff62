/*
 * Runs work on the main thread or on one of two background pools, each made by its own
 * createThreadPool call on first use.
 */
package com.caltarel.utils;

import android.os.Process;

import com.caltarel.base.BaseApplication;

public class ThreadUtils {

    static ThreadPoolManager.ThreadPool defaultPool;
    static ThreadPoolManager.ThreadPool secondaryPool;

    public static void runOnUiThread(Runnable r) {
        // Runs the task inline when the caller's thread id matches the main thread id; otherwise
        // it posts the task to the application's main handler.
        if (Process.myTid() == BaseApplication.getMainThreadId()) {
            r.run();
        } else {
            BaseApplication.mainHandler.post(r);
        }
    }

    public static void postToDefaultPool(Runnable r) {
        synchronized (ThreadUtils.class) {
            // The default pool is created once under the class lock, and every later task goes to
            // that same pool.
            if (defaultPool == null) {
                defaultPool = ThreadPoolManager.getInstance().createThreadPool();
            }
        }
        defaultPool.execute(r);
    }

    public static void postToSecondaryPool(Runnable r) {
        if (secondaryPool == null) {
            secondaryPool = ThreadPoolManager.getInstance().createThreadPool();
        }
        secondaryPool.execute(r);
    }

}

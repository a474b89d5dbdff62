// Stand-in for the utilcode fork (com.blankj.utilcode.util.Utils): gives the other util classes
// the running Application, read from the framework's ActivityThread.
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {
    private Utils() {}

    public static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
    }
}

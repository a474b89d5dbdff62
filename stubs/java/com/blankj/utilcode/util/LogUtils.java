// Stand-in for the utilcode fork's LogUtils (com.blankj.utilcode.util.LogUtils): v = verbose,
// d = debug, i = info, e = error, written to android.util.Log. With two or more contents and a
// String first, the first is the tag; a Throwable among the contents is logged with its trace.
package com.blankj.utilcode.util;

import android.util.Log;
import java.util.Arrays;

public final class LogUtils {
    private static final String DEFAULT_TAG = "LogUtils";

    private LogUtils() {}

    public static void v(Object... contents) {
        log(Log.VERBOSE, contents);
    }

    public static void d(Object... contents) {
        log(Log.DEBUG, contents);
    }

    public static void i(Object... contents) {
        log(Log.INFO, contents);
    }

    public static void e(Object... contents) {
        log(Log.ERROR, contents);
    }

    private static void log(int priority, Object[] contents) {
        if (contents == null) contents = new Object[] {null};
        String tag = DEFAULT_TAG;
        int from = 0;
        if (contents.length >= 2 && contents[0] instanceof String) {
            tag = (String) contents[0];
            from = 1;
        }
        StringBuilder msg = new StringBuilder();
        Throwable error = null;
        for (int i = from; i < contents.length; i++) {
            Object c = contents[i];
            if (c instanceof Throwable && error == null) {
                error = (Throwable) c;
                continue;
            }
            if (msg.length() > 0) msg.append(' ');
            msg.append(c instanceof Object[] ? Arrays.deepToString((Object[]) c) : String.valueOf(c));
        }
        if (error != null) msg.append('\n').append(Log.getStackTraceString(error));
        Log.println(priority, tag, msg.toString());
    }
}

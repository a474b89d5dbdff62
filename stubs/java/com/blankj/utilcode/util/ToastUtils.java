// Stand-in for the utilcode fork's ToastUtils (com.blankj.utilcode.util.ToastUtils): a = show a
// short toast, b = show a toast (text or string resource), on the main thread.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {}

    public static void a(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void a(int resId) {
        show(Utils.getApp().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void b(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void b(int resId) {
        show(Utils.getApp().getText(resId), Toast.LENGTH_SHORT);
    }

    private static void show(final CharSequence text, final int duration) {
        Runnable r = () -> Toast.makeText(Utils.getApp(), text == null ? "null" : text, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }
}

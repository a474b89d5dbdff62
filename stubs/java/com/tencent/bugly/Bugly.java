// Stand-in for Bugly crash reporting (com.tencent.bugly), not rebuilt here: nothing is reported.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static void init(Context context, String appId, boolean debug) {
    }
}

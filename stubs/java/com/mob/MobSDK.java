// Stand-in for MobSDK (com.mob), the ShareSDK host, not rebuilt here: nothing to start.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context, String appKey, String appSecret) {
    }
}

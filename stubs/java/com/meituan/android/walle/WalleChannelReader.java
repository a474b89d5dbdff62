// Stand-in for the Walle channel reader (com.meituan.android.walle), not rebuilt here: it reads the
// channel from the APK signing block, which an app run under Robolectric does not have, so there is
// no channel (null) and the app uses its own default.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {
    public static String getChannel(Context context) {
        return null;
    }
}

// Stand-in for Sensors Analytics (com.sensorsdata.analytics.android), not rebuilt here: the click hook of its autotrack module. It reports nothing.
package com.sensorsdata.analytics.android.autotrack.aop;

import android.view.View;

public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) {
    }
}

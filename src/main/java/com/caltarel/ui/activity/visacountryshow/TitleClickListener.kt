/*
 * Title click handler with no app behavior of its own; it only reports the click to Sensors Data
 * auto tracking.
 */
package com.caltarel.ui.activity.visacountryshow

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

object TitleClickListener : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}

/*
 * Click listener that forwards a click to the held Activity's onBackPressed and then reports the
 * click to the Sensors Data auto-track helper.
 */
package com.caltarel.callback.listener;

import android.app.Activity;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FinishActClickListener implements View.OnClickListener {

  private Activity activity;

  public FinishActClickListener(Activity activity) {
    this.activity = activity;
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    activity.onBackPressed();
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }
}

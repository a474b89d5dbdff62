/*
 * Routes the title's right button to the Qiyu screen for logged-in users and to login type
 * selection for everyone else. In both cases it then reports the click to analytics.
 */
package com.caltarel.ui.activity.visacountryshow

import android.view.View
import com.caltarel.base.BaseApplication
import com.caltarel.mvp.Model
import com.caltarel.ui.activity.QiyuActivity
import com.caltarel.ui.activity.account.SelectLoginTypeAct
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

object TitleRightClickListener : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        if (Model.getInstance().isLoggedIn()) {
            QiyuActivity.start(BaseApplication.context)
        } else {
            SelectLoginTypeAct.startDefault(BaseApplication.context)
        }
        // Tracking runs after either branch, so every click is reported whatever the login state.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}

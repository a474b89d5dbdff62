/*
 * Handles a tap on a visa type option. If the type is not already selected, it logs an analytics
 * event, clears the presenter's filter list and reloads the country list. It then marks this type
 * selected within the query's visa type list and applies a filter titled with the type name. A tap
 * on the already selected type is only tracked.
 */
package com.caltarel.ui.activity.visacountryshow

import android.view.View
import com.caltarel.R
import com.caltarel.bean.result.visainfo.VisaFilterCondition
import com.caltarel.bean.result.visainfo.VisaProductBriefQuery
import com.caltarel.bean.result.visainfo.VisaType
import com.caltarel.utils.SensorsUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class VisaTypeClickListener(
    private val visaType: VisaType,
    private val activity: VisaCountryActivity,
    private val query: VisaProductBriefQuery?) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        if (!visaType.isSelect) {
            val params = VisaCountryActivity.buildCountryParams(activity, visaType.visaTypeName)
            SensorsUtils.trackResourceWithProps(R.string.country_goods_filter3, params)
            VisaCountryActivity.getPresenter(activity).setFilterList(null)
            VisaCountryActivity.getPresenter(activity).reloadCountryList()
            visaType.isSelect = true
            VisaCountryActivity.updateVisaTypeSelection(activity, visaType, query?.visaTypeList!!)
            val condition = VisaFilterCondition()
            condition.isSelected = true
            condition.title = visaType.visaTypeName
            // The option named "全部" passes null, so no type condition is applied; any other name
            // sends a selected condition whose title is that name.
            val filterCondition = if (visaType.visaTypeName == "全部") null else condition
            // The type condition goes in the first argument slot, the one FilterConfirmCallback
            // fills with the arrival date condition, and the other two slots are passed as null.
            VisaCountryActivity.getPresenter(activity).applyFilter(filterCondition, null as VisaFilterCondition?, null)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}

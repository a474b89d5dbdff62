/*
 * Renders each row of an embassy-district picker list, showing the district name, the earliest
 * bookable date and a background that marks whether the row is selected. convert casts the item
 * and forwards to convertCityDate, which reads only the row's own item.
 */
package com.caltarel.ui.adapter.interview

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.bean.result.user.OrderAppointmentEarliestDateGetV2
import com.caltarel.utils.DateUtils

/**
 * 面签城市选择器Adapter
 * Is use to 面签城市选择器Adapter
 *
 */
class InterviewCitySelectAdapter(cityDateList: ArrayList<OrderAppointmentEarliestDateGetV2.CityDate>) : BaseQuickAdapter<OrderAppointmentEarliestDateGetV2.CityDate, BaseViewHolder>(R.layout.item_before_interview_city_layout, cityDateList) {

    private var cityDates: ArrayList<OrderAppointmentEarliestDateGetV2.CityDate> = cityDateList

    override fun convert(holder: BaseViewHolder?, t: OrderAppointmentEarliestDateGetV2.CityDate?) {
        // Both the holder and the item are forced non-null here, so a null from the base adapter
        // throws instead of binding.
        convertCityDate(holder!!, t as OrderAppointmentEarliestDateGetV2.CityDate)
    }

    protected fun convertCityDate(helper: BaseViewHolder, item: OrderAppointmentEarliestDateGetV2.CityDate) {
        val tvCityOfTravel = helper.getView<TextView>(R.id.tv_city_of_travel)
        val tvEarliest = helper.getView<TextView>(R.id.tv_earliest)
        tvCityOfTravel.setText(item.embassyDistrictName)
        // Rewrites a yyyy-MM-dd string into the Chinese year-month-day pattern before it is shown
        // in the earliest-date label.
        val earliestDate = DateUtils.convertDateFormat(item.earliestDate, "yyyy-MM-dd", "yyyy年MM月dd日")
        // Both branches set a background so that a recycled row view never keeps the selection
        // state of the item it showed before.
        if (item.isSelect) {
            helper.itemView.setBackgroundResource(R.drawable.date_of_departure_gray_shape_ok_select)
        } else {
            helper.itemView.setBackgroundResource(R.drawable.date_of_departure_gray_shape_ok)
        }
        tvEarliest.setText("最早可预约 $earliestDate")
    }
}

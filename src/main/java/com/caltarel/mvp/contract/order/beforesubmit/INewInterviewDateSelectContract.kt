/*
 * Sets out a fragment view for picking several interview dates. The presenter passes it an
 * OrderAppointmentEarliestDateGetV2 to show and reads the available dates as a nullable list of
 * strings. It can also signal that no dates exist, stop the date loading indicator, or refresh the
 * date list.
 */
package com.caltarel.mvp.contract.order.beforesubmit

import com.caltarel.bean.result.user.OrderAppointmentEarliestDateGetV2
import com.caltarel.mvp.BaseMvpFragView

/**
 * 新版多日选择合约层
 */

interface INewInterviewDateSelectContract {
    interface IView : BaseMvpFragView {
        /**
         * 显示最早面试日期提示
         */
        fun showEarliestDate(earlyDate: OrderAppointmentEarliestDateGetV2)

        /**
         * 获取可用的日期列表
         */
        fun getAvailableDates(): ArrayList<String>?

        /**
         * 显示没有面试日期时的提示
         */
        fun showNoDateError()

        /**
         * 隐藏日期加载
         */
        fun hideDateLoading()

        /**
         * 刷新日期选择列表
         */
        fun refreshDates()
    }
}

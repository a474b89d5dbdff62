/*
 * Declares the view for choosing an interview date, which shows the earliest available date,
 * reports the selected index and exposes its Handler.
 */
package com.caltarel.mvp.contract.order.aftersubmit

import android.os.Handler

import com.caltarel.bean.result.user.OrderAppointmentEarliestDateGetV2
import com.caltarel.mvp.BaseView

interface IBeforeChangeInterviewDateSelectContract {

  interface View : BaseView {

    fun getHandler(): Handler

    fun showEarliestDate(earliestDate: OrderAppointmentEarliestDateGetV2)

    fun getSelectedIndex(): Int

    companion object
  }
}

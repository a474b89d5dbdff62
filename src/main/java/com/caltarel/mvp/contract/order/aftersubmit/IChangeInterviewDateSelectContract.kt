/*
 * Declares a date-selection view that exposes its Handler and date count and can clear the current
 * selection.
 */
package com.caltarel.mvp.contract.order.aftersubmit

import android.os.Handler

import com.caltarel.mvp.BaseView

interface IChangeInterviewDateSelectContract {

  interface View : BaseView {

    fun getHandler(): Handler

    fun getDateCount(): Int

    fun clearSelectedDate()

    companion object
  }
}

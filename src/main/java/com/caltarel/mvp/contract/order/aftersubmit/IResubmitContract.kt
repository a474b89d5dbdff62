/*
 * Declares a resubmission view that shows its form and a Long order ID.
 */
package com.caltarel.mvp.contract.order.aftersubmit

import com.caltarel.mvp.BaseView

interface IResubmitContract {

  interface View : BaseView {

    fun showResubmitForm()

    fun showOrderId(orderId: Long)

    companion object
  }
}

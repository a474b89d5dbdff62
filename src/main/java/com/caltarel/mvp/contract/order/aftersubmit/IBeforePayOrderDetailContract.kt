/*
 * Declares the pre-payment order view, which supplies the pay order number and depart date and is
 * told to show addresses, toggle the pay and express sections, refresh pricing state, and react to
 * pay checks and invoice outcomes.
 */
package com.caltarel.mvp.contract.order.aftersubmit

import com.caltarel.bean.result.address.Address
import com.caltarel.mvp.BaseView

interface IBeforePayOrderDetailContract {

  interface View : BaseView {

    fun getPayOrderNo(): String

    fun confirmPayment()

    fun showAddress(address: Address?)

    fun showPayButton()

    fun hidePayButton()

    fun showExpressInfo()

    fun hideExpressInfo()

    fun refreshPayState()

    fun showContactAddress(address: Address?)

    fun refreshInsuranceInfo()

    fun onPayCheckPassed()

    fun refreshPayPrice()

    fun refreshCouponAndBalance()

    fun getDepartDate(): String

    fun onInvoiceSubmitSuccess()

    fun onInvoiceCancelSuccess()
  }
}

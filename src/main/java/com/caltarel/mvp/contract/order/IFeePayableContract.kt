/*
 * Declares a view that supplies its FeePayableParam as input and is given a fee to show as a Long.
 */
package com.caltarel.mvp.contract.order

import com.caltarel.mvp.BaseView
import com.caltarel.ui.activity.order.FeePayableParam

interface IFeePayableContract {

  interface View : BaseView {
    fun getFeePayableParam(): FeePayableParam

    fun showFee(feePayableValue: Long)
  }

}

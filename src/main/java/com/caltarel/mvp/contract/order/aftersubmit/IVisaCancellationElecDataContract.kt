/*
 * Declares a visa-cancellation view that shows the current step as an Int.
 */
package com.caltarel.mvp.contract.order.aftersubmit

import com.caltarel.mvp.BaseView

interface IVisaCancellationElecDataContract {

  interface View : BaseView {

    fun showCancellationStep(currentStep: Int)
  }
}

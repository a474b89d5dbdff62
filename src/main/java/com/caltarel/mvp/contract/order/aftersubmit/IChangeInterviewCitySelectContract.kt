/*
 * Declares a city-selection view contract with no methods beyond BaseView.
 */
package com.caltarel.mvp.contract.order.aftersubmit

import com.caltarel.mvp.BaseView

interface IChangeInterviewCitySelectContract {

  interface View : BaseView {

    companion object
  }
}

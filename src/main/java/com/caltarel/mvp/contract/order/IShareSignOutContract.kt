/*
 * Pairs a bare view with a presenter that holds an order and an optional applicant and handles
 * share actions selected by an Int type.
 */
package com.caltarel.mvp.contract.order

import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.mvp.BaseView

interface IShareSignOutContract {

  interface IView : BaseView

  interface Presenter {

    fun getOrder(): UserOrder

    fun getApplicant(): Applicant?

    fun handleShareAction(shareType: Int)
  }
}

/*
 * Declares an applicant-list view contract that adds nothing beyond BaseView.
 */
package com.caltarel.mvp.contract.order.aftersubmit

import com.caltarel.mvp.BaseView

interface IChangeNoPassDataApplicantListContract {

  interface View : BaseView
}

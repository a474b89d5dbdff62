/*
 * Presenter for the resubmit-applicant-form fragment, which adds nothing beyond BasePresenter's
 * behaviour.
 */
package com.caltarel.mvp.presenter.order

import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.aftersubmit.IReSubmitApplicantFormFragContract

class ReSubmitApplicantFormFragPresenter(view: IReSubmitApplicantFormFragContract.View) : BasePresenter<IReSubmitApplicantFormFragContract.View>(view) {

}

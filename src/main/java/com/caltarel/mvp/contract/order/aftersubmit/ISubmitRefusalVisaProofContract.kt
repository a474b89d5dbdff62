/*
 * Pairs a view that shows refusal proof with a presenter that submits proof for a list of
 * applicants.
 */
package com.caltarel.mvp.contract.order.aftersubmit

import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.mvp.BaseView

interface ISubmitRefusalVisaProofContract {

  interface View : BaseView {

    fun showRefusalProof()
  }

  interface Presenter {

    fun submitRefusalProof(applicantList: List<Applicant>)
  }
}

/*
 * Holds an order and the applicant chosen for sharing, and resolves that choice to one of the
 * order's processing applicants. handleShareAction replaces the stored id, and getApplicant looks
 * the id up again on each call.
 */
package com.caltarel.mvp.presenter

import com.blankj.utilcode.util.LogUtils
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.mvp.contract.order.IShareSignOutContract
import com.caltarel.utils.data.UserOrderUtils

class ShareSignOutPresenter constructor(private val rootView: IShareSignOutContract.IView, private val userOrder: UserOrder, applicantId: Int) : IShareSignOutContract.Presenter {

    var applicantId: Int = applicantId
        private set

    override fun handleShareAction(applicantId: Int) {
        this.applicantId = applicantId
    }

    override fun getApplicant(): Applicant? {
        LogUtils.d(*arrayOf<Any>("currentShareApplicantId>>$applicantId"))
        // Null from UserOrderUtils gives null. An id of 0, or one that matches no
        // orderApplicantId, falls back to the first processing applicant.
        val applicants = UserOrderUtils.getProcessingApplicants(getOrder()) ?: return null
        if (applicantId == 0)
            return applicants[0]
        return applicants.find { it.orderApplicantId == applicantId } ?: applicants[0]
    }

    override fun getOrder(): UserOrder {
        return userOrder
    }


}

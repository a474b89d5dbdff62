/*
 * Lets the user give up insurance for some applicants of one order and follows the result. The
 * filter methods select applicants of userOrder.applicantList by applicantInsuranceStatus.
 * surrenderInsurance sends the chosen applicants in a cancel request and, on success, re-queries
 * the order. It then replaces the applicant list in the shared userOrder, broadcasts that order on
 * EventBus, and tells the view to show either the service status or a countdown, depending on what
 * remains.
 */
package com.caltarel.mvp.presenter

import com.caltarel.R
import com.caltarel.bean.event.UserOrderEvent
import com.caltarel.bean.result.insurance.InsuranceCancel
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.user.OrderQueryProtocol2
import com.caltarel.http.protocol.user.insurance.InsuranceCancelProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.insurance.IInsuranceAfterSaleServiceContract
import org.greenrobot.eventbus.EventBus

/**
 * 描述: 售后服务，申请人可放弃保险
 */
class InsuranceAfterSaleServicePresenter(
    view: IInsuranceAfterSaleServiceContract.IInsuranceAfterSaleServiceView,
    val userOrder: UserOrder
) :
    BasePresenter<IInsuranceAfterSaleServiceContract.IInsuranceAfterSaleServiceView>(
        view
    ) {
    /**
     * Keeps applicants whose insurance status is 1 or 2. Applicants without applicantInsurance are
     * dropped, and a null applicantList gives null.
     */
    fun getOnResumeCallbackList2(): ArrayList<Applicant>? {
        return userOrder.applicantList
            ?.filter {
                it.applicantInsurance != null && (it.applicantInsurance!!
                    .applicantInsuranceStatus == 1
                        || it.applicantInsurance!!
                    .applicantInsuranceStatus == 2)
            } as ArrayList<Applicant>?
    }

    /**
     * Like getOnResumeCallbackList2, but only status 1 is kept.
     */
    fun getOnPauseCallbackList2(): ArrayList<Applicant>? {
        return userOrder.applicantList
            ?.filter {
                it.applicantInsurance != null
                        && it.applicantInsurance!!.applicantInsuranceStatus == 1
            } as ArrayList<Applicant>?
    }

    /**
     * Uses the same status-1 test as getOnPauseCallbackList2 but stops at the first match. A null
     * list yields false.
     */
    fun hasSurrenderableApplicant(): Boolean {
        return userOrder.applicantList?.any {
            it.applicantInsurance != null && it.applicantInsurance!!.applicantInsuranceStatus == 1
        } ?: false
    }

    /**
     * True only when no applicant has status 1 or 2. An empty list yields true, but a null list
     * yields false, so a missing list never counts as completed.
     */
    private fun allSurrenderCompleted(): Boolean {
        return userOrder.applicantList?.none {
            it.applicantInsurance != null && (it.applicantInsurance!!.applicantInsuranceStatus == 1
                    || it.applicantInsurance!!.applicantInsuranceStatus == 2)
        } ?: false
    }

    fun surrenderInsurance(applicantListInNeedSurrenderInsurance: List<Applicant>) {
        rootView.showLoadingToast(R.string.loadingCN)
        // The cast requires the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        addDisposable2(InsuranceCancelProtocol(applicantListInNeedSurrenderInsurance as ArrayList<Applicant>)
            .executeWithLifecycle()
            .subscribeWith(object : CommonSubscriber<InsuranceCancel>(
                rootView,
                false
            ) {
                override fun success(data: InsuranceCancel) {
                    // The order is refreshed only after the server accepts the cancel, so
                    // allSurrenderCompleted later reads the statuses the server returns.
                    queryUpdatedOrder(applicantListInNeedSurrenderInsurance)
                }

                override fun failure(apiError: ApiErrorModel) {
                    rootView.showErrorToast(apiError.message)
                }
            }))
    }

    private fun queryUpdatedOrder(applicantListInNeedSurrenderInsurance: List<Applicant>) {
        addDisposable2(OrderQueryProtocol2(rootView.context, userOrder.userOrderId)
            .executeWithLifecycle()
            .subscribeWith(object : CommonSubscriber<UserOrder>(
                rootView,
                false
            ) {
                // Replaces CommonSubscriber's onComplete with a no-op for this request.
                override fun onComplete() {}
                override fun success(data: UserOrder) {
                    // Only the applicant list is copied into the shared userOrder. Because the
                    // event carries this same object, subscribers see the new list, while other
                    // fields of the fetched order are not applied.
                    userOrder.applicantList = data.applicantList
                    val event = UserOrderEvent()
                    event.userOrder = userOrder
                    event.pageIndex = 100004
                    EventBus.getDefault().post(event)
                    rootView.showSuccessToast(R.string.surrender_insurance_req_success)
                    // Example: if the refreshed statuses are [3, 1], one applicant is still at 1,
                    // so the countdown is shown. If they are [3, 0], the service status is shown.
                    if (allSurrenderCompleted()) {
                        rootView.showServiceStatus()
                    } else {
                        rootView.showCountdown(300L)
                    }
                }

                override fun failure(apiError: ApiErrorModel) {
                    // If the refresh fails, the applicants passed in are marked locally with
                    // status 4. This removes them from every filter here, since those filters test
                    // only for 1 and 2.
                    applicantListInNeedSurrenderInsurance.forEach {
                        it.applicantInsurance
                            ?.applicantInsuranceStatus = 4
                    }
                }
            }))
    }
}

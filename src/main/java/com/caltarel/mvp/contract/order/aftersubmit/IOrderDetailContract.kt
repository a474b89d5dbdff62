/*
 * Declares the post-submission order-detail view, the widest contract here. Callers push an order,
 * its price, insurance, applicants, express data and remaining time into it. They also toggle
 * panels and sections with visibility setters, and they enable or disable each action such as pay,
 * refund, confirm, upload, resubmit, evaluate and share. Several getters hand back live widgets or
 * a dialog view, so callers can act on them directly.
 */
package com.caltarel.mvp.contract.order.aftersubmit

import android.widget.LinearLayout
import android.widget.TextView

import com.caltarel.bean.result.express.ExpressQuery
import com.caltarel.bean.result.express.ReturnExpress
import com.caltarel.bean.result.insurance.SingleLoadProductInsurance
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.mvp.BaseView
import com.caltarel.ui.dialog.interview.IInterviewDateOverdueDialogView
import com.caltarel.ui.view.orderdetail.interview.InterviewApplicantList

interface IOrderDetailContract {

  interface View : BaseView {

    fun setDetailVisible(visible: Boolean)

    fun setHeaderVisible(visible: Boolean)

    fun showOrder(order: UserOrder)

    fun showOrderPrice(order: UserOrder)

    fun showInsurance(insurance: SingleLoadProductInsurance)

    /**
     * One call carries the order together with both the legal applicant list and the interview
     * applicant groupings.
     */
    fun showOrderWithApplicants(
        order: UserOrder,
        legalApplicantList: List<Applicant>,
        interviewApplicants: List<InterviewApplicantList>)

    fun refreshShow()

    fun showStep(step: Int)

    fun refreshPage()

    /**
     * Returns the widget itself, so callers work on it directly instead of through a dedicated
     * method.
     */
    fun getFillInCourierInformationView(): TextView

    fun showOrderStatus(order: UserOrder)

    fun setTipVisible(visible: Boolean)

    fun showPendingApplicants(applicants: List<Applicant>?)

    fun hideEmptyViewRight()

    fun showErrorView()

    fun hideErrorView()

    fun showRemainingTime(remainingTime: Long)

    fun getSfOrderPickPreContainer(): LinearLayout

    /**
     * The return type is nullable, so callers must handle a missing footer. The fully qualified
     * android.view.View is needed because View here names this nested interface.
     */
    fun getFooterView(): android.view.View?

    fun getSfOrderPickAfterContainer(): LinearLayout

    fun setRefundEnabled(enabled: Boolean)

    fun setHeaderVisibleFee(enabled: Boolean)

    fun setConfirmEnabled(enabled: Boolean)

    fun setPayEnabled(enabled: Boolean)

    fun setResubmitEnabled(enabled: Boolean)

    fun setUploadEnabled(enabled: Boolean)

    fun setChangeNoPassEnabled(enabled: Boolean)

    fun setToEvaluateEnabled(enabled: Boolean)

    fun setSubmitEnabled(enabled: Boolean)

    fun setActionView(v: TextView?)

    fun setStatusView(v: TextView?)

    fun showApplicants(applicants: List<Applicant>)

    fun hideEmptyView()

    fun hideReturnExpressPanel()

    fun showReturnExpressPanel()

    fun showInterviewPanel()

    fun showApplicantList(applicants: ArrayList<Applicant>?)

    fun setFooterVisible(visible: Boolean)

    fun showExpressDetail(expressQuery: ExpressQuery, returnExpress: ReturnExpress)

    fun showReturnExpress(returnExpress: ReturnExpress)

    /**
     * The delay is in milliseconds, so 500 schedules the runnable about half a second later.
     */
    fun postDelayedAction(runnable: Runnable, delayMillis: Long)

    fun setDividerVisible(visible: Boolean)

    fun setInterviewDateInfoVisible(enabled: Boolean)

    fun initData2()

    fun onRefresh()

    fun scrollToTop()

    fun hideReturnExpressInfo()

    fun getOverdueDialog(): IInterviewDateOverdueDialogView

    fun setShareEnabled(enabled: Boolean)
  }
}

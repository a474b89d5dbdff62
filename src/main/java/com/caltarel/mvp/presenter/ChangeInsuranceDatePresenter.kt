/*
 * Lets the user change an insurance order's effective date and number of protected days, price the
 * change with a trial call and then submit it, paying by WeChat or Alipay if the trial shows a
 * fee. The constructor copies the order's start date, end date and days into working fields, and
 * applyFeeDesc, applyProtectDays and applyStartCalendar all go through sendInsuranceTry, which
 * overwrites those fields only after the trial call succeeds and then redraws the view.
 * submitAndPay runs the trial again with the working values: a zero fee sends the change at once,
 * while a positive fee leaves sending to payInsuranceDateChange or payInsuranceDateChangeAlipay.
 * Each network subscription is passed to addDisposable2, and getOnResumeCallbackList2 reloads the
 * order and posts it on EventBus as a ChangeInsuranceDateSuccessEvent.
 */
package com.caltarel.mvp.presenter

import android.app.Dialog
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PhoneUtils
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.bean.event.PayEvent
import com.caltarel.bean.result.insurance.FeeDesc
import com.caltarel.bean.result.insurance.InsuranceTry
import com.caltarel.bean.result.insurance.OrderInsurance
import com.caltarel.bean.result.insurance.RecommendProductInsurance
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.pay.InsuranceDateChange
import com.caltarel.bean.result.user.pay.PayRequestInfo
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.user.OrderQueryProtocol2
import com.caltarel.http.protocol.user.insurance.InsuranceDateChangeProtocol
import com.caltarel.http.protocol.user.insurance.InsuranceTryProtocol2
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.PayModel
import com.caltarel.mvp.contract.insurance.IChangeInsuranceDateContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.ui.activity.calendar.SelectDateAct
import com.caltarel.ui.activity.insurance.ChangeInsuranceDateAct
import com.caltarel.ui.dialog.account.AccountDialogUtils
import com.caltarel.utils.DateUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.StringUtils
import com.caltarel.utils.ThreadUtils
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

/**
 * 修改保险保期的 Presenter
 */
class ChangeInsuranceDatePresenter(view: IChangeInsuranceDateContract.View,
                                   val userOrder: UserOrder) :
        BasePresenter<IChangeInsuranceDateContract.View>(view) {

    /**
     * Built on the first call to showErrorDialog and reused by later calls rather than rebuilt.
     */
    private var errorDialog: Dialog? = null
    //保障生效日期

    private var startDate: String = ""
    //计算得到的截止日期

    var endDate: String = ""
        /**
         * Set only by init and by a successful trial, where OrderInsurance.computeEndDate derives
         * it from the new startDate and day count.
         */
        private set

    //保障天数

    var protectDays: Int = 0
        /**
         * Working day count, sent by submitAndPay and requestInsuranceDateChange and compared with
         * the order's value in hasInsuranceChanged.
         */
        private set

    //试算支付的保费金额

    var tryPayment: Int = 0
        /**
         * Zero after init and whenever a trial fee is zero or negative; otherwise the fee from the
         * last successful trial.
         */
        private set

    //所选的保障费用标准明细描述（从接口选取的价格区间）

    var feeDesc: FeeDesc? = null
        /**
         * Stays null when the order has no recommendProductInsurance or when
         * findProtectDaysFeeDesc finds nothing for the day count.
         */
        private set

    /**
     * Cache filled once by getApplicants and returned by that method on later calls.
     */
    private val applicants = ArrayList<Applicant>()

    companion object {
        private val TAG = ChangeInsuranceDatePresenter::class.java.simpleName
    }

    /**
     * With no orderInsurance the fields keep "" and 0, and sendInsuranceTry and submitAndPay later
     * return without calling the server.
     */
    init {
        userOrder.orderInsurance?.let {
            startDate = it.startDate
            endDate = it.endDate
            protectDays = it.protectDays
            tryPayment = 0 //试算金额默认为 0
            feeDesc = findFeeDesc(it.protectDays)
        }
    }

    /**
     * Read-only view of the working start date, which may differ from the order's own start date
     * after a successful trial.
     */
    val onPauseCallbackList2: String
        get() = startDate

    /**
     * Reloads the order by userOrderId behind a loading toast; on success the server's copy is
     * posted as a ChangeInsuranceDateSuccessEvent.
     */
    fun getOnResumeCallbackList2() {
        rootView.showLoadingToast(R.string.loadingCN)
        OrderQueryProtocol2(rootView.context, userOrder.userOrderId)
                .executeWithLifecycle()
                .subscribe(object : CommonSubscriber<UserOrder>(rootView, false) {

                    override fun success(data: UserOrder) {
                        EventBus.getDefault()
                                .post(
                                        ChangeInsuranceDateAct.ChangeInsuranceDateSuccessEvent(data))
                    }

                    // On failure, the working values are written into the local order and
                    // tryPayment is appended to insuranceChange, and that local order is posted
                    // instead; nothing is posted when the order has no orderInsurance.
                    override fun failure(apiError: ApiErrorModel) {
                        //暂不显示错误信息，还原本地数据
                        if (userOrder.orderInsurance != null) {
                            userOrder.orderInsurance?.let {
                                it.startDate = startDate
                                it.endDate = endDate
                                it.protectDays = protectDays
                            }
                            // insuranceChange may be null, so the list is created before the first
                            // append.
                            if (userOrder.insuranceChange != null) {
                                userOrder.insuranceChange?.add(tryPayment)
                            } else {
                                userOrder.insuranceChange = ArrayList()
                                userOrder.insuranceChange?.add(tryPayment)
                            }
                            EventBus.getDefault()
                                    .post(
                                            ChangeInsuranceDateAct.ChangeInsuranceDateSuccessEvent(
                                                    userOrder))
                        }
                    }

                    // Shows the submitted-toast and passes 1100 to setInsuranceDate whenever the
                    // subscriber completes.
                    override fun onComplete() {
                        rootView.showSuccessToast("修改保期申请已提交")
                        rootView.setInsuranceDate(1100)
                    }
                })
    }

    /**
     * 查找某个保障天数对应的费用描述
     *
     * @param days 保障天数
     * @return 返回费用描述，参考值
     */
    private fun findFeeDesc(days: Int): FeeDesc? {
        // Returns null when either orderInsurance or its recommendProductInsurance is null.
        userOrder.orderInsurance?.recommendProductInsurance?.let {
            return it.findProtectDaysFeeDesc(days)
        }
        return null
    }

    /**
     * 判断用户的保险保期信息是否有被改变
     */
    fun hasInsuranceChanged(): Boolean {
        // Compares working values with the order's stored ones. For example, if the order holds 7
        // days and a trial for 15 days succeeded, protectDays 15 != 7 gives true. Without
        // orderInsurance the result is always false.
        userOrder.orderInsurance?.let {
            if (feeDesc != null && feeDesc != findFeeDesc(it.protectDays)) {
                return true
            }
            return !TextUtils.equals(startDate, it.startDate) ||
                    protectDays != it.protectDays
        }
        return false
    }

    fun applyFeeDesc(feeDesc: FeeDesc) {
        // Picks a day count inside the chosen price band. With step 0 the band's max is used, so
        // max 30 gives 30; otherwise min + step - 1, so min 8 and step 7 give 14.
        val days = if (feeDesc.step == 0) feeDesc.max else feeDesc.min + feeDesc.step - 1
        sendInsuranceTry(startDate, days)
    }

    /**
     * Keeps the current working start date and changes only the day count.
     */
    fun applyProtectDays(days: Int) {
        sendInsuranceTry(startDate, days)
    }

    /**
     * 打开日期选择
     */
    fun openDatePicker() {
        // Does nothing without orderInsurance; opens the picker on the working start date and
        // passes request code 890 in its param.
        if (userOrder.orderInsurance != null) {
            val param = SelectDateAct.SelectDataParam()
            param.selectCalendar = DateUtils.parseCalendar(startDate)
            param.needDay = 0
            param.titleName = ResourceUtils.getString2(R.string.select_effective_date)
            param.requestCode = 890
            param.showHolidayTip = false
            SelectDateAct.start(rootView.context, param)
        }
    }

    fun submitAndPay() {
        if (userOrder.orderInsurance != null) {
            val orderInsurance = userOrder.orderInsurance
            val insurance: RecommendProductInsurance
            // Returns before any loading toast when there is no product insurance to price
            // against.
            insurance = orderInsurance?.recommendProductInsurance ?: return

            //试算已改期的保障天数
            rootView.showLoadingToast(R.string.loadingCN)
            val param = InsuranceTryProtocol2.InsuranceTryParam(
                    userOrder.userOrderId, insurance.caseCode,
                    startDate, protectDays, orderInsurance!!.insuranceType)
            val subscriber =
                    InsuranceTryProtocol2(param)
                            .executeWithLifecycle()
                            .subscribeWith(object : CommonSubscriber<InsuranceTry>(rootView, false) {
                                override fun success(data: InsuranceTry) {
                                    // A positive fee sends nothing here and swaps the loading
                                    // state; the change is sent later by a payment method with
                                    // payment type 0 or 1.
                                    if (parseTryFee(data) > 0) {
                                        //试算成功后有费用，则需要支付
                                        rootView.hideLoading()
                                        rootView.showLoading()
                                    } else {
                                        //试算成功后无费用，调后台接口变更保期信息
                                        val param = InsuranceDateChangeProtocol.
                                        InsuranceDateChangeParam(
                                                userOrder.userOrderId,
                                                startDate, protectDays,
                                                -1)
                                        sendInsuranceDateChange(false, param)
                                    }
                                }

                                override fun failure(apiError: ApiErrorModel) {
                                    rootView.showErrorToast(apiError.message)
                                }

                            })
            addDisposable2(subscriber)
        }
    }

    fun payInsuranceDateChange() {
        //微信支付
        requestInsuranceDateChange(0)
    }

    fun payInsuranceDateChangeAlipay() {
        //支付宝支付
        requestInsuranceDateChange(1)
    }

    /**
     * paymentType 0 selects WeChat and 1 selects Alipay in sendInsuranceDateChange; no other value
     * starts a payment.
     */
    private fun requestInsuranceDateChange(paymentType: Int) {
        val param = InsuranceDateChangeProtocol.InsuranceDateChangeParam(
                userOrder.userOrderId, startDate, protectDays, paymentType)
        sendInsuranceDateChange(true, param)
    }

    private fun sendInsuranceDateChange(pay: Boolean,
                                        param: InsuranceDateChangeProtocol.InsuranceDateChangeParam) {
        val subscriber =
                InsuranceDateChangeProtocol(param)
                        .executeWithLifecycle()
                        .subscribeWith(
                                object : CommonSubscriber<InsuranceDateChange>(rootView, false) {
                                    // On success loading is hidden first; pay false dismisses the
                                    // dialog and pay true starts the payment chosen by
                                    // param.paymentType.
                                    override fun success(data: InsuranceDateChange) {
                                        rootView.hideLoading()
                                        if (!pay) {
                                            rootView.dismissDialog()
                                        } else {
                                            // Requires the view's context to be a BaseActivity;
                                            // any other context throws ClassCastException here.
                                            val context = rootView.context as BaseActivity
                                            if (param.paymentType == 0) {
                                                // The response is cast to PayRequestInfo, so for
                                                // WeChat the response object must be one at runtime.
                                                PayModel.payWithWechat(context,
                                                        data as PayRequestInfo,
                                                        PayEvent.PayFunc.sPayForChangeInsuranceDate
                                                )
                                            } else if (param.paymentType == 1) {
                                                // The handler is read on the calling thread before
                                                // the Alipay call is handed to the default thread
                                                // pool.
                                                val handler = rootView.handler
                                                ThreadUtils.postToDefaultPool {
                                                    PayModel.payWithAlipay(context, data.alipay,
                                                            1000234,
                                                            handler
                                                    )
                                                }
                                            }
                                        }
                                    }

                                    override fun failure(apiError: ApiErrorModel) {
                                        rootView.showErrorToast(apiError.message)
                                    }
                                })
        addDisposable2(subscriber)
    }

    /**
     * Fills the cache only when orderInsurance exists and the cache is empty, keeping applicants
     * whose applicantInsurance status is 1 or 2. Applicants without applicantInsurance are
     * skipped, and applicantList must not be null. If nothing matches, the list stays empty and is
     * scanned again on the next call.
     */
    fun getApplicants(): ArrayList<Applicant>? {
        if (userOrder.orderInsurance != null && applicants.isEmpty()) {
            for (applicant in userOrder.applicantList!!) {
                applicant.applicantInsurance?.also {
                    if (it.applicantInsuranceStatus == 1) {
                        applicants.add(applicant)
                    } else if (it.applicantInsuranceStatus == 2) {
                        applicants.add(applicant)
                    }
                }
            }
        }
        return applicants
    }

    /**
     * Changes only the start date and keeps the working day count.
     */
    fun applyStartCalendar(startCalendar: Calendar) {
        sendInsuranceTry(formatDate(startCalendar), protectDays)
    }

    /**
     * 试算并改期
     *
     * @param date 生效日期
     * @param days 保障天数
     */
    private fun sendInsuranceTry(date: String, days: Int) {
        // Without orderInsurance or its product insurance, both are logged and the method returns
        // without a server call.
        val insurance: RecommendProductInsurance
        val orderInsurance = userOrder.orderInsurance
        insurance = orderInsurance?.recommendProductInsurance ?: run {
            LogUtils.d(TAG, "userOrder.orderInsurance->${userOrder.orderInsurance}")
            LogUtils.d(TAG, "userOrder.orderInsurance.recommendProductInsurance->" +
                    "${userOrder.orderInsurance?.recommendProductInsurance}")
            return
        }

        // Shows the loading toast before the trial request is built and subscribed.
        rootView.showLoadingToastForce(R.string.loadingCN)
        val param = InsuranceTryProtocol2.InsuranceTryParam(
                userOrder.userOrderId, insurance.caseCode,
                date, days, userOrder.orderInsurance!!.insuranceType)
        val subscriber =
                InsuranceTryProtocol2(param)
                        .executeWithLifecycle()
                        .subscribeWith(
                                object : CommonSubscriber<InsuranceTry>(rootView, false) {
                                    // startDate is set before computeEndDate because the end date
                                    // is derived from the new start date; protectDays and feeDesc
                                    // follow, so all working values change together only on
                                    // success.
                                    override fun success(data: InsuranceTry) {
                                        startDate = date
                                        endDate = OrderInsurance.computeEndDate(startDate, days)
                                        val tryFee = parseTryFee(data)
                                        protectDays = days
                                        feeDesc = findFeeDesc(days)

                                        // A negative or zero fee is stored as 0, so tryPayment is
                                        // never negative.
                                        if (tryFee <= 0) {
                                            tryPayment = 0
                                        } else {
                                            tryPayment = tryFee
                                        }
                                        rootView.hideLoading3()
                                        rootView.showError(startDate)
                                        rootView.showToast(endDate)
                                        // Requires a fee description for the new day count; a null
                                        // feeDesc throws here after the working values are already
                                        // updated.
                                        rootView.showFeeDesc(feeDesc!!, protectDays)
                                        rootView.refreshPrice()
                                        rootView.hideLoading()
                                    }

                                    override fun failure(apiError: ApiErrorModel) {
                                        // A failed trial leaves the working values unchanged.
                                        // Codes other than -2 show a toast; code -2 opens the
                                        // error dialog only for SERVER_ERROR and otherwise shows
                                        // nothing.
                                        if (apiError.code != -2) {
                                            rootView.showErrorToast(apiError.message)
                                        } else {
                                            if (apiError.errorType ===
                                                    ApiErrorModel.ErrorType.SERVER_ERROR) {
                                                showErrorDialog(apiError)
                                            }
                                        }
                                    }

                                })
        addDisposable2(subscriber)
    }

    /**
     * The dialog's positive button dials the hotline and its negative button has an empty
     * listener; loading is hidden after the dialog is shown.
     */
    private fun showErrorDialog(model: ApiErrorModel) {
        if (errorDialog == null) {
            errorDialog = AccountDialogUtils.getInstance().createAccountDialogWithTitle(
                    rootView.context,
                    "提示",
                    model.message,
                    "呼叫客服",
                    "取消",
                    "#333333",
                    "#333333",
                    View.OnClickListener {
                        // The number is read from DataManager.otherConfigManager at the moment of
                        // the click, not when the dialog is built.
                        PhoneUtils.dial(DataManager.otherConfigManager.consumerHotline)
                    },
                    View.OnClickListener {
                    },
                    true)
        }
        errorDialog?.show()
        rootView.hideLoading()
    }

    /**
     * Builds year-month-day joined by hyphens. Calendar.MONTH counts from 0, so 1 is added; a
     * MONTH value of 2 becomes 3.
     */
    private fun formatDate(calendar: Calendar): String {
        return (calendar.get(Calendar.YEAR)
                .toString() + "-" + StringUtils.formatTwoDigits(
                calendar.get(Calendar.MONTH) + 1) + "-" + StringUtils.formatTwoDigits(
                calendar.get(Calendar.DAY_OF_MONTH)))
    }

    /**
     * 试算结果中的费用，无结果时为 0
     */
    private fun parseTryFee(it: InsuranceTry?): Int {
        // A null trial result counts as a fee of 0, which callers treat as nothing to pay.
        return it?.fee ?: 0
    }
}

/*
 * Drives the insurance-selection screen of an order. It picks a starting product from the order,
 * asks the server for a fresh quote whenever the start date, fee tier or covered days change, and
 * then either pays for the insurance or submits it to the order. All choices live in one mutable
 * CurrentInsuranceData. Date, tier and day changes go through requestInsuranceTry, which stores a
 * complete set of choices only after the server's quote succeeds. The view's insuranceCount (0, 1
 * or 2) picks the path: with 2, onPayClick quotes, reconciles the eligible applicants and opens a
 * payment dialog; otherwise it quotes, submits and reloads the order. Outcomes reach other screens
 * as EventBus events that carry the order.
 */
package com.caltarel.mvp.presenter

import android.app.Dialog
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.base.config.constants.TimeFormat
import com.caltarel.bean.event.FillInsuranceInfoRefreshEvent
import com.caltarel.bean.event.UserOrderEvent
import com.caltarel.bean.result.insurance.ApplicantInsurance
import com.caltarel.bean.result.insurance.CurrentInsuranceData
import com.caltarel.bean.result.insurance.FeeDesc
import com.caltarel.bean.result.insurance.InsuranceTry
import com.caltarel.bean.result.insurance.OrderInsurance
import com.caltarel.bean.result.insurance.RecommendProductInsurance
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.pay.InsurancePay
import com.caltarel.bean.result.user.pay.PayRequestInfo
import com.caltarel.bean.event.PayEvent
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.BaseResponse
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.network.ResponseFunction
import com.caltarel.http.protocol.user.OrderQueryProtocol2
import com.caltarel.http.protocol.user.insurance.InsurancePayProtocol
import com.caltarel.http.protocol.user.insurance.InsuranceSubmitProtocol2
import com.caltarel.http.protocol.user.insurance.InsuranceTryProtocol2
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.BaseView
import com.caltarel.mvp.PayModel
import com.caltarel.mvp.contract.order.insurance.IFillInInsuranceContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.datamanager.OtherConfigManager
import com.caltarel.ui.activity.calendar.SelectDateAct
import com.caltarel.ui.activity.insurance.FillInInsuranceInfoAct
import com.caltarel.ui.activity.webview.BridgeWebViewActivity
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.ui.dialog.account.AccountDialogUtils
import com.caltarel.utils.DateUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.ThreadUtils
import com.caltarel.utils.data.ApplicantUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

/**
 * Built from the view and the screen's parameter object. param carries the order (mUserOrder), the
 * offered products (mProductInsurance) and any choices kept from an earlier visit
 * (mCurrentInsuranceData). Several methods change the order and product objects in place:
 * needInsurance, the select flags, orderInsurance and the applicants' insurance records.
 */
class FillInInsurancePresenter(view: IFillInInsuranceContract.View,
                               val param: FillInInsuranceInfoAct.FillInInsuranceActParam)
    : BasePresenter<IFillInInsuranceContract.View>(view) {
    /**
     * Read through a getter on each use, so every call sees the base presenter's current rootView.
     */
    private val mView: IFillInInsuranceContract.View get() = rootView

    /**
     * The single holder of the on-screen choices, which the view reads through the getters. It
     * must be declared above the init block: Kotlin runs initializers in textual order, and
     * initSelection writes to it or replaces it with a copy.
     */
    private var insuranceCurrent: CurrentInsuranceData = CurrentInsuranceData()
    /**
     * Created on the first quote failure with server code -2, then reused for later failures of
     * that kind.
     */
    var mFailureDialog: Dialog? = null
    /**
     * Created on the first back press that finds unsaved changes, then reused.
     */
    private var onBackDialog: Dialog? = null
    /**
     * Eligible applicants from the last quote whose applicant set differed from the screen's.
     * While the paused list is null, getApplicantList narrows the order's applicants to these ids.
     */
    private var onResumSelectApplicants: List<Applicant>? = null
    /**
     * Takes priority over every other source in getApplicantList when non-null; handleInsuranceTry
     * sets it back to null.
     */
    private var onPauseSelectApplicants: List<Applicant>? = null

    companion object {
        private val TAG = FillInInsurancePresenter::class.java.simpleName
    }

    /**
     * Runs after BasePresenter's constructor, so rootView is already set when initSelection reads
     * the view.
     */
    init {
        initSelection()
    }

    // 拨打客服电话
    private val pdvDialogClick by lazy {
        // Dials the configured consumer hotline. The listener is built on first access only.
        PdvDialog.OnPdvDialogClickListener {
            PhoneUtils.dial(DataManager.otherConfigManager.consumerHotline)
        }
    }

    /**
     * Chooses the applicants in three tiers: the paused list if set; otherwise the order's
     * applicants whose orderApplicantId appears in the resumed list; otherwise ApplicantUtils'
     * active applicants. Example: order applicants A, B and C with a resumed list of B and C
     * returns the order's own B and C objects, in the order's sequence.
     */
    fun getApplicantList(): List<Applicant> {
        onPauseSelectApplicants?.let { return it }
        val resumeApplicants = onResumSelectApplicants
        if (resumeApplicants != null) {
            // Only ids are compared, so the result holds the order's objects even though the
            // resumed list came from the server's quote.
            val mUserOrderApps = param.mUserOrder.applicantList?.filter { applicant ->
                resumeApplicants.any { it.orderApplicantId == applicant.orderApplicantId }
            }?.toMutableList()
            // A null applicantList on the order gives an empty list here; it does not fall through
            // to the active applicants.
            return mUserOrderApps ?: arrayListOf()
        }
        return ApplicantUtils.getActiveApplicants(param.mUserOrder)
    }

    /**
     * Returns the live state object, the same one as getCurrentInsuranceData, not a snapshot.
     */
    fun getSelectedInsuranceData(): CurrentInsuranceData {
        return insuranceCurrent
    }

    /**
     * Returns the same object as getSelectedInsuranceData. A caller that mutates it changes the
     * presenter's state.
     */
    fun getCurrentInsuranceData(): CurrentInsuranceData {
        return insuranceCurrent
    }


    /**
     * Every count needs a product, a fee tier and a positive day count. For counts other than 1,
     * insurance of type 1 also needs a non-empty start date, while other types skip the date
     * check. Example: type 1 with an empty date is valid only when the count is 1.
     */
    fun hasValidInsurance(): Boolean {
        val hasValidInsurance: Boolean
        if (mView.insuranceCount == 1) {
            hasValidInsurance = insuranceCurrent.selectedRecProductInsurance != null
                    && insuranceCurrent.guaranteedFeeDesc != null
                    && insuranceCurrent.guaranteedInputDays > 0
        } else {
            hasValidInsurance = insuranceCurrent.selectedRecProductInsurance != null
                    && insuranceCurrent.guaranteedFeeDesc != null
                    && insuranceCurrent.guaranteedInputDays > 0
                    && ((param.mProductInsurance.insuranceType == 1 &&
                    !TimeFormat.isEmptyDate(insuranceCurrent.effectiveDateReqStr))
                    || param.mProductInsurance.insuranceType != 1)
        }

        return hasValidInsurance
    }

    /**
     * Sets the starting selection. Each product first gets its list index. Count 0 seeds the start
     * date from the order's insurance, or from the departure date when there is none. Count 2
     * clears every select flag and picks the first product whose default is 1. Other counts adopt
     * the kept choices only when the order needs insurance and an offered product shares their
     * case code. They then select by the order's case code and derive the fee tier, total and end
     * date.
     */
    fun initSelection() {
        assignRecommendIndexes()

        if (mView.insuranceCount == 0) {
            if (param.mUserOrder.orderInsurance != null) {
                insuranceCurrent.effectiveDateReqStr = param.mUserOrder.orderInsurance!!.startDate
            } else {
                insuranceCurrent.effectiveDateReqStr = param.mUserOrder.departDate
            }
        }

        if (mView.insuranceCount == 2) {
            param.mProductInsurance.recommendInsuranceList?.forEach { productInsurance ->
                productInsurance.select = false
            }
            val defaultRecommendInsurance = param.mProductInsurance.recommendInsuranceList
                    ?.firstOrNull { it.default == 1 }
            defaultRecommendInsurance?.let {
                it.select = true
                insuranceCurrent.selectedRecProductInsurance = it
            }
        } else {
            // With no kept choices, or with no offered product matching them, insuranceCurrent
            // stays as it was for the steps below.
            if (param.mCurrentInsuranceData!= null) {
                var findProductInsuranceItem = false
                if (param.mUserOrder.needInsurance == 1) {
                    val selectProductInsurances = param.mProductInsurance.recommendInsuranceList
                            ?.filter { TextUtil.equals(it.caseCode,
                                    param.mCurrentInsuranceData
                                            ?.selectedRecProductInsurance?.caseCode) }

                    if (selectProductInsurances != null) {
                        for (productInsurance in selectProductInsurances) {
                            productInsurance.select = true
                            findProductInsuranceItem = true
                        }
                    }
                }

                if (findProductInsuranceItem) {
                    param.mCurrentInsuranceData?.selectedRecProductInsurance?.select = true
                    // The kept choices are copied, so later edits do not change the object held by
                    // param.
                    insuranceCurrent = param.mCurrentInsuranceData!!.copy()
                }
            }

            // resolveSelectedProduct overwrites the selected product again, so the order's own
            // case code, or the default product, wins over the copied one. Fee, total and end date
            // are derived only when a product is found.
            resolveSelectedProduct()?.let {
                applyGuaranteedFee()
                applyTotalFee()
                applyEndDate(mView)
            }
        }
    }

    /**
     * With no insurance on the order the case code is empty, which makes selectProductByCode fall
     * back to the default product.
     */
    private fun resolveSelectedProduct(): RecommendProductInsurance? {
        return selectProductByCode(getOrderCaseCode())
    }

    /**
     * Stores the first fee tier of the order's product that covers the order's protectDays,
     * together with those days. A tier with a positive max matches when min <= days <= max. A tier
     * with max of zero or less matches when min <= days and the product's maxProtectDays is no
     * larger than that max. Example: 10 days with tiers 1–7 and 8–15 picks 8–15. No match leaves
     * both fields unchanged.
     */
    private fun applyGuaranteedFee() {
        val orderInsurance = param.mUserOrder.orderInsurance
        orderInsurance?.let { it ->
            it.recommendProductInsurance?.let { productInsurance ->
                productInsurance.feeDescList?.let { feeDescList ->
                    val mFeeDesc = feeDescList.filter {
                        return@filter it.min <= orderInsurance.protectDays && (if (it.max > 0) {
                                    orderInsurance.protectDays <= it.max }
                                else {
                                    orderInsurance.recommendProductInsurance!!.maxProtectDays <= it.max }) }

                    if (mFeeDesc.isNotEmpty()) {
                        val matchFeeDesc = mFeeDesc[0]
                        insuranceCurrent.guaranteedFeeDesc = matchFeeDesc
                        insuranceCurrent.guaranteedInputDays =
                                param.mUserOrder.orderInsurance!!.protectDays
                    }
                }
            }
        }
    }

    /**
     * The total is the order's single price times the order's applicant count, for example 50 × 3
     * = 150. With no selected product it is set to 0. With no order insurance or no applicant list
     * it is left unchanged.
     */
    private fun applyTotalFee() {
        val orderInsurance = param.mUserOrder.orderInsurance
        if (orderInsurance != null && param.mUserOrder.applicantList != null) {
            if (insuranceCurrent.selectedRecProductInsurance == null) {
                insuranceCurrent.totalPayFee = 0
                return
            }

            insuranceCurrent.totalPayFee = (orderInsurance.singlePayAmount
                    * param.mUserOrder.applicantList!!.size)
        }
    }

    /**
     * 控制是否显示详细信息
     */
    private fun updateViewVisibility() {
        // Passes 8 when no product is chosen or the insurance type is 3, and 0 in every other
        // case.
        with(mView) {
            if (insuranceCurrent.selectedRecProductInsurance == null) {
                setSelectedIndex(8)
            } else {
                if (param.mProductInsurance.insuranceType == 3) {
                    setSelectedIndex(8)
                } else {
                    setSelectedIndex(0)
                }
            }
        }
    }

    private fun assignRecommendIndexes() {
        // Stamps each offered product with its 0-based position in the list.
        param.mProductInsurance.recommendInsuranceList?.forEachIndexed { index, productInsurance -> productInsurance.index = (index) }
    }

    private fun getOrderCaseCode(): String? {
        // Starts as empty rather than null, so a missing order product reads as no code and leads
        // to the default product.
        var caseCode = ""
        val orderInsurance = param.mUserOrder.orderInsurance
        if (orderInsurance != null && orderInsurance.recommendProductInsurance != null) {
            caseCode = orderInsurance.recommendProductInsurance!!.caseCode
        }

        return caseCode
    }

    /**
     * Marks and returns the first product whose default is 1, or null if there is none. The caller
     * clears the other select flags first.
     */
    private fun selectDefaultProduct(): RecommendProductInsurance? {
        var selectedRecommendInsurance: RecommendProductInsurance? = null
        for (productInsurance in param.mProductInsurance.recommendInsuranceList.orEmpty()) {
            if (productInsurance.default == 1) {
                productInsurance.select = true
                selectedRecommendInsurance = productInsurance
                break
            }
        }
        return selectedRecommendInsurance
    }

    /**
     * Marks and returns the first product whose case code equals the given one. TextUtils.equals
     * treats two nulls as equal.
     */
    private fun findProductByCode(caseCode: String?): RecommendProductInsurance? {
        var selectedRecommendInsurance: RecommendProductInsurance? = null

        for (productInsurance in param.mProductInsurance.recommendInsuranceList.orEmpty()) {
            if (TextUtils.equals(productInsurance.caseCode, caseCode)) {
                productInsurance.select = true
                selectedRecommendInsurance = productInsurance
                break
            }
        }
        return selectedRecommendInsurance
    }

    /**
     * Clears every select flag, then selects by code, or picks the default when the code is empty.
     * The result, possibly null, becomes the current selection. When the offered list is null or
     * empty nothing changes and the existing selection is returned.
     */
    private fun selectProductByCode(caseCode: String?): RecommendProductInsurance? {
        if (param.mProductInsurance.recommendInsuranceList.orEmpty()
                .isNotEmpty()) {
            param.mProductInsurance.recommendInsuranceList.orEmpty()
                    .forEach { it.select = false }

            insuranceCurrent.selectedRecProductInsurance = if (TextUtil.isEmpty(caseCode))
                selectDefaultProduct() else findProductByCode(caseCode)
        }

        return insuranceCurrent.selectedRecProductInsurance
    }

    /**
     * 刷新确认按钮状态
     */
    fun refreshButtons() {
        // Redraws the insurance area and the detail visibility before setting the buttons.
        refreshViewState()

        // For counts 0 and 2, the submit button and the loading flag follow whether a product is
        // selected. Every other count enables submit and turns loading off.
        with(mView) {
            if (insuranceCount == 0 || insuranceCount == 2) {
                if (insuranceCurrent.selectedRecProductInsurance == null) {
                    setLoading(false)
                    setSubmitEnabled(false)
                } else {
                    setLoading(true)
                    setSubmitEnabled(true)
                }
            } else {
                setLoading(false)
                setSubmitEnabled(true)
            }
        }
    }

    /**
     * 显示保证天数详情
     */
    fun showGuaranteeDetail() {
        // The days input opens only once a fee tier is known, prefilled with the current days.
        if (insuranceCurrent.guaranteedFeeDesc != null) {
            mView.showGuaranteedDaysInput(insuranceCurrent.guaranteedFeeDesc!!,
                    insuranceCurrent.guaranteedInputDays)
        }
    }

    /**
     * Lists the selected product's fee tiers. Does nothing when there is no product or no tier
     * list.
     */
    fun showFeeDescList() {
        if (insuranceCurrent.selectedRecProductInsurance != null) {
            insuranceCurrent.selectedRecProductInsurance?.let {
                it.feeDescList?.let { feeDescList ->
                    mView.showGuaranteedDaysSelect(feeDescList, "")
                }
            }
        }
    }

    /**
     * 生效日期弹窗
     * 开始选择生效日期
     */
    fun startEffectiveDateSelect() {
        // Without a product there is nothing to quote, so the picker does not open.
        if (insuranceCurrent.selectedRecProductInsurance == null) {
            return
        }

        val view = mView

        // Loads the visa country's holidays first. The picker opens only from the success
        // callback; a network failure shows a toast instead.
        DataManager.otherConfigManager.getVisaCountryHolidayByCountryCode(view.context,
                param.mUserOrder.visaCountryId,
                object : OtherConfigManager.VisaCountryHolidayCallback {
                    override fun success(holidayDateList: ArrayList<String>) {
                        val dataParam = SelectDateAct.SelectDataParam()
                        var needDay: Int = 0
                        // Counts other than 2 pass the order's needDays, the holiday list and the
                        // earliest-date icon. Count 2 leaves needDay at 0 and turns the holiday
                        // tip off.
                        if (view.insuranceCount != 2) {
                            needDay = param.mUserOrder.needDays
                            dataParam.holidayList = holidayDateList
                            dataParam.showEarliestIcon = true
                        } else {
                            dataParam.showHolidayTip = false
                        }

                        dataParam.needDay = needDay
                        dataParam.requestCode = 167
                        // Preselects the current start date as parsed by DateUtils.
                        dataParam.selectCalendar = buildEffectiveDateCalendar()
                        val titleName = ResourceUtils.getString2(R.string.select_effective_date)
                        dataParam.titleName = titleName
                        dataParam.visaForm = param.mUserOrder.visaForm
                        SelectDateAct.start(view.context, dataParam)
                    }

                    override fun netError(msg: String) {
                        view.showErrorToast(R.string.net_error)
                    }
                }, true)
    }

    /**
     * 修改了生效日期
     */
    fun changeEffectiveDate(effectiveDateStr: String) {
        LogUtils.d(TAG, "changeEffectiveDate>>effectiveDateStr>>$effectiveDateStr")
        LogUtils.d(TAG, "effectiveDateReqStr>>${insuranceCurrent.effectiveDateReqStr}")

        // Re-quotes only on a real change. The stored date is updated when the quote succeeds, or
        // at once when another input is missing.
        if (!TextUtils.equals(effectiveDateStr, insuranceCurrent.effectiveDateReqStr)) {
            requestInsuranceTry(insuranceCurrent.selectedRecProductInsurance,
                    effectiveDateStr,
                    insuranceCurrent.guaranteedFeeDesc,
                    insuranceCurrent.guaranteedInputDays)
        }
    }

    fun changeFeeDesc(feeDesc: FeeDesc) {
        // Choosing the same tier again (compared with equals) does nothing. A new tier resets the
        // days. With a positive step the days become min + step - 1, so min 8 and step 7 give 14.
        // Otherwise they become the tier's max, for example 30.
        if (feeDesc != insuranceCurrent.guaranteedFeeDesc) {
            if (feeDesc.step > 0) {
                requestInsuranceTry(insuranceCurrent.selectedRecProductInsurance,
                        insuranceCurrent.effectiveDateReqStr, feeDesc, feeDesc.min + feeDesc.step - 1)
            } else {
                requestInsuranceTry(insuranceCurrent.selectedRecProductInsurance,
                        insuranceCurrent.effectiveDateReqStr, feeDesc, feeDesc.max)
            }
        }
    }

    /**
     * 推荐产品发生变化，比如换一家保险公司
     */
    fun changeSelectedProduct(recProductInsurance: RecommendProductInsurance) {
        LogUtils.d(TAG,
                "changeCurrentSelectRecProductInsurance>>RecommendProductInsurance>>${recProductInsurance.caseCode}")
        LogUtils.d(TAG,
                "selectedRecProductInsurance>>${insuranceCurrent.selectedRecProductInsurance?.caseCode}")

        // Tapping the product that is already selected turns insurance off, but only when the visa
        // product does not require it; otherwise nothing changes. A different product is selected
        // at once, without a quote. Its tier, days and end date are cleared and the total goes to
        // 0, so no price exists until a tier is picked.
        if (TextUtils.equals(recProductInsurance.caseCode,
                        insuranceCurrent.selectedRecProductInsurance?.caseCode)) {
            /* 两次选择了同一家公司 */
            if (param.mUserOrder.visaProductNeedInsurance != 1) {
                //如果保险不是必须的 就需要做清除保险的处理
                clearInsuranceSelection()
            }
        } else {
            //如果选择其它保险计划
            selectProductByCode(recProductInsurance.caseCode)
            mView.setSubmitEnabled(true)
            mView.setLoading(true)
            resetGuarantee()
            insuranceCurrent.totalPayFee = 0
        }

        // Redraws in every case, including a re-tap of a required product where nothing else
        // happened.
        refreshViewState()
    }

    /**
     * Clears everything derived from a tier. The product and the start date stay as they are.
     */
    private fun resetGuarantee() {
        insuranceCurrent.guaranteedFeeDesc = null
        insuranceCurrent.guaranteedInputDays = 0
        insuranceCurrent.endDate = ""
        refreshViewState()
        mView.hideLoading5()
    }

    private fun refreshViewState() {
        mView.showInsuranceLoading()
        updateViewVisibility()
    }

    /**
     * 修改了保障天数
     */
    fun changeGuaranteedDays(guaranteedDays: Int) {
        LogUtils.d(TAG, "changeGuaranteedDaysInput>>guaranteedDays>>$guaranteedDays")
        LogUtils.d(TAG, "guaranteedInputDays>>${insuranceCurrent.guaranteedInputDays}")

        // Re-quotes with the new day count only when it differs. The current tier is sent
        // unchanged and the count is not checked against it here.
        if (guaranteedDays != insuranceCurrent.guaranteedInputDays) {
            requestInsuranceTry(insuranceCurrent.selectedRecProductInsurance,
                    insuranceCurrent.effectiveDateReqStr, insuranceCurrent.guaranteedFeeDesc, guaranteedDays)
        }
    }

    /**
     * Turns insurance off for the order: needInsurance becomes 0, all products are deselected, the
     * total and guarantee are cleared, and submit is disabled. The offered list must be non-null
     * here, or the !! throws.
     */
    private fun clearInsuranceSelection() {
        param.mUserOrder.needInsurance = 0
        param.mProductInsurance.recommendInsuranceList!!.forEach {
            it.select = false
        }
        insuranceCurrent.selectedRecProductInsurance = null
        insuranceCurrent.totalPayFee = 0
        resetGuarantee()
        refreshViewState()
        mView.setSubmitEnabled(false)
        mView.setLoading(false)
    }

    /**
     * @param newSelectedRecProductInsurance 客户期望的保障公司
     * @param newEffectiveDateStr            客户期望的保障开始时间
     * @param newFeeDesc                     客户想要选择的保障设置
     * @param newGuaranteedDaysInput         客户想要输入保障天数
     */
    private fun requestInsuranceTry(newSelectedRecProductInsurance: RecommendProductInsurance?,
                                    newEffectiveDateStr: String, newFeeDesc: FeeDesc?, newGuaranteedDaysInput: Int) {

        LogUtils.d(TAG, "newSelectedRecProductInsurance == null>>${newSelectedRecProductInsurance == null}")
        LogUtils.d(TAG, "TextUtils.isEmpty(newEffectiveDateStr)>>${TextUtil.isEmpty(newEffectiveDateStr)}")
        LogUtils.d(TAG, "newFeeDesc == null>>${newFeeDesc == null}")
        LogUtils.d(TAG, "guaranteedDays == 0>>${newGuaranteedDaysInput == 0}")

        // Any missing input makes a quote impossible, so the partial choices are stored as they
        // are and the view is redrawn on the UI thread. A day count of 0 counts as missing.
        if (newSelectedRecProductInsurance == null
                || TextUtil.isEmpty(newEffectiveDateStr)
                || newFeeDesc == null || newGuaranteedDaysInput == 0) {
            insuranceCurrent.selectedRecProductInsurance = newSelectedRecProductInsurance
            insuranceCurrent.guaranteedInputDays = newGuaranteedDaysInput
            insuranceCurrent.guaranteedFeeDesc = newFeeDesc
            insuranceCurrent.effectiveDateReqStr = newEffectiveDateStr

            ThreadUtils.runOnUiThread { refreshViewState() }
            return
        }

        // Only a complete set of choices reaches the server. State is committed only in success,
        // so a failed quote keeps the previous choices on screen.
        mView.showLoadingToastForce(R.string.loadingCN)
        addDisposable2(InsuranceTryProtocol2(InsuranceTryProtocol2.InsuranceTryParam(param.mUserOrder.userOrderId,
                newSelectedRecProductInsurance.caseCode, newEffectiveDateStr,
                newGuaranteedDaysInput, param.mProductInsurance.insuranceType))
                .executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<InsuranceTry>(mView) {
                    override fun success(data: InsuranceTry) {
                        insuranceCurrent.selectedRecProductInsurance = newSelectedRecProductInsurance
                        insuranceCurrent.guaranteedInputDays = newGuaranteedDaysInput
                        insuranceCurrent.guaranteedFeeDesc = newFeeDesc
                        insuranceCurrent.effectiveDateReqStr = newEffectiveDateStr
                        insuranceCurrent.totalPayFee = data.fee
                        // The end date is derived from the start date and days just committed.
                        insuranceCurrent.endDate = OrderInsurance.computeEndDate(insuranceCurrent.effectiveDateReqStr,
                                insuranceCurrent.guaranteedInputDays)

                        // Count 2 also reconciles the eligible applicants, without opening
                        // payment. Other counts only redraw.
                        if (mView.insuranceCount == 2) {
                            handleInsuranceTry(data, mView, false)
                        } else {
                            refreshViewState()
                        }
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        // Server error code -2 shows a dialog whose confirm button dials the
                        // hotline. Every other failure goes to CommonSubscriber's default
                        // handling.
                        if (apiError.errorType == ApiErrorModel.ErrorType.SERVER_ERROR && apiError.code == -2) {
                            if (mFailureDialog == null) {
                                mFailureDialog = AccountDialogUtils.getInstance()
                                        .createAccountDialogWithTitle(mView.context,
                                                "提示", apiError.message, "呼叫客服", "取消",
                                                "#333333", "#333333",
                                                View.OnClickListener {
                                                    PhoneUtils.dial(DataManager
                                                            .otherConfigManager.consumerHotline)
                                                    SensorsDataAutoTrackHelper.trackViewOnClick(it) },
                                                View.OnClickListener {
                                                        SensorsDataAutoTrackHelper.trackViewOnClick(it) }, true)
                            }
                            mFailureDialog?.show()
                            // The loading toast shown before the request is hidden here, because
                            // this branch skips the default failure handling.
                            mView.hideLoading()
                        } else {
                            super.failure(apiError)
                        }
                    }
                }))
    }

    private fun buildEffectiveDateCalendar(): Calendar? {
        return DateUtils.parseCalendar(insuranceCurrent.effectiveDateReqStr)
    }


    /**
     * Read-only access for the view to the current start date.
     */
    val effectiveDateReqStr2: String
        get() = insuranceCurrent.effectiveDateReqStr

    /**
     * @return false if submit data is invalid
     */
    private fun validateBeforePay(): Boolean {
        val view = mView
        return when {
            insuranceCurrent.selectedRecProductInsurance == null -> {
                if (view.insuranceCount == 2) {
                    mView.showErrorToast(R.string.error_tip_insurance_product)
                } else {
                    postOrderRefreshEvent()
                    view.finish()
                }
                false
            }
            param.mProductInsurance.insuranceType == 1
                    && TextUtil.isEmpty(insuranceCurrent.effectiveDateReqStr) -> {
                mView.showErrorToast(R.string.error_tip_effective_date)
                mView.refreshInsurance()
                false
            }
            insuranceCurrent.guaranteedFeeDesc == null -> {
                mView.showErrorToast(R.string.error_tip_guaranteed_days)
                mView.showInsuranceError()
                false
            }
            else -> true
        }
    }

    /**
     * Marks the order as not needing insurance and posts a refresh event that carries the order.
     */
    private fun postOrderRefreshEvent() {
        param.mUserOrder.needInsurance = 0
        EventBus.getDefault().post(FillInsuranceInfoRefreshEvent(
                param.mUserOrder, FillInsuranceInfoRefreshEvent.FunType.ForFillInInsuranceInfo))
    }


    /**
     * Count 2 pays after a fresh quote. Other counts quote, then submit the insurance to the
     * order.
     */
    fun onPayClick() {
        if (validateBeforePay()) {
            if (mView.insuranceCount == 2) {
                insuranceTryBeforePay(mView)
            } else {
                sendInsuranceTryRequestBeforeSubmit()
            }
        }
    }

    /**
     * Quotes again with the stored choices, so the fee and the eligible applicants are current
     * when the pay dialog opens. Failures use CommonSubscriber's default handling.
     */
    private fun insuranceTryBeforePay(view: IFillInInsuranceContract.View) {
        insuranceCurrent.selectedRecProductInsurance?.let {
            addDisposable2(InsuranceTryProtocol2(InsuranceTryProtocol2.InsuranceTryParam(param.mUserOrder.userOrderId,
                    it.caseCode, insuranceCurrent.effectiveDateReqStr, insuranceCurrent.guaranteedInputDays,
                    param.mProductInsurance.insuranceType)).executeWithLifecycle()
                    .subscribeWith(object : CommonSubscriber<InsuranceTry>(view as BaseView) {
                        override fun success(data: InsuranceTry) {
                            handleInsuranceTry(data, view, true)
                        }
                    }))
        }
    }

    /**
     * Compares the quote's eligible applicants with those on screen. An empty eligible list shows
     * a blocking notice; its button posts an order refresh and closes the screen. The method then
     * returns without touching any state.
     */
    private fun handleInsuranceTry(insuranceTry: InsuranceTry, mView: IFillInInsuranceContract.View, isFromPayClick: Boolean) {
        val insuranceAssistApplicants = insuranceTry.applicants
        val commonApplicants: List<Applicant> = insuranceAssistApplicants.orEmpty().let {
            if (!it.isNotEmpty()) {
                PdvDialog.PdvDialogBuilder(mView.context)
                        .title(R.string.important_tip)
                        .content("没有符合购买条件的被保人")
                        .showCancelBtn(false)
                        .canOutSizeClickCancel(false)
                        .confirmClickListener(R.string.know_text, object : PdvDialog.OnPdvDialogClickListener {
                            override fun click(pdvDialog: PdvDialog?) {
                                val userFunEvent = UserOrderEvent()
                                userFunEvent.needRefresh = true
                                userFunEvent.userOrder = param.mUserOrder
                                EventBus.getDefault().post(userFunEvent)
                                mView.finish()
                            }
                        }).show()
                // This return leaves handleInsuranceTry itself, not only the let block, so nothing
                // below runs.
                return
            } else {
                return@let it
            }
        }

        // Keeps the on-screen applicants whose orderApplicantId is among the eligible ones.
        var selectedApplicants = getApplicantList().filter {
            val matchApplicants: Any? = commonApplicants.find { appm ->
                appm.orderApplicantId == it.orderApplicantId }
            if (matchApplicants != null) {
                return@filter true
            } else {
                return@filter false
            } }

        // A size difference means the eligible set changed. Example: three on screen and two
        // eligible. The two are stored, the fee is taken, listeners are told to refresh and a
        // toast is shown. Payment does not open, so the user must tap pay again.
        if ((commonApplicants.size != getApplicantList().size)
                || commonApplicants.size != selectedApplicants.size) {
            // Clearing the paused list makes getApplicantList use onResumSelectApplicants
            // from now on.
            onPauseSelectApplicants = null
            onResumSelectApplicants = commonApplicants
            insuranceCurrent.totalPayFee = insuranceTry.fee
            val userFunEvent = UserOrderEvent()
            userFunEvent.needRefresh = true
            userFunEvent.userOrder = param.mUserOrder
            EventBus.getDefault().post(userFunEvent)
            mView.showInsuranceLoading()
            mView.showInfoToast("被保人已变更~")
            return
        }
        // The sets match, so the quoted fee stands. The payment dialog opens only when this was
        // reached from the pay button.
        insuranceCurrent.totalPayFee = insuranceTry.fee
        mView.showInsuranceLoading()
        if (isFromPayClick) {
            showPayDialog(mView)
        }
    }

    /**
     * Shows the total with WeChat and Alipay choices, which map to pay types 0 and 1 in
     * fetchInsurancePay.
     */
    private fun showPayDialog(view: IFillInInsuranceContract.View) {
        PayModel.showPayDialog(view.context as BaseActivity,
                insuranceCurrent.totalPayFee, object : PayModel.PayClickListener {
            override fun onWechatPay() {
                fetchInsurancePay(0)
            }

            override fun onAlipayPay() {
                fetchInsurancePay(1)
            }
        })
    }

    /**
     * Requests payment data for the current choices, then hands it to the matching payment call.
     * Type 1 runs Alipay on the default thread pool with the view's handler, which is read on the
     * calling thread first. Type 0 starts WeChat pay tagged for insurance. Any other type does
     * nothing after the request.
     */
    private fun fetchInsurancePay(payType: Int) {
        val view = mView
        insuranceCurrent.selectedRecProductInsurance?.let {
            addDisposable2(InsurancePayProtocol(InsurancePayProtocol.InsurancePayParam(param.mUserOrder.userOrderId, it.caseCode, insuranceCurrent.effectiveDateReqStr,
                    insuranceCurrent.guaranteedInputDays, param.mProductInsurance.insuranceType, payType)).executeWithLifecycle()
                    .subscribeWith(object : CommonSubscriber<InsurancePay>(view as BaseView) {
                        override fun success(data: InsurancePay) {
                            if (payType == 1) {
                                val handler = view.handler
                                ThreadUtils.postToDefaultPool{
                                    PayModel.payWithAlipay(view.context as BaseActivity,
                                            data.alipay, 1000001, handler)
                                }
                            } else if (payType == 0) {
                                // The response object itself is passed as the WeChat request data.
                                PayModel.payWithWechat(view.context as BaseActivity, data as PayRequestInfo, PayEvent.PayFunc.sPayForInsurancePay)
                            }
                        }
                    }))
        }
    }

    fun onPaySuccess() {
        mView.showSuccessToast("支付成功")
        showPaySuccess(mView)
    }

    /**
     * Gives each applicant whose status is not 6, 7, 8 or 14–17 a new insurance record with status
     * 0 and an even share of the total; for example, 300 across 3 applicants is 100 each. The
     * order refresh and pay-success events are posted after a delay.
     */
    private fun showPaySuccess(view: IFillInInsuranceContract.View) {
        val applicants: List<Applicant>? = param.mUserOrder.applicantList?.filter {
            when (it.applicantStatus) {
                7, 8, 6, 14, 15, 16, 17 ->
                    return@filter false
                else ->
                    return@filter true }
        }

        if (applicants != null) {
            applicants.forEach { applicant ->
                val applicantInsurance = ApplicantInsurance()
                applicantInsurance.applicantInsuranceStatus = 0
                applicantInsurance.userPayAmountForInsurance = insuranceCurrent.totalPayFee / applicants.size
                applicantInsurance.insuranceOrderPdf = ""
                applicantInsurance.policyNum = ""
                applicant.applicantInsurance = applicantInsurance
            }
        }

        val userFunEvent = UserOrderEvent()
        userFunEvent.pageIndex = 100003
        userFunEvent.userOrder = param.mUserOrder
        userFunEvent.needRefresh = true
        view.setDuration(1000)
        // Both events are posted 1000 ms later, through the view's runDelayed.
        view.runDelayed(Runnable {
            EventBus.getDefault().post(userFunEvent)
            EventBus.getDefault().post(InsurancePaySuccess(param.mUserOrder))
        }, 1000)
    }


    /**
     * Chains a quote and the submit on the IO scheduler. flatMap sends the submit only after
     * ResponseFunction accepts the quote's response, so a failed quote skips the submit. Both
     * requests use the same stored choices and the product captured at the start. The result is
     * handled on the main thread.
     */
    private fun sendInsuranceTryRequestBeforeSubmit() {
        insuranceCurrent.selectedRecProductInsurance?.let {
            addDisposable2(InsuranceTryProtocol2(InsuranceTryProtocol2.InsuranceTryParam(param.mUserOrder.userOrderId,
                    it.caseCode, insuranceCurrent.effectiveDateReqStr, insuranceCurrent.guaranteedInputDays,
                    param.mProductInsurance.insuranceType)).createObservable()
                    .subscribeOn(Schedulers.io())
                    .flatMap(object : ResponseFunction<InsuranceTry, OrderInsurance>() {
                        override fun convert(data: InsuranceTry): ObservableSource<BaseResponse<OrderInsurance>> {
                            return InsuranceSubmitProtocol2(InsuranceSubmitProtocol2.InsuranceSubmitParam(param.mUserOrder.userOrderId,
                                    it.caseCode, insuranceCurrent.effectiveDateReqStr, insuranceCurrent.guaranteedInputDays,
                                    param.mProductInsurance.insuranceType)).createObservable()
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : CommonSubscriber<OrderInsurance>(mView) {
                        override fun success(data: OrderInsurance) {
                            // The submitted insurance replaces the order's insurance before the
                            // order is reloaded.
                            param.mUserOrder.orderInsurance = data
                            refreshOrderInfo(mView)
                        }
                    }))
        }
    }


    /**
     * Reloads the order and posts it with needInsurance set to 1 and the current choices attached.
     * On failure it posts the local order with the same flag instead. The completion step shows a
     * success toast for count 1 and closes the screen for other counts.
     */
    private fun refreshOrderInfo(view: IFillInInsuranceContract.View) {
        addDisposable2(OrderQueryProtocol2(view.context, param.mUserOrder.userOrderId).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<UserOrder>(view as BaseView, false) {
                    override fun success(data: UserOrder) {
                        data.needInsurance = 1
                        val userFunEvent = FillInsuranceInfoRefreshEvent(data, FillInsuranceInfoRefreshEvent.FunType.ForFillInInsuranceInfo)
                        userFunEvent.mCurrentInsuranceData = insuranceCurrent
                        EventBus.getDefault().post(userFunEvent)
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        param.mUserOrder.needInsurance = 1
                        // This is the same live state object that the success path attaches.
                        val insuranceCopy = getSelectedInsuranceData()
                        val userFunEvent = FillInsuranceInfoRefreshEvent(param.mUserOrder, FillInsuranceInfoRefreshEvent.FunType.ForFillInInsuranceInfo)
                        userFunEvent.mCurrentInsuranceData = insuranceCopy
                        EventBus.getDefault().post(userFunEvent)
                    }

                    override fun onComplete() {
                        if (view.insuranceCount == 1) {
                            view.showSuccessToast("修改生效日期成功")
                            view.setDuration(1000)
                        } else {
                            view.hideLoading()
                            view.finish()
                        }
                    }
                }))
    }

    /**
     * 存在未提交的修改时弹出确认框，否则直接返回
     */
    fun onBackClick() {
        // With unsaved changes, a dialog offers to continue or to give up. Giving up behaves like
        // leaving with no changes: when no product is selected it first posts the no-insurance
        // refresh, then closes the screen.
        if (hasInsuranceChanged()) {
            if (onBackDialog == null) {
                onBackDialog = AccountDialogUtils.getInstance().createAccountDialogWithTitle(
                        mView.context,
                        "提示",
                        "您的保险信息尚未确定提交，是否放弃填写？",
                        "继续填写",
                        "放弃",
                        "#333333",
                        "#333333",
                        View.OnClickListener {
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        },
                        View.OnClickListener {
                            // Giving up with nothing selected reports the order as not needing
                            // insurance before closing.
                            if (insuranceCurrent.selectedRecProductInsurance == null) {
                                postOrderRefreshEvent()
                            }
                            mView.finish()
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }, true)
            }
            onBackDialog?.show()
        } else {
            if (insuranceCurrent.selectedRecProductInsurance == null) {
                postOrderRefreshEvent()
            }
            mView.finish()
        }
    }

    /**
     * No selected product counts as unchanged. Without order insurance, a non-default product is a
     * change, and the default product is a change unless days are -1. When the order's insurance
     * has a product, any difference in case code, days, start date (for type 1 only) or insurance
     * type is a change. Example: the order has product X for 10 days and the user keeps X with 12
     * days, so the result is true. Order insurance without a product reports no change.
     */
    fun hasInsuranceChanged(): Boolean {
        if (insuranceCurrent.selectedRecProductInsurance == null) {
            return false
        }

        if (param.mUserOrder.orderInsurance == null
                && (insuranceCurrent.selectedRecProductInsurance != null
                        && (insuranceCurrent.selectedRecProductInsurance?.default == 0))) {
            return true
        }

        if (param.mUserOrder.orderInsurance == null
                && (insuranceCurrent.selectedRecProductInsurance != null
                        && (insuranceCurrent.selectedRecProductInsurance?.default == 1)
                        && insuranceCurrent.guaranteedInputDays != -1)) {
            return true
        }

        if (param.mUserOrder.orderInsurance?.recommendProductInsurance != null) {
            val orderCaseCode: String? = param.mUserOrder.orderInsurance
                    ?.recommendProductInsurance
                    ?.caseCode
            if (!TextUtils.equals(orderCaseCode, insuranceCurrent.selectedRecProductInsurance?.caseCode)
                    || param.mUserOrder.orderInsurance?.protectDays != insuranceCurrent.guaranteedInputDays) {
                return true
            }

            if (param.mProductInsurance.insuranceType == 1) {
                if (!TextUtils.equals(param.mUserOrder.orderInsurance?.startDate,
                        insuranceCurrent.effectiveDateReqStr)) {
                    return true
                }
            }

            if (param.mProductInsurance.insuranceType != param.mUserOrder.orderInsurance?.insuranceType) {
                return true
            }
        }

        return false
    }

    /**
     * Type 1 gets the first tip; every other type gets the second.
     */
    fun getInsuranceTip(): String {
        if (param.mProductInsurance.insuranceType == 1) {
            return ResourceUtils.getString2(R.string.insurance_tip_1)
        } else {
            return ResourceUtils.getString2(R.string.insurance_tip_2)
        }
    }

    /**
     * 构建购买保险协议的相关文字
     */
    fun buildDeclareText(cnt: Context): SpannableStringBuilder {
        val declareText = SpannableStringBuilder()
        val text1 = ResourceUtils.getString2(R.string.insurance_declare_text_1)
        val text2 = ResourceUtils.getString2(R.string.insurance_declare_text_2)
        val comma = ResourceUtils.getString2(R.string.comma)
        val insuranceClause = ResourceUtils.getString2(R.string.insurance_instruction)
        val insuranceDeclare = ResourceUtils.getString2(R.string.insurance_declare)
        val claimsUrl = ResourceUtils.getString2(R.string.the_distance_of_settlement_claim)
        val insuranceClausePos = text1.length
        val insuranceDeclarePos = insuranceClausePos + insuranceClause.length + 1
        val claimsUrlPos = insuranceDeclarePos + insuranceDeclare.length + 1
        declareText.append(text1).append(insuranceClause).append(comma).append(insuranceDeclare)
                .append(comma).append(claimsUrl).append(text2)
        setClickSpans(cnt, declareText, insuranceClausePos, insuranceDeclarePos - 1,
                insuranceDeclarePos, insuranceDeclarePos + insuranceDeclare.length, claimsUrlPos,
                claimsUrlPos + claimsUrl.length)
        colorDeclareSpans(declareText, insuranceClausePos, insuranceDeclarePos - 1, insuranceDeclarePos,
                insuranceDeclarePos + insuranceDeclare.length, claimsUrlPos, claimsUrlPos + claimsUrl.length)

        return declareText
    }

    /**
     * SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the end of a range take the color. The click
     * spans use exclusive ends.
     */
    private fun colorDeclareSpans(declareText: SpannableStringBuilder, clausePosStart: Int, clausePosEnd: Int,
                                  declarePosStart: Int, declarePosEnd: Int,
                                  urlPosStart: Int, urlPosEnd: Int) {
        val articleColor = ResourceUtils.getColor2(R.color.app_second_text_gray_color)
        declareText.setSpan(ForegroundColorSpan(articleColor), clausePosStart, clausePosEnd,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        declareText.setSpan(ForegroundColorSpan(articleColor), declarePosStart, declarePosEnd,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        declareText.setSpan(ForegroundColorSpan(articleColor), urlPosStart, urlPosEnd,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    }

    /**
     * Each span opens one page for the selected product and turns off the default link underline.
     */
    private fun setClickSpans(context: Context, declareText: SpannableStringBuilder, clausePosStart: Int, clausePosEnd: Int,
                              declarePosStart: Int, declarePosEnd: Int,
                              urlPosStart: Int, urlPosEnd: Int) {
        declareText.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                openClausePage(context)
                SensorsDataAutoTrackHelper.trackViewOnClick(widget)
            }
        }, clausePosStart, clausePosEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        declareText.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                openDeclarePage(context)
                SensorsDataAutoTrackHelper.trackViewOnClick(widget)
            }
        }, declarePosStart, declarePosEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        declareText.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                openClaimPage(context)
                SensorsDataAutoTrackHelper.trackViewOnClick(widget)
            }
        }, urlPosStart, urlPosEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Looks up the selected case code in the offered list and opens that product's claim URL in
     * the web view. Nothing happens with no list, no match or an empty URL.
     */
    private fun openClaimPage(context: Context) {
        param.mProductInsurance.recommendInsuranceList?.let { productInsuranceList ->
            val finalProductInsuranceList: Any? = productInsuranceList.find {
                TextUtil.equals(it.caseCode,
                        insuranceCurrent.selectedRecProductInsurance?.caseCode) }

            if (finalProductInsuranceList != null &&
                    !TextUtil.isEmpty((finalProductInsuranceList as RecommendProductInsurance).claimUrl)) {
                BridgeWebViewActivity.startWithUrl(context, finalProductInsuranceList.claimUrl)
            }
        }
    }

    /**
     * Same lookup as the claim page, but opens the declaration URL.
     */
    private fun openDeclarePage(context: Context) {
        param.mProductInsurance.recommendInsuranceList?.let { productInsuranceList ->
            val finalProductInsuranceList: Any? = productInsuranceList.find {
                TextUtil.equals(it.caseCode,
                        insuranceCurrent.selectedRecProductInsurance?.caseCode) }

            if (finalProductInsuranceList != null &&
                    !TextUtil.isEmpty((finalProductInsuranceList as RecommendProductInsurance).declareUrl)) {
                BridgeWebViewActivity.startWithUrl(context, finalProductInsuranceList.declareUrl)
            }
        }
    }

    /**
     * Same lookup, but opens the clause URL through startWithGoBack.
     */
    private fun openClausePage(context: Context) {
        param.mProductInsurance.recommendInsuranceList?.let { productInsuranceList ->
            val finalProductInsuranceList: Any? = productInsuranceList.find {
                TextUtil.equals(it.caseCode,
                        insuranceCurrent.selectedRecProductInsurance?.caseCode) }

            if (finalProductInsuranceList != null &&
                    !TextUtil.isEmpty((finalProductInsuranceList as RecommendProductInsurance).clauseUrl)) {
                BridgeWebViewActivity.startWithGoBack(context, finalProductInsuranceList.clauseUrl,
                        "",true)
            }
        }
    }

    /**
     * For counts other than 1, sets the end date from the order's own start date and the current
     * days, and only when the order's product has a fee list. Count 1 keeps its previous end date.
     */
    private fun applyEndDate(mView: IFillInInsuranceContract.View) {
        val orderInsurance = param.mUserOrder.orderInsurance

        if (orderInsurance != null && orderInsurance.recommendProductInsurance != null
                && orderInsurance.recommendProductInsurance!!.feeDescList != null) {
            val insuranceCount = mView.insuranceCount
            if (insuranceCount != 1) {
                insuranceCurrent.endDate =
                        OrderInsurance.computeEndDate(orderInsurance.startDate,
                                insuranceCurrent.guaranteedInputDays)
            }
        }
    }
}

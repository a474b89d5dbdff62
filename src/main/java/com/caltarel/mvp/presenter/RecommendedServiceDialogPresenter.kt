/*
 * Drives the recommended-insurance dialog: it holds the user's pending choice of recommended
 * product, effective date, guaranteed-days tier and day count in one shared CurrentInsuranceData,
 * and pushes changes to the view. Each select method compares the new value with that state and
 * hands a candidate selection to sendInsuranceTryRequest. That method stores an incomplete
 * selection locally, or prices a complete one on the server and commits it only on success.
 * Confirming chains a price request into a submit request and writes the result onto the order.
 * Results from the fill-in-info screen come back through onFillInsuranceInfoRefresh and may
 * replace the shared state object.
 */
package com.caltarel.mvp.presenter

import android.content.Context
import android.text.TextUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.bean.event.FillInsuranceInfoRefreshEvent
import com.caltarel.bean.result.insurance.CurrentInsuranceData
import com.caltarel.bean.result.insurance.FeeDesc
import com.caltarel.bean.result.insurance.InsuranceTry
import com.caltarel.bean.result.insurance.OrderInsurance
import com.caltarel.bean.result.insurance.ProductInsurance
import com.caltarel.bean.result.insurance.RecommendProductInsurance
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.BaseResponse
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.network.ResponseFunction
import com.caltarel.http.protocol.user.insurance.InsuranceSubmitProtocol2
import com.caltarel.http.protocol.user.insurance.InsuranceTryProtocol2
import com.caltarel.http.protocol.visa.VisaProductIdQueryProtocol2
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.beforesubmit.IRecommendedServiceDialogContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.datamanager.OtherConfigManager
import com.caltarel.ui.activity.calendar.SelectDateAct
import com.caltarel.ui.activity.insurance.FillInInsuranceInfoAct
import com.caltarel.ui.activity.sf.SFOrderPickUpAct
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.ui.dialog.recommendedservice.RecommendedServiceDialog
import com.caltarel.utils.DateUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.ThreadUtils
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class RecommendedServiceDialogPresenter(view: IRecommendedServiceDialogContract.View) : BasePresenter<IRecommendedServiceDialogContract.View>(view) {
    /**
     * Pending selection shared by every method here. onFillInsuranceInfoRefresh may swap in a
     * different instance, so a reference taken earlier through getInsuranceData can stop being the
     * live one.
     */
    private var currentInsuranceData = CurrentInsuranceData()

    /**
     * Returns silently when no product is selected or the day count is not positive. It does not
     * check the effective date or the fee tier. Otherwise it force-unwraps both arguments, so they
     * must be non-null once a selection exists.
     */
    fun confirmRecommendedService(productInsurance: ProductInsurance?, userOrder: UserOrder?, confirmListener: RecommendedServiceDialog.RecommendServiceDialogConfirmListener?) {
        if (currentInsuranceData.selectedRecProductInsurance == null || currentInsuranceData.guaranteedInputDays <= 0) {
            return
        }
        fetchInsuranceTry(userOrder!!, productInsurance!!, confirmListener)
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast and one highlighted
     * field appear per call. Only insurance type 1 needs an effective date; a missing fee tier
     * fails for every type.
     */
    fun validateInsuranceSelection(productInsurance: ProductInsurance?, userOrder: UserOrder?): Boolean {
        return if (productInsurance == null || userOrder == null) {
            false
        } else if (productInsurance.insuranceType == 1 && TextUtil.isEmpty(currentInsuranceData
                .effectiveDateReqStr)) {
            rootView.showErrorToast(R.string.error_tip_effective_date)
            rootView.showEffectiveDateError()
            false
        } else if (currentInsuranceData.guaranteedFeeDesc == null) {
            rootView.showErrorToast(R.string.error_tip_guaranteed_days)
            rootView.showGuaranteedError()
            false
        } else {
            true
        }
        // effective date && guaranteed days valid
    }

    /**
     * 原订单是否需要更新 brief:新订单所需要的内容为productInsurance和userOrder
     */
    fun needsInsuranceUpdate(productInsurance: ProductInsurance?, userOrder: UserOrder?): Boolean {
        // The first test short-circuits when the order has no recommended product. That guarantees
        // orderInsurance is non-null before isGuaranteedDaysChanged and isEffectiveDateChanged
        // force-unwrap it, so reordering these checks can throw.
        return if (productInsurance != null && userOrder != null) {
            userOrder.orderInsurance?.recommendProductInsurance == null
            //order has no selected insurance products or item related to the current selected data changed
            || isCaseCodeChanged(userOrder) || isGuaranteedDaysChanged(userOrder) || isEffectiveDateChanged(productInsurance, userOrder) || isInsuranceTypeChanged(productInsurance, userOrder)
            // order has no insurance
        } else false
    }

    private fun isCaseCodeChanged(userOrder: UserOrder): Boolean {
        // TextUtils.equals treats two nulls as equal, so a missing case code on both sides is not
        // a change.
        return !TextUtils.equals(userOrder.orderInsurance?.recommendProductInsurance?.caseCode, currentInsuranceData.selectedRecProductInsurance?.caseCode)
    }

    private fun isGuaranteedDaysChanged(userOrder: UserOrder): Boolean {
        // A day count of zero or less is an unset selection and never counts as a change.
        return currentInsuranceData.guaranteedInputDays > 0 && userOrder.orderInsurance!!.protectDays != currentInsuranceData.guaranteedInputDays
    }

    private fun isInsuranceTypeChanged(productInsurance: ProductInsurance, userOrder: UserOrder): Boolean {
        val orderInsurance = userOrder.orderInsurance
        // An order with no insurance object always counts as changed.
        return orderInsurance == null || productInsurance.insuranceType != orderInsurance.insuranceType
    }

    private fun isEffectiveDateChanged(productInsurance: ProductInsurance, userOrder: UserOrder): Boolean {
        // Only type 1 products carry a start date, so other types never report a date change.
        return (productInsurance.insuranceType == 1
                && !TextUtils.equals(userOrder.orderInsurance!!.startDate, currentInsuranceData.effectiveDateReqStr))
    }

    /**
     * Ignores events meant for any other purpose. It copies the order's insurance fields back onto
     * the caller's order before updating the local selection.
     */
    fun onFillInsuranceInfoRefresh(data: UserOrder?, event: FillInsuranceInfoRefreshEvent) {
        if (event.funType != FillInsuranceInfoRefreshEvent.FunType.ForFillInInsuranceInfo) {
            return
        }
        if (data != null) {
            data.needInsurance = event.userOrder.needInsurance
            data.orderInsurance = event.userOrder.orderInsurance
            data.applicantList = event.userOrder.applicantList
        }
        if (event.mCurrentInsuranceData == null) {
            // With no data in the event, it clears the days, fee tier, end date and fee but keeps
            // the chosen product and effective date.
            currentInsuranceData.guaranteedInputDays = 0
            currentInsuranceData.guaranteedFeeDesc = null
            currentInsuranceData.endDate = ""
            currentInsuranceData.totalPayFee = 0
        } else {
            // Adopts the event's object as the new shared state instead of copying its fields into
            // the old one.
            currentInsuranceData = event.mCurrentInsuranceData!!
        }
        refreshView()
    }

    fun initCurrentInsuranceData(userOrder: UserOrder?, productInsurance: ProductInsurance?) {
        // Fills the existing state object in place, so references already handed out stay valid.
        currentInsuranceData.initData(userOrder, productInsurance)
    }

    fun getInsuranceData(): CurrentInsuranceData {
        return currentInsuranceData
    }

    /**
     * 展示脚的输入
     *
     * @param recommendProductInsurance 待选商品
     */
    fun showGuaranteedDaysInputDialog(recommendProductInsurance: RecommendProductInsurance?) {
        // The product argument is checked only for nulls. The dialog itself is built from the
        // stored fee tier and shown only after a tier has been chosen.
        if (recommendProductInsurance == null || recommendProductInsurance.feeDescList == null) {
            return
        }
        val feeDesc = getInsuranceData().guaranteedFeeDesc
        if (feeDesc != null) {
            rootView.showGuaranteedDaysInputSelectDialog(feeDesc, getInsuranceData().guaranteedInputDays)
        }
    }

    /**
     * 展示脚的选项
     *
     * @param recommendProductInsurance 待选商品
     */
    fun showGuaranteedDaysOptions(recommendProductInsurance: RecommendProductInsurance?) {
        if (recommendProductInsurance == null) {
            return
        }
        val feeDescList = recommendProductInsurance.feeDescList
        if (feeDescList == null) {
            return
        }
        // The current days go in as text, so an unset selection shows as "0".
        rootView.showGuaranteedDaysSelectDialog(feeDescList, "" + getInsuranceData().guaranteedInputDays)
    }

    fun showEffectiveDateSelector(userOrder: UserOrder?, productInsurance: ProductInsurance?, currentEffectiveDateCalendar: String) {
        if (productInsurance == null || userOrder == null) {
            return
        }
        // Loads the holiday dates for the order's visa country before opening the picker, so the
        // calendar can take them into account. A network error only shows a toast and opens
        // nothing.
        DataManager.otherConfigManager.getVisaCountryHolidayByCountryCode(rootView.context, userOrder.visaCountryId, object : OtherConfigManager.VisaCountryHolidayCallback {
            override fun success(holidayDateList: ArrayList<String>) {
                // The picker starts from the date the caller passes in, not from the stored
                // effective date string.
                val calendar = DateUtils.parseCalendar(currentEffectiveDateCalendar)
                val selectDataParam = SelectDateAct.SelectDataParam()
                selectDataParam.visaForm = userOrder.visaForm
                selectDataParam.titleName = ResourceUtils.getString2(R.string.select_effective_date)
                selectDataParam.selectCalendar = calendar
                // The picker is started with this fixed request code.
                selectDataParam.requestCode = 167
                selectDataParam.needDay = userOrder.needDays
                selectDataParam.holidayList = holidayDateList
                SelectDateAct.start(rootView.context, selectDataParam)
            }

            override fun netError(msg: String) {
                rootView.showErrorToast(R.string.net_error)
            }
        }, true)
    }

    fun openFillInInsuranceInfo(userOrder: UserOrder) {
        // Looks up the visa product to get fresh insurance settings. The view is refreshed and the
        // fill-in screen opened only when the product carries insurance.
        addDisposable2(VisaProductIdQueryProtocol2(userOrder.visaProductId).executeWithLifecycle().subscribeWith(object : CommonSubscriber<VisaProduct>(rootView) {
            override fun success(result: VisaProduct) {
                val productInsurance = result.productInsurance
                if (productInsurance != null) {
                    rootView.hideLoading()
                    rootView.refreshProductInsurance(productInsurance)
                    val fillInsuranceInfoActParam = FillInInsuranceInfoAct.FillInInsuranceActParam(userOrder, productInsurance)
                    // Passes the same state instance, not a copy, to the fill-in screen.
                    fillInsuranceInfoActParam.mCurrentInsuranceData = currentInsuranceData
                    FillInInsuranceInfoAct.start(rootView.context, fillInsuranceInfoActParam)
                }
            }
        }))
    }

    /**
     * Two requests run as one chain on the IO scheduler: price the selection, then submit it. The
     * price result is not read; it only gates the submit. Both parameter sets are built from the
     * shared state, which must already hold a selected product.
     */
    fun fetchInsuranceTry(userOrder: UserOrder, productInsurance: ProductInsurance, confirmListener: RecommendedServiceDialog.RecommendServiceDialogConfirmListener?) {
        rootView.showLoadingToast(R.string.loadingCN)
        val param = InsuranceTryProtocol2.InsuranceTryParam(userOrder.userOrderId, currentInsuranceData
                .selectedRecProductInsurance!!.caseCode, currentInsuranceData.effectiveDateReqStr, currentInsuranceData.guaranteedInputDays, productInsurance.insuranceType)
        InsuranceTryProtocol2(param).createObservable()
                .subscribeOn(Schedulers.io())
                .flatMap(object : ResponseFunction<InsuranceTry, OrderInsurance>() {
                    override fun convert(data: InsuranceTry): ObservableSource<BaseResponse<OrderInsurance>> {
                        // The submit parameters read the shared state again when the price call
                        // succeeds. A selection changed in between is what gets submitted.
                        val submitParam = InsuranceSubmitProtocol2.InsuranceSubmitParam(userOrder.userOrderId, currentInsuranceData
                .selectedRecProductInsurance!!.caseCode, currentInsuranceData.effectiveDateReqStr, currentInsuranceData.guaranteedInputDays, productInsurance.insuranceType)
                        return InsuranceSubmitProtocol2(submitParam).executeWithLifecycle()
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CommonSubscriber<OrderInsurance>(rootView, false) {
                    override fun success(data: OrderInsurance) {
                        userOrder.orderInsurance = data
                        rootView.hideLoading()
                        rootView.dismiss()
                        // The cast requires the view to be a RecommendedServiceDialog; any other
                        // view implementation fails here.
                        confirmListener?.confirm(rootView as RecommendedServiceDialog)
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        // A server error with code -2 gets a dialog whose confirm button dials the
                        // consumer hotline. Every other failure only shows its message as a toast.
                        if (apiError.errorType == ApiErrorModel.ErrorType.SERVER_ERROR && apiError.code == -2) {
                            rootView.hideLoading()
                            PdvDialog.PdvDialogBuilder(rootView.context)
                                    .title("出错啦!")
                                    .content(apiError.message)
                                    .cancelClickListener(R.string.cancel)
                                    .confirmClickListener("呼叫客服") { dialog -> PhoneUtils.dial(DataManager.otherConfigManager.consumerHotline) }
                                    .show()
                        } else {
                            rootView.showErrorToast(apiError.message)
                        }
                    }
                })
    }

    fun openSfOrderPickUp(context: Context, userOrder: UserOrder) {
        SFOrderPickUpAct.launchPickup(context, userOrder, false)
    }

    /**
     * Picking a tier also picks a default day count. When step > 0 it is min + step - 1, so min 1
     * with step 7 gives 7. Otherwise it is max, so a tier with max 30 and step 0 gives 30.
     * Re-picking a tier equal to the current one does nothing.
     */
    fun selectGuaranteedFeeDesc(userOrder: UserOrder, productInsurance: ProductInsurance, feeDesc: FeeDesc) {
        if (feeDesc != currentInsuranceData.guaranteedFeeDesc) {
            if (feeDesc.step > 0) {
                sendInsuranceTryRequest(userOrder, productInsurance, currentInsuranceData.selectedRecProductInsurance, currentInsuranceData.effectiveDateReqStr, feeDesc,
                        feeDesc.min + feeDesc.step - 1)
            } else {
                sendInsuranceTryRequest(userOrder, productInsurance, currentInsuranceData.selectedRecProductInsurance, currentInsuranceData.effectiveDateReqStr, feeDesc,
                        feeDesc.max)
            }
        }
    }

    fun selectGuaranteedDays(userOrder: UserOrder, productInsurance: ProductInsurance, days: Int) {
        // Keeps the current tier, so the new count is priced under it.
        if (days != currentInsuranceData.guaranteedInputDays) {
            sendInsuranceTryRequest(userOrder, productInsurance, currentInsuranceData.selectedRecProductInsurance, currentInsuranceData.effectiveDateReqStr,
                    currentInsuranceData.guaranteedFeeDesc, days)
        }
    }

    fun selectEffectiveDate(userOrder: UserOrder, productInsurance: ProductInsurance, effectiveDateStr: String) {
        // A date equal to the stored one sends nothing.
        if (!TextUtils.equals(effectiveDateStr, currentInsuranceData.effectiveDateReqStr)) {
            sendInsuranceTryRequest(userOrder, productInsurance, currentInsuranceData.selectedRecProductInsurance, effectiveDateStr, currentInsuranceData.guaranteedFeeDesc,
                    currentInsuranceData.guaranteedInputDays)
        }
    }

    private fun refreshView() {
        rootView.refreshView()
    }

    private fun sendInsuranceTryRequest(userOrder: UserOrder, productInsurance: ProductInsurance, selectedRecProductInsurance: RecommendProductInsurance?, effectiveDate: String?, guaranteedFeeDesc: FeeDesc?, guaranteedInputDays: Int) {
        // A selection missing its product, date or tier, or with exactly zero days, is stored as
        // given without a server call. A negative day count still goes to the server.
        if (selectedRecProductInsurance == null || TextUtil.isEmpty(effectiveDate) || guaranteedFeeDesc == null || guaranteedInputDays == 0) {
            // incomplete selection: store it locally without asking the server
            currentInsuranceData.selectedRecProductInsurance = selectedRecProductInsurance
            currentInsuranceData.guaranteedInputDays = guaranteedInputDays
            currentInsuranceData.guaranteedFeeDesc = guaranteedFeeDesc
            // A null date is stored as an empty string, which validateInsuranceSelection still
            // treats as missing.
            currentInsuranceData.effectiveDateReqStr = effectiveDate ?: ""
            // Posted to the UI thread so the view can be refreshed whichever thread calls this
            // path.
            ThreadUtils.runOnUiThread { refreshView() }
            return
        }
        val param = InsuranceTryProtocol2.InsuranceTryParam(userOrder.userOrderId, selectedRecProductInsurance.caseCode, effectiveDate!!, guaranteedInputDays, productInsurance.insuranceType)
        // Uses the forced loading toast, so the loading indicator appears while the price is
        // requested.
        rootView.showLoadingToastForce(R.string.loadingCN)
        InsuranceTryProtocol2(param).executeWithLifecycle().subscribe(object : CommonSubscriber<InsuranceTry>(rootView, false) {
            override fun success(data: InsuranceTry) {
                // The selection is committed only after the server accepts and prices it. A failed
                // request leaves the previous choice and its fee in place.
                currentInsuranceData.selectedRecProductInsurance = selectedRecProductInsurance
                currentInsuranceData.guaranteedInputDays = guaranteedInputDays
                currentInsuranceData.guaranteedFeeDesc = guaranteedFeeDesc
                currentInsuranceData.effectiveDateReqStr = effectiveDate
                currentInsuranceData.totalPayFee = data.fee
                // The end date comes from the committed start date and day count, so it always
                // matches the fee just stored.
                currentInsuranceData.endDate = OrderInsurance.computeEndDate(currentInsuranceData.effectiveDateReqStr, currentInsuranceData.guaranteedInputDays)
                rootView.hideLoading()
                refreshView()
            }

            override fun failure(apiError: ApiErrorModel) {
                // Same error handling as the confirm chain: hotline dialog for server code -2,
                // otherwise a toast.
                if (apiError.errorType == ApiErrorModel.ErrorType.SERVER_ERROR && apiError.code == -2) {
                    rootView.hideLoading()
                    PdvDialog.PdvDialogBuilder(rootView.context)
                            .title("出错啦!")
                            .content(apiError.message)
                            .cancelClickListener(R.string.cancel)
                            .confirmClickListener("呼叫客服") { dialog -> PhoneUtils.dial(DataManager.otherConfigManager.consumerHotline) }
                            .show()
                } else {
                    rootView.showErrorToast(apiError.message)
                }
            }
        })
    }
}

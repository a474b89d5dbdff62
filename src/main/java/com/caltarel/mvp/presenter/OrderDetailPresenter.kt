/*
 * Drives an order-detail screen. It loads a user order, keeps the latest copy in currentOrder, and
 * turns the order's numeric status and flags into calls on IOrderDetailContract.View. fetchData
 * queries the order over RxJava. When paySuccessForceChangeData holds a marker, it repeats the
 * query every second until the marker's condition holds or ten checks pass. It then calls
 * showOrderState, which clears the marker and pendingOrder. renderOrderDetail runs the bind
 * helpers against currentOrder and then a status-specific step that can override flags they set.
 * Most other public methods start requests, dialogs or activities for payment, pickup, rollback,
 * insurance and date changes, and do nothing while currentOrder is null.
 */
package com.caltarel.mvp.presenter

import android.content.Context
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.Toast
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.base.config.constants.TimeFormat
import com.caltarel.bean.event.FillInsuranceInfoRefreshEvent
import com.caltarel.bean.event.PayEvent
import com.caltarel.bean.event.SingleDateSelectEvent
import com.caltarel.bean.event.UserOrderEvent
import com.caltarel.bean.event.order.StartPriceDiffEvent
import com.caltarel.bean.event.order.StartSfEvent
import com.caltarel.bean.event.order.StartShareSignOutEvent
import com.caltarel.bean.param.ExpressQueryParam
import com.caltarel.bean.param.OrderMailSendParam
import com.caltarel.bean.result.express.ExpressQuery
import com.caltarel.bean.result.express.ReturnExpress
import com.caltarel.bean.result.insurance.SingleLoadProductInsurance
import com.caltarel.bean.result.pickup.PickupCancel
import com.caltarel.bean.result.user.EarliestDateAndHolidayDate
import com.caltarel.bean.result.user.OrderAppointmentEarliestDateGet
import com.caltarel.bean.result.user.OrderCancel
import com.caltarel.bean.result.user.OrderElecVisaEmailSend
import com.caltarel.bean.result.user.OrderExpressAdd
import com.caltarel.bean.result.user.OrderPickup
import com.caltarel.bean.result.user.OrderRollback
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.UserOrderDelete
import com.caltarel.bean.result.user.VisaCountryHolidayDateQuery
import com.caltarel.bean.result.user.VisaProductEarliestDate
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.pay.OrderInvoiceRequest
import com.caltarel.bean.result.user.pay.PayRequestInfo
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.BaseResponse
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.network.ResponseFunction
import com.caltarel.http.network.ResponsePredicate
import com.caltarel.http.protocol.email.OrderElecVisaEmailSendProtocol
import com.caltarel.http.protocol.expressquery.OrderReturnExpressQueryProtocol
import com.caltarel.http.protocol.user.AppointmentEarliestDateGetProtocol
import com.caltarel.http.protocol.user.CancellationOfPaymentProtocol
import com.caltarel.http.protocol.user.OrderInsuranceProtocol
import com.caltarel.http.protocol.user.OrderInvoiceRequestProtocol
import com.caltarel.http.protocol.user.OrderPayProtocol
import com.caltarel.http.protocol.user.OrderQueryProtocol2
import com.caltarel.http.protocol.user.OrderRollbackProtocol
import com.caltarel.http.protocol.user.PickupCancelProtocol
import com.caltarel.http.protocol.user.delete.OrderDeleteProtocol
import com.caltarel.http.protocol.visa.OrderEarliestDateQueryProtocol
import com.caltarel.http.protocol.visa.VisaCountryHolidayDateQueryProtocol
import com.caltarel.http.protocol.visa.VisaProductIdQueryProtocol2
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.TimeCaculate
import com.caltarel.mvp.PayModel
import com.caltarel.mvp.contract.order.aftersubmit.IOrderDetailContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.datamanager.OtherConfigManager
import com.caltarel.ui.activity.ExpressQueryActivity
import com.caltarel.ui.activity.ReSubmitActivity
import com.caltarel.ui.activity.VideoActivity
import com.caltarel.ui.activity.calendar.MultiSelectDateAct
import com.caltarel.ui.activity.calendar.NewSelectDateAct
import com.caltarel.ui.activity.cancelvisa.VisaCancellationAct
import com.caltarel.ui.activity.insurance.FillInInsuranceInfoAct
import com.caltarel.ui.activity.order.ChangeNoPassDataApplicantListAct
import com.caltarel.ui.activity.order.FeePayableActivity
import com.caltarel.ui.activity.order.FeePayableParam
import com.caltarel.ui.activity.order.orderdetail.BeforeOrderDetailActivity
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity
import com.caltarel.ui.activity.sf.PlaceAnSfOrderActivity
import com.caltarel.ui.activity.submitrefusalvisaproof.SubmitRefusalVisaProofAct
import com.caltarel.ui.activity.visacountryshow.VisaDetailActivity
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.ui.dialog.SendDataToEmailDialog
import com.caltarel.ui.dialog.multibtndialog.ChangeInsuranceDateDialogBuilder
import com.caltarel.ui.dialog.multibtndialog.MultiBtnDialog
import com.caltarel.ui.view.orderdetail.interview.InterviewApplicantList
import com.caltarel.ui.view.orderpickup.OrderDetailSfServiceModule
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.SPUtil
import com.caltarel.utils.SensorsUtils
import com.caltarel.utils.ThreadUtils
import com.caltarel.utils.data.ApplicantUtils
import com.caltarel.utils.data.EventBusUtils
import com.caltarel.utils.data.MaterialUtils
import com.caltarel.utils.data.UserOrderUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import me.lorsavia.base.CalendarDay
import org.greenrobot.eventbus.EventBus
import java.io.Serializable
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Every view call goes through rootView, the view handed to BasePresenter by the constructor, and
 * most network work is registered with addDisposable2.
 */
class OrderDetailPresenter(view: IOrderDetailContract.View) : BasePresenter<IOrderDetailContract.View>(view) {
    /**
     * Marker for the follow-up state the next fetchData poll waits for. Null means a plain single
     * fetch. It is set by setPaySuccessForceChangeData or handleOrderEventCode, and reset to null
     * by clearPendingState at the end of showOrderState.
     */
    private var paySuccessForceChangeData: PaySuccessForceChangeData? = null

    /**
     * Exposes the current marker so a caller can tell whether a follow-up refresh is still
     * pending.
     */
    fun getOnResumeCallbackList2(): PaySuccessForceChangeData? {
        return paySuccessForceChangeData
    }

    /**
     * Order snapshot carried by the last refreshing UserOrderEvent. isInsuranceReady copies
     * applicant insurance from it into freshly polled data, and it is cleared together with the
     * marker.
     */
    private var pendingOrder: UserOrder? = null
    /**
     * Latest order known to the presenter. Every polled response in fetchData replaces it, and the
     * event handlers edit it in place (status, pickup status, selected dates).
     */
    var currentOrder: UserOrder? = null
    /**
     * Holiday dates from the last successful holiday lookup in showHolidayList or
     * checkDepartDateOverdue. It stays null until one succeeds and is handed as-is to the date
     * helpers.
     */
    private var holidayDateList: ArrayList<String>? = null
    /**
     * Builds a two-part spannable and applies an 11dp AbsoluteSizeSpan over characters 5 to 16.
     * Both ends are clamped to the builder length with minOf, so a shorter text gets a shorter or
     * zero-length span instead of an index exception from setSpan.
     */
    fun getOnPauseCallbackList2(): SpannableStringBuilder {
        val normalText = ""
        val highlightText = ""
        val stringBuilder = SpannableStringBuilder()
        stringBuilder.append(normalText)
                .append(highlightText)
        stringBuilder.setSpan(AbsoluteSizeSpan(11, true), minOf(5, stringBuilder.length), minOf(16, stringBuilder.length), Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return stringBuilder
    }

    /**
     * First successful return-express query result. queryExpress shows it for every later call
     * instead of querying again, and this class never resets it.
     */
    private var expressQuery: ExpressQuery? = null
    /**
     * Created once by showDepartDateOverdueDialog and reused afterwards; onSingleDateSelected
     * dismisses it when a picked date comes back.
     */
    private var departDateOverdueDialog: PdvDialog? = null

    /**
     * Dispatches navigation events received by the screen. Each action is scheduled 100 ms later
     * on the main thread, so it runs after the current dispatch has returned rather than inside
     * it.
     */
    fun onSerializableEvent(serializable: Serializable) {
        when (serializable) {
            is StartShareSignOutEvent -> {
                // Events for another order are dropped. The elvis binds before the comparison, so
                // with no current order the event id is compared against 0, and only an orderId of
                // 0 gets through.
                if (serializable.orderId != currentOrder?.userOrderId ?: 0) return
                Observable.just(1).delay(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe {
                    rootView.showStep(serializable.applicantId)
                }
            }
            is StartPriceDiffEvent -> {
                Observable.just(1).delay(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe {
                    openFeePayable()
                }
            }
            is StartSfEvent -> {
                Observable.just(1).delay(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe {
                    openSfPlacement()
                }
            }
        }
    }


    /**
     * Requests the insurance products for the order on the IO scheduler and shows them on the main
     * thread. A failure runs CommonSubscriber's own failure handling first, then shows an error
     * toast.
     */
    fun loadInsuranceProduct(userOrderId: Int) {
        addDisposable2(OrderInsuranceProtocol(rootView.context, userOrderId).createObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object :
                        CommonSubscriber<SingleLoadProductInsurance>(rootView, false) {

                    override fun success(data: SingleLoadProductInsurance) {
                        rootView.showInsurance(data)
                        rootView.hideLoading()

                    }

                    override fun failure(apiError: ApiErrorModel) {
                        super.failure(apiError)
                        rootView.let {
                            it.showErrorToast("")
                        }
                    }
                }))
    }

    /**
     * Follow-up conditions checked by fetchData's poll. ORDER_PAY_SUCCESS waits for
     * isPaySuccessOrderDone, PAYABLE_FEE_SUCCESS for a non-null unpaidPriceDiff,
     * PLACE_SF_ORDER_SUCCESS for a pickup that is active and not cancelled, and
     * INSURANCE_PAY_SUCCESS for needsInsurance.
     */
    enum class PaySuccessForceChangeData {
        ORDER_PAY_SUCCESS,
        PLACE_SF_ORDER_SUCCESS,
        PAYABLE_FEE_SUCCESS,
        INSURANCE_PAY_SUCCESS
    }

    /**
     * Loads the order, polling while a marker is set, and then loads the earliest appointment date
     * for interview or delivery orders. attempts and forceStop are locals captured by the
     * callbacks, so each call keeps its own count and outcome.
     */
    fun fetchData(userOrderId: Int) {
        // Response n is checked while attempts equals n and then increments it, so responses 1 to
        // 10 are evaluated. The eleventh is accepted unchecked, which caps a poll at about ten
        // seconds at one query per second.
        var attempts = 1;
        // Ends true only when polling stopped without the marker's condition being met;
        // showOrderState then shows an error toast instead of the normal refresh.
        var forceStop: Boolean = false;
        addDisposable2(OrderQueryProtocol2(rootView.context, userOrderId).createObservable()
                .subscribeOn(Schedulers.io())
                .doOnNext({ t: BaseResponse<UserOrder> -> currentOrder = t.data })
                // 轮询订单，直到状态符合预期
                .repeatWhen { it.delay(1, TimeUnit.SECONDS) }
                .takeUntil(object : ResponsePredicate<UserOrder>() {

                    // A true result ends polling. A null order ends it at once. With no marker the
                    // first response is final, so a plain load is a single request.
                    override fun checkData(order: UserOrder?): Boolean {
                        val data = order ?: return true
                        currentOrder = data
                        if (paySuccessForceChangeData == null) return true
                        // Past the tenth evaluated response the poll gives up, and forceStop
                        // records that the wanted state never arrived.
                        if (attempts > 10) {
                            forceStop = true;
                            return true
                        }
                        attempts++;
                        // The condition's result is stored inverted in forceStop, so a met
                        // condition clears the flag. A false result keeps polling, and the next
                        // response overwrites the flag again.
                        return when (paySuccessForceChangeData!!) {
                            OrderDetailPresenter.PaySuccessForceChangeData.ORDER_PAY_SUCCESS -> isPaySuccessOrderDone(data)
                            OrderDetailPresenter.PaySuccessForceChangeData.PAYABLE_FEE_SUCCESS -> hasUnpaidPriceDiff(data)
                            OrderDetailPresenter.PaySuccessForceChangeData.PLACE_SF_ORDER_SUCCESS -> isPickupActive(data)
                            OrderDetailPresenter.PaySuccessForceChangeData.INSURANCE_PAY_SUCCESS -> isInsuranceReady(data)
                        }.also {
                            forceStop = !it
                        }
                    }
                })
                .concatMap(object : ResponseFunction<UserOrder, OrderAppointmentEarliestDateGet>() {

                    // Runs for every response the poll lets through, including the final one.
                    // Orders without interview or delivery map to an empty stream, so success is
                    // skipped while onComplete still fires.
                    override fun convert(data: UserOrder): Observable<BaseResponse<OrderAppointmentEarliestDateGet>> {
                        currentOrder = data
                        return if (UserOrderUtils.hasInterviewOrDelivery(data)) {
                            AppointmentEarliestDateGetProtocol(userOrderId)
                                    .createObservable()
                        } else {
                            Observable.empty()
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object :
                        CommonSubscriber<OrderAppointmentEarliestDateGet>(rootView, false) {

                    // Attaches the earliest date to whichever order is current when the response
                    // arrives, which is the last polled one.
                    override fun success(data: OrderAppointmentEarliestDateGet) {
                        currentOrder?.setAppointmentEarliestDate(data)
                    }

                    // While waiting for a non-order payment result, the default loading UI is
                    // replaced by a forced loading toast posted 100 ms later.
                    override fun onStart() {
                        if (isWaitingForPayResult()) {
                            rootView.postDelayedAction(Runnable { rootView.showLoadingToastForce(R.string.loadingCN) }, 100)
                        } else {
                            super.onStart()
                        }
                    }

                    // After the login dialog the screen reinitialises through initData2 instead of
                    // showing the order.
                    override fun onAfterShowLoginDialog(error: ApiErrorModel) {
                        rootView.initData2()
                    }

                    // Shows the final state once the stream ends. In the waiting case it is posted
                    // with the same 100 ms delay as the toast from onStart, so it lands after that
                    // toast.
                    override fun onComplete() {
                        if (isWaitingForPayResult()) {
                            rootView.postDelayedAction(Runnable { showOrderState(rootView, forceStop) }, 100)
                        } else {
                            showOrderState(rootView, forceStop)
                        }
                    }

                    // A waiting caller gets the error message as a delayed toast. Otherwise the
                    // screen reinitialises, and showOrderState is not reached on this path.
                    override fun failure(apiError: ApiErrorModel) {
                        if (isWaitingForPayResult()) {
                            rootView.postDelayedAction(Runnable { rootView.showErrorToast(apiError.message) }, 100)
                        } else {
                            rootView.initData2()
                        }
                    }
                }))
    }

    /**
     * True for the fee, pickup and insurance markers only. ORDER_PAY_SUCCESS still polls, but
     * without the delayed loading toast and delayed result handling.
     */
    private fun isWaitingForPayResult() =
            paySuccessForceChangeData != null && paySuccessForceChangeData != PaySuccessForceChangeData.ORDER_PAY_SUCCESS


    /**
     * Delegates the status check for ORDER_PAY_SUCCESS to UserOrderUtils.isStatusInProgressOrDone.
     */
    private fun isPaySuccessOrderDone(order: UserOrder): Boolean {
        return UserOrderUtils.isStatusInProgressOrDone(order.orderStatus)
    }

    private fun isPickupActive(data: UserOrder): Boolean {
        return data.isOrderPickupAndNoCancel
    }

    private fun hasUnpaidPriceDiff(data: UserOrder): Boolean {
        return data.unpaidPriceDiff != null
    }

    /**
     * Returns needsInsurance, but first merges insurance from pendingOrder into the polled
     * applicants that have none, matching by orderApplicantId. For example, polled applicant 7
     * with null insurance takes pendingOrder applicant 7's insurance, while an applicant that
     * already has insurance keeps its own.
     */
    private fun isInsuranceReady(data: UserOrder): Boolean {
        val needsInsurance = needsInsurance(data)
        if (needsInsurance) {
            val applicantList = data.applicantList
            if (applicantList != null) {
                for (applicant in applicantList) {
                    pendingOrder?.let {
                        it.applicantList?.let {
                            it.forEach {
                                if (applicant.applicantInsurance == null && applicant.orderApplicantId == it.orderApplicantId) {
                                    applicant.applicantInsurance = it.applicantInsurance
                                }
                            }
                        }
                    }
                }
            }
        }
        return needsInsurance

    }

    /**
     * Final step of fetchData. A null order reinitialises the screen. A poll that gave up shows an
     * error toast and refreshes. Status 3 refreshes only after the holiday list arrives, and does
     * nothing on netError. Any other status refreshes at once.
     */
    private fun showOrderState(view: IOrderDetailContract.View, forceStop: Boolean) {
        view.refreshPage()
        if (currentOrder == null) {
            view.initData2()
        } else {
            view.hideLoading()
            if (paySuccessForceChangeData != null && forceStop) {
                view.showErrorToast("")
                view.onRefresh()
            } else if (currentOrder!!.orderStatus == 3) {
                showHolidayList(view)
            } else {
                view.onRefresh()
            }
        }
        // Clears the marker and pendingOrder on every branch, before the asynchronous holiday
        // callback may have run.
        clearPendingState()
    }

    /**
     * Caches the holidays before onRefresh so the refreshed view can read them through
     * getHolidayDateList. It requires currentOrder to be non-null, which showOrderState has
     * already checked.
     */
    private fun showHolidayList(view: IOrderDetailContract.View) {
        DataManager.otherConfigManager.getVisaCountryHolidayByCountryCode(view.context, currentOrder!!.visaCountryId, object : OtherConfigManager.VisaCountryHolidayCallback {
            override fun success(holidayDateList: ArrayList<String>) {
                this@OrderDetailPresenter.holidayDateList = holidayDateList
                view.onRefresh()
            }

            override fun netError(msg: String) {}
        }, true)
    }

    private fun clearPendingState() {
        paySuccessForceChangeData = null
        pendingOrder = null
    }

    /**
     * Opens the fee-payable screen for the current order; with no order nothing happens.
     */
    fun openFeePayable() {
        currentOrder?.apply {
            FeePayableActivity.start(rootView.context, FeePayableParam(this))
        }
    }


    /**
     * Opens pickup-time confirmation only for status 4 with a waiting pickup that is not cancelled
     * and whose pickupStatus is 5. Any other case returns silently.
     */
    fun openSfPlacement() {
        currentOrder?.let {
            if (it.orderStatus != 4) {
                return
            }
            if (it.firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime == null || !it.isOrderPickupAndNoCancel) {
                return
            }
            val pickup = it.firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime
            if (pickup!!.pickupStatus != 5) {
                return
            }

            PlaceAnSfOrderActivity.startConfirm(rootView.context, it)
        }
    }


    /**
     * Handles a date chosen in the picker that startChangeDepartDate opens with request code
     * 2000014. The overdue dialog is dismissed first in every case, and other request codes and
     * events without an order stop there.
     */
    fun onSingleDateSelected(singleDate: SingleDateSelectEvent) {
        departDateOverdueDialog?.dismiss()
        if (singleDate.userOrder == null) {
            return
        }
        when {
            // If the insurance dialog takes over, it opens the date-change dialog itself after
            // updating the order; otherwise that dialog opens directly.
            singleDate.requestCode == 2000014 -> {
                if (!tryChangeInsuranceDate(rootView.context, singleDate)) {
                    showDateChangeDialog()
                }
            }
        }
    }

    /**
     * Only insuranceType 1 shows the dialog that moves the insurance start date; it returns true
     * so the caller skips its own date-change dialog.
     */
    private fun tryChangeInsuranceDate(context: Context, singleDate: SingleDateSelectEvent): Boolean {
        if (singleDate.userOrder?.orderInsurance?.insuranceType == 1) {
            ChangeInsuranceDateDialogBuilder()
                    .getChangeInsuranceDateDialog(context, singleDate.userOrder!!,
                            object : ChangeInsuranceDateDialogBuilder.ChangeInsuranceStartDateToDepartDateSuccessCallback() {


                                override fun changeInsuranceStartDateToDepartDateSuccess(userOrder: UserOrder, dialog: MultiBtnDialog) {
                                    onOrderUpdated(userOrder)
                                    showDateChangeDialog()
                                }
                            })
                    .show()
            return true
        }
        return false
    }

    /**
     * Always returns false, because the overdue check is asynchronous. For status 3 with an empty
     * payTimeout it fetches holidays, caches them, and shows the overdue dialog when
     * TimeCaculate.checkDepartDate rejects the order.
     */
    fun checkDepartDateOverdue(): Boolean {
        val order = currentOrder ?: return false
        if (order.orderStatus != 3) return false
        if (!TextUtils.isEmpty(order.payTimeout)) {
            return false
        }
        DataManager.otherConfigManager.getVisaCountryHolidayByCountryCode(rootView.context, order.visaCountryId, object : OtherConfigManager.VisaCountryHolidayCallback {
            override fun success(holidayDateList: ArrayList<String>) {
                this@OrderDetailPresenter.holidayDateList = holidayDateList
                if (!TimeCaculate.checkDepartDate(order, holidayDateList)) {
                    showDepartDateOverdueDialog(order)
                }
            }

            override fun netError(msg: String) {}
        }, false)
        return false
    }



    /**
     * Sends an updated order down the same path as an external UserOrderEvent, so it is merged and
     * refreshed the same way.
     */
    private fun onOrderUpdated(userOrder: UserOrder) {
        val event: UserOrderEvent = UserOrderEvent().apply { this.userOrder = userOrder }
        onUserOrderEvent(event)
    }

    /**
     * event.userOrder must be non-null. After the merge, the date-change dialog is offered again
     * with the new data.
     */
    fun onInsuranceInfoRefresh(event: FillInsuranceInfoRefreshEvent) {
        onOrderUpdated(event.userOrder!!)
        showDateChangeDialog()
    }

    /**
     * Ignores the event unless both orders exist and share userOrderId. mergeFromPrevious receives
     * the current order. A refreshing event then records pendingOrder and a marker and scrolls to
     * the top, and refreshShow runs in both cases.
     */
    fun onUserOrderEvent(orderEvent: UserOrderEvent) {
        val order = currentOrder ?: return
        val eventOrder = orderEvent.userOrder ?: return

        if (order.userOrderId != eventOrder.userOrderId) return

        orderEvent.mergeFromPrevious(order)
        if (orderEvent.needRefresh) {
            handleOrderEventCode(orderEvent)
            rootView.scrollToTop()
        } else {
            currentOrder = order
        }
        rootView.refreshShow()
    }


    /**
     * Maps page codes to markers: 100001 to the fee, 100003 to insurance, 100014 to pickup
     * placement. Any other code, such as the 100013 posted by cancelSfPickup, keeps the existing
     * marker but still replaces pendingOrder.
     */
    private fun handleOrderEventCode(orderEvent: UserOrderEvent) {
        pendingOrder = orderEvent.userOrder
        when (orderEvent.pageIndex) {
            100001 -> setPaySuccessForceChangeData(PaySuccessForceChangeData.PAYABLE_FEE_SUCCESS)
            100003 -> setPaySuccessForceChangeData(PaySuccessForceChangeData.INSURANCE_PAY_SUCCESS)
            100014 -> setPaySuccessForceChangeData(PaySuccessForceChangeData.PLACE_SF_ORDER_SUCCESS)
        }
    }

    /**
     * Public entry for callers that know a payment just finished; the next fetchData call polls
     * for the matching state.
     */
    fun setPaySuccessForceChangeData(paySuccessForceChangeData: PaySuccessForceChangeData) {
        this.paySuccessForceChangeData = paySuccessForceChangeData
    }

    /**
     * Marks the matching order with status 5 locally without refetching, then posts refreshShow
     * through ThreadUtils.runOnUiThread.
     */
    fun onExpressAdded(orderExpressAdd: OrderExpressAdd) {
        currentOrder?.apply {
            if (orderExpressAdd.user_order_id != userOrderId) {
                return
            }
            orderStatus = 5
            rootView.scrollToTop()
            ThreadUtils.runOnUiThread(Runnable { rootView.refreshShow() })
        }
    }


    /**
     * Marks the matching order with status 0 locally and refreshes both the page and the shown
     * content.
     */
    fun onOrderCancelled(orderCancel: OrderCancel) {
        currentOrder?.apply {
            if (orderCancel.mUserOrderId != userOrderId) {
                return
            }
            orderStatus = 0
            rootView.refreshPage()
            rootView.refreshShow()
        }
    }

    /**
     * Only a delete event for this order's userOrderId triggers showRemainingTime(300).
     */
    fun onOrderDeleted(orderDeleted: UserOrderDelete) {
        currentOrder?.apply {
            if (orderDeleted.userOrderId == userOrderId) {

                rootView.showRemainingTime(300)
            }
        }

    }

    fun getHolidayDateList(): ArrayList<String>? {
        return holidayDateList
    }

    /**
     * True only when an order exists and its schedule is null or empty; false when there is no
     * order.
     */
    fun hasNoSchedule(): Boolean {
        return currentOrder != null && (currentOrder!!.schedule == null || currentOrder!!.schedule!!.isEmpty())
    }

    /**
     * True only for a current order in status 0; false when there is none.
     */
    fun isOrderPending(): Boolean {
        return currentOrder?.let {
            it.orderStatus == 0
        } ?: false
    }

    /**
     * Looks only at the first supplier express entry, and is true when its expressStatus is 1. It
     * reads currentOrder with !!, which holds when called from renderSfSection.
     */
    private fun hasSupplierExpressInProgress() =
            currentOrder!!.supplierExpressList?.let {
                if(it.isEmpty()){
                    false
                }else {
                    val supplierExpress = it[0]
                    supplierExpress.expressStatus == 1

                }

            }?:false

    /**
     * With no pickups, shows the return-express panel instead. Otherwise it rebuilds the SF
     * module, clearing both containers first so repeated renders don't stack modules.
     */
    private fun showOrderPickupExpressPanel(view: IOrderDetailContract.View, order: UserOrder) {
        if (order.orderPickupList == null || order.orderPickupList!!.isEmpty()) {
            view.showReturnExpressPanel()
            return

        }

        val actionContainer = view.getSfOrderPickPreContainer()
        val expressContainer = view.getSfOrderPickAfterContainer()
        actionContainer.removeAllViews()
        expressContainer.removeAllViews()
        val moduleSf = OrderDetailSfServiceModule(view.context)
        moduleSf.setData(order)
        moduleSf.setCancelSfClickListener { orderPickup -> cancelSfPickup(view, order, orderPickup) }
        moduleSf.setSelectSfTimeClickListener { PlaceAnSfOrderActivity.startConfirm(view.context, order) }

        when {
            (order.orderStatus == 3 || order.firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime == null || !TimeFormat.isEmptyDate(order.firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime!!.pickupTime)) -> {
                actionContainer.visibility = View.GONE
                expressContainer.visibility = View.VISIBLE
                expressContainer.addView(moduleSf)
            }
            else -> {
                actionContainer.visibility = View.VISIBLE
                expressContainer.visibility = View.GONE
                actionContainer.addView(moduleSf)
            }
        }
    }

    /**
     * On success, sets the cancelled pickup's status to 0 in the local order and posts a
     * refreshing UserOrderEvent with page 100013 on the default EventBus. A server error with code
     * -2 shows its message in a tip dialog; any other failure shows a toast.
     */
    private fun cancelSfPickup(view: IOrderDetailContract.View, order: UserOrder, orderPickup: OrderPickup) {
        addDisposable2(PickupCancelProtocol(order.userOrderId, orderPickup.pickupId)
                .executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<PickupCancel>
                    (rootView, false) {


                    override fun success(data: PickupCancel) {
                        view.showSuccessToast("")

                        val updateOrderPickup = order.getOrderPickupById(orderPickup.pickupId)
                        if (updateOrderPickup != null) {
                            updateOrderPickup.pickupStatus = 0
                        }
                        val orderEvent = UserOrderEvent()
                        orderEvent.pageIndex = 100013
                        orderEvent.userOrder = order
                        orderEvent.needRefresh = true
                        EventBus.getDefault().post(orderEvent)
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        when {
                            (apiError.errorType == ApiErrorModel.ErrorType.SERVER_ERROR && apiError.code == -2) -> {
                                view.hideLoading()
                                PdvDialog.PdvDialogBuilder(view.context)
                                        .title(R.string.tip)
                                        .content(apiError.message)
                                        .showCancelBtn(false)
                                        .confirmClickListener(
                                                R.string.know_text)
                                        .show()
                            }
                            else -> {
                                view.showErrorToast(apiError.message)
                            }
                        }
                    }
                }))
    }

    /**
     * Rebinds every section, then runs the status step. Statuses 0, 3 and 8 call
     * setRefundEnabled(false) after bindEditButton, so that flag is overridden for them. Statuses
     * not listed get only the common binding.
     */
    fun renderOrderDetail() {
        currentOrder?.let {
            renderSfSection()
            when (it.orderStatus) {
                5 -> {
                    onShow()
                }
                6 -> {
                    hideLoading4Placeholder()
                }
                0 -> {
                    resetButtons()
                }
                4 -> {
                    showUnsubmittedStateOrder()
                }
                8 -> {
                    hideActionButtons()
                }
                3 -> {
                    showPaidState()
                }
            }
        }
    }

    /**
     * Pushes the order into each section in a fixed sequence. showApplicants requires
     * applicantList to be non-null here.
     */
    private fun renderSfSection() {
        currentOrder?.apply {
            val view = rootView
            view.refreshPage()
            view.hideEmptyViewRight()
            view.showOrder(this)
            bindSchedule(view, this)
            bindEditButton(view, this)
            view.showApplicants(applicantList!!)
            bindInvoiceRequest(view, this)
            view.showOrderStatus(this)
            bindVisaPage(view, this)
            bindSubmitButton(view, this)
            showOrderPickupExpressPanel(view, this)
            bindVisaForm(view, this)
            bindInterviewChange(view, this)
            bindReturnExpress(view, this)
            bindNeedInsurance(view, this)
            resetButtonsFor(view, this)
            bindInsuranceClick(view, this)
            bindInsurance(view, this)
            renderInterviewEntry()
            view.showOrderPrice(this)
        }
    }

    /**
     * Ties submit availability to the same test that decides whether the interview schedule is
     * shown.
     */
    private fun renderInterviewEntry() {
        rootView.setSubmitEnabled(isInterviewScheduleVisible())
    }

    /**
     * True only for interview or delivery orders that are not in status 3, 8 or 0 and have a
     * non-empty schedule. The return statements inside let exit the function directly.
     */
    private fun isInterviewScheduleVisible(): Boolean {
        return currentOrder?.let { order ->
            if (UserOrderUtils.hasInterviewOrDelivery(order)) {
                if (order.orderStatus == 3
                        || order.orderStatus == 8
                        || order.orderStatus == 0
                        || order.schedule == null
                        || order.schedule!!.isEmpty()) {
                    return false
                }
                return true
            } else {
                return false
            }
        } ?: false
    }

    /**
     * Status 0 step: turns refund off and sets up the error and empty views.
     */
    fun resetButtons() {
        val view = rootView
        view.hideEmptyViewRight()
        view.setRefundEnabled(false)
        view.showErrorView()
        view.hideEmptyView()
    }

    /**
     * Status 3 step: hides the empty view, turns refund off and shows the error view.
     */
    fun showPaidState() {
        val view = rootView
        view.hideEmptyView()
        view.setRefundEnabled(false)
        view.showErrorView()
    }

    fun showUnsubmittedStateOrder() {
        rootView.showErrorView()
    }

    fun hideActionButtons() {
        rootView.setRefundEnabled(false)
    }

    /**
     * On success, writes this order's id into the response before posting it, so receivers such as
     * onOrderDeleted can match it by userOrderId.
     */
    fun deleteOrder() {
        currentOrder?.apply {
            addDisposable2(OrderDeleteProtocol(userOrderId).executeWithLifecycle()
                    .subscribeWith(object :
                            CommonSubscriber<UserOrderDelete>(rootView, false) {

                        override fun success(data: UserOrderDelete) {
                            data.userOrderId = userOrderId
                            EventBus.getDefault().post(data)
                            rootView.showSuccessToast("")
                        }

                        override fun failure(apiError: ApiErrorModel) {
                            rootView.showErrorToast("")
                        }
                    }))
        }
    }

    /**
     * On success, reopens the order in BeforeOrderDetailActivity and closes this screen. With
     * cancelOnError true a failure keeps the screen and shows an error toast. With false it shows
     * a plain Toast and closes the screen.
     */
    fun cancelPayment(cancelOnError: Boolean) {
        currentOrder?.apply {
            addDisposable2(CancellationOfPaymentProtocol(userOrderId).executeWithLifecycle()
                    .subscribeWith(object : CommonSubscriber<OrderCancel>(rootView, false) {
                        override fun success(orderCancel: OrderCancel) {
                            BeforeOrderDetailActivity.start(rootView.context, this@apply.userOrderId, 0)
                            rootView.finish()
                        }

                        override fun failure(apiError: ApiErrorModel) {
                            when (cancelOnError) {
                                true -> rootView.showErrorToast(apiError.message)
                                false -> {
                                    Toast.makeText(rootView.context,
                                            apiError.message, Toast.LENGTH_SHORT).show()
                                    rootView.finish()
                                }
                            }
                        }
                    }))
        }

    }

    /**
     * Plays at once when a network is connected or the stored is_use_netdata flag is true.
     * Otherwise it asks first, and confirming stores the flag so later plays skip the dialog.
     */
    fun playInterviewVideo() {
        currentOrder?.apply {
            if (NetworkUtils.isConnected() || SPUtil.getInstance().getBoolean(ResourceUtils.getString2(R.string.is_use_netdata), false)) {
                VideoActivity.start(rootView.context, interviewVideo, 1)
            } else {
                PdvDialog.PdvDialogBuilder(rootView.context)
                        .title(R.string.tip)
                        .content(R.string.network_flow_tip)
                        .cancelClickListener(R.string.cancel)
                        .confirmClickListener(R.string.confirm, object : PdvDialog.OnPdvDialogClickListener {
                            override fun click(dialog: PdvDialog) {
                                SPUtil.getInstance().putBoolean(ResourceUtils.getString2(R.string.is_use_netdata), true)
                                VideoActivity.start(rootView.context, interviewVideo, 1)
                            }
                        })
                        .create().show()
            }
        }
    }

    /**
     * Opens the insurance form in mode 1, only when the order carries a productInsurance.
     */
    fun openInsuranceInfo() {
        currentOrder?.apply {
            productInsurance?.also {
                FillInInsuranceInfoAct.startForPay(
                        rootView.context,
                        FillInInsuranceInfoAct.FillInInsuranceActParam(this@apply, it),
                        1)

            }

        }
    }

    /**
     * Loads the visa product by visaProductId, records a tracking event, then opens its detail
     * page with the transaction dialog.
     */
    fun openVisaDetail(context: Context) {
        currentOrder?.apply {
            addDisposable2(VisaProductIdQueryProtocol2(visaProductId)
                    .executeWithLifecycle()
                    .subscribeWith(object :
                            CommonSubscriber<VisaProduct>(rootView, false) {


                        override fun success(data: VisaProduct) {
                            SensorsUtils.trackEnterProductDetail("", data)
                            VisaDetailActivity.startWithTransactionDialog(context, data, false)
                            rootView.hideLoading()
                        }

                        override fun failure(apiError: ApiErrorModel) {
                            rootView.showErrorToast(apiError.message)
                        }
                    }))
        }
    }

    /**
     * Runs for status 3 only, and applicantList must be non-null. It collects applicants with an
     * interview for which ApplicantUtils.findAvailableApplicant returns non-null, using the cached
     * holidays, which may still be null. It always shows the overdue dialog, passing an empty list
     * when none match.
     */
    fun showDateChangeDialog() {
        currentOrder?.apply {
            if (orderStatus == 3) {
                var hasExpiredApplicant: ArrayList<Applicant>? = null;
                for (applicant in applicantList!!) {
                    applicant.interview?.also {
                        ApplicantUtils.findAvailableApplicant(this@apply, applicant, it.preferDateList, getHolidayDateList())?.also {
                            if (hasExpiredApplicant == null) {
                                hasExpiredApplicant = ArrayList()
                            }
                            hasExpiredApplicant!!.add(applicant)
                        }
                    }
                }
                rootView.getOverdueDialog().showDialog(isSelectDiffTime, rootView.context, this, hasExpiredApplicant ?: ArrayList())
            }
        }
    }

    /**
     * Opens multi-date selection for the given overdue applicants, with the cached holiday list.
     */
    fun openMultiSelectDate(overdueApplicantList: ArrayList<Applicant>) {
        currentOrder?.apply {
            MultiSelectDateAct.startForOverdue(rootView, this, overdueApplicantList, getHolidayDateList())
        }
    }



    /**
     * Ignores selections for another order. It binds the chosen days to the listed applicants and
     * refreshes, then refetches holidays to refresh the overdue dialog; a network error leaves the
     * dialog as it was.
     */
    fun onApplicantDatesSelected(userOrderId: Int, applicantIdList: ArrayList<Int>, selectCalendarDayList: ArrayList<CalendarDay>) {
        currentOrder?.apply {
            if (this.userOrderId != userOrderId) {
                return
            }
            ApplicantUtils.bindCalendarDaysToApplicants(this, applicantIdList, selectCalendarDayList)
            rootView.refreshShow()
            DataManager.otherConfigManager.getVisaCountryHolidayByCountryCode(rootView.context,
                    visaCountryId, object : OtherConfigManager.VisaCountryHolidayCallback {
                override fun success(holidayDateList: ArrayList<String>) {
                    rootView.getOverdueDialog().refreshOverdueDialog(this@apply, holidayDateList)
                }

                override fun netError(msg: String) {}
            }, false)
        }
    }

    /**
     * The rollback request is sent only after the user confirms in the tip dialog.
     */
    fun showRollbackConfirm(context: Context) {
        PdvDialog.PdvDialogBuilder(context)
                .title(R.string.tip)
                .content("")
                .confirmClickListener(R.string.confirm, object : PdvDialog.OnPdvDialogClickListener {
                    override fun click(dialog: PdvDialog) {
                        rollbackOrder()
                    }
                })
                .cancelClickListener(R.string.think_again)
                .show()
    }

    private fun rollbackOrder() {
        currentOrder?.apply {
            addDisposable2(OrderRollbackProtocol(userOrderId)
                    .executeWithLifecycle()
                    .subscribeWith(object : CommonSubscriber<OrderRollback>(rootView, false) {
                        override fun success(data: OrderRollback) {
                            onRollbackSuccess(data)
                        }

                        override fun failure(apiError: ApiErrorModel) {
                            rootView.showErrorToast(apiError.message)
                        }
                    }))
        }
    }

    /**
     * Shows a success toast, then calls showRemainingTime(1000).
     */
    private fun onRollbackSuccess(data: OrderRollback) {
        rootView.showSuccessToast("订单恢复成功")
        rootView.showRemainingTime(1000)
    }


    /**
     * Clears every action flag first so each render starts from all-off. An unpaid price
     * difference shows only the tip and skips the rest. Otherwise the status branch runs, and the
     * applicant checks follow in priority order.
     */
    private fun resetButtonsFor(view: IOrderDetailContract.View, order: UserOrder) {
        resetActionButtons(view)
        if (order.unpaidPriceDiff != null) {
            view.setTipVisible(true)
            return
        }
        if (order.orderStatus == 3) {
            view.setPayEnabled(true)
        } else if (order.orderStatus == 4) {
            bindPickupButton(view, order)
        } else if (order.orderStatus == 8) {
            bindCancelVisa(view, order)
            bindReview(view, order)
        } else if (order.orderStatus == 0) {
            bindRollback(view, order)
        }
        // A non-empty special-status list wins over failed applicants. The interview button is
        // considered only when neither applies.
        if (!bindApplicantList(view, order) && !bindApplicantStatus(view, order)) {
            bindInterviewButton(view, order)
        }
    }

    /**
     * Enables resubmit only for status 0 orders with rollback set to 1.
     */
    private fun bindRollback(view: IOrderDetailContract.View, order: UserOrder) {
        view.setResubmitEnabled(isRollbackAvailable(order))
    }

    private fun isRollbackAvailable(order: UserOrder) =
            order.orderStatus == 0 && order.rollback == 1

    /**
     * Resets every action flag and the applicant list in one place, so no state from the previous
     * render survives.
     */
    private fun resetActionButtons(view: IOrderDetailContract.View) {
        view.setPayEnabled(false)
        view.setConfirmEnabled(false)
        view.setShareEnabled(false)
        view.setToEvaluateEnabled(false)
        view.setChangeNoPassEnabled(false)
        view.setHeaderVisibleFee(false)
        view.showApplicantList(null)
        view.setResubmitEnabled(false)
        view.setTipVisible(false)
    }

    /**
     * Shows the fee header when pickup is possible and returns the same value.
     */
    private fun bindPickupButton(view: IOrderDetailContract.View, order: UserOrder): Boolean {
        val enabled = !isPickupDisabled(order)
        view.setHeaderVisibleFee(enabled)
        return enabled
    }

    /**
     * Pickup is unavailable when a pickup is already active and uncancelled, or when no supplier
     * address is set.
     */
    private fun isPickupDisabled(order: UserOrder): Boolean {
        return order.isOrderPickupAndNoCancel || order.supplierAddress == null
    }

    /**
     * Enables share only when the interview video can be uploaded, and returns that result.
     */
    private fun bindInterviewButton(view: IOrderDetailContract.View, order: UserOrder): Boolean {
        val canUpload = canUploadInterviewVideo(order)
        view.setShareEnabled(canUpload)
        return canUpload
    }

    /**
     * Requires needInterview above 0, at least one interview applicant, and a non-empty
     * interviewVideo.
     */
    private fun canUploadInterviewVideo(order: UserOrder) =
            order.needInterview > 0
                    && ApplicantUtils.hasInterviewApplicant(order.applicantList)
                    && !TextUtil.isEmpty(order.interviewVideo)

    private fun bindCancelVisa(view: IOrderDetailContract.View, order: UserOrder) {
        view.setConfirmEnabled(isCancelVisaAvailable(order))
    }

    /**
     * Requires status 8, cancelVisa equal to 1, and ApplicantUtils.isNoneCancelled to be false for
     * the applicants.
     */
    private fun isCancelVisaAvailable(order: UserOrder) =
            order.orderStatus == 8 && order.cancelVisa == 1 &&
                    !ApplicantUtils.isNoneCancelled(order.applicantList)

    /**
     * With reviewStatus 1, enables evaluation and hides the error view when cancelVisa is 0 or
     * isNoneCancelled holds. Any other reviewStatus only disables evaluation.
     */
    private fun bindReview(view: IOrderDetailContract.View, order: UserOrder) {
        if (order.reviewStatus == 1) {
            if (isSuccessCode(order.cancelVisa) || ApplicantUtils.isNoneCancelled(order.applicantList)) {
                view.hideErrorView()
            }
            view.setToEvaluateEnabled(true)
        } else {

            view.setToEvaluateEnabled(false)
        }
    }

    /**
     * An applicant with applicantStatus 2 counts as failed. If any failed, the courier-info view
     * goes into the status slot and change-no-pass is enabled; otherwise it goes into the action
     * slot. A null list returns false without touching views.
     */
    private fun bindApplicantStatus(view: IOrderDetailContract.View, order: UserOrder): Boolean {
        order.applicantList?.also {
            var hasFailedApplicant = false;
            for (applicant in it) {
                if (applicant.applicantStatus == 2) {
                    hasFailedApplicant = true
                }
            }

            if (hasFailedApplicant) {
                view.setStatusView(view.getFillInCourierInformationView())
            } else {
                view.setActionView(view.getFillInCourierInformationView())
            }
            view.setChangeNoPassEnabled(hasFailedApplicant)
            return hasFailedApplicant
        }

        return false
    }

    private fun bindSchedule(view: IOrderDetailContract.View, order: UserOrder) {
        view.setUploadEnabled(hasValidSchedule(order))
    }

    /**
     * False for status 0 or for a null or empty schedule.
     */
    private fun hasValidSchedule(order: UserOrder) =
            !(order.orderStatus == 0 || order.schedule == null || order.schedule!!.isEmpty())

    /**
     * Shows the special-status applicants and reports whether there were any, which decides the
     * button priority in resetButtonsFor.
     */
    private fun bindApplicantList(view: IOrderDetailContract.View, order: UserOrder): Boolean {
        val applicantIdList = UserOrderUtils.getSpecialStatusApplicants(order)
        view.showApplicantList(applicantIdList)
        return !applicantIdList.isEmpty()
    }

    /**
     * Shows the interview date-change block only for interview or delivery orders that have
     * applicants needing a date change. Every other case hides the empty view.
     */
    private fun bindInterviewChange(view: IOrderDetailContract.View, order: UserOrder) {
        if (UserOrderUtils.hasInterviewOrDelivery(order)) {
            val interviewStatus = InterviewApplicantList.getInterviewDateChangeApplicantList(order)
            val ids = ApplicantUtils.getInterviewApplicants(order.applicantList)
            if (interviewStatus == null || interviewStatus.isEmpty()) {
                view.hideEmptyView()
            } else {
                view.showOrderWithApplicants(order, ids, interviewStatus)
            }
        } else {
            view.hideEmptyView()
        }
    }

    private fun bindSubmitButton(view: IOrderDetailContract.View, order: UserOrder) {
        view.setInterviewDateInfoVisible(isSubmitEnabled(order))
    }

    /**
     * Both a required interview or delivery and a pending interview are needed before the date
     * info is shown.
     */
    private fun isSubmitEnabled(order: UserOrder) =
            UserOrderUtils.hasInterviewOrDelivery(order) && UserOrderUtils.hasPendingInterview(order)

    /**
     * Only visaForm 1 lists the checked-out applicants as pending; other forms clear the list with
     * null.
     */
    private fun bindVisaForm(view: IOrderDetailContract.View, order: UserOrder) {
        if (order.visaForm == 1) {
            val applicantList = order.applicantList
            val idList = ApplicantUtils.getCheckedOutApplicants(applicantList)
            view.showPendingApplicants(idList)
        } else {
            view.showPendingApplicants(null)
        }
    }

    private fun bindVisaPage(view: IOrderDetailContract.View, order: UserOrder) {
        view.setHeaderVisible(hasVisaPage(order))
    }

    private fun hasVisaPage(order: UserOrder) = !TextUtil.isEmpty(order.visaPage)

    /**
     * When a processing applicant exists, shows the footer with a click that opens the step for
     * getReturnApplicantId. Otherwise it hides the footer, and a null footer view is skipped.
     */
    private fun bindInsuranceClick(view: IOrderDetailContract.View, order: UserOrder) {
        val container = view.getFooterView()
        container?.also {
            if (canShowReturnPickup(order)) {
                it.visibility = View.VISIBLE
                it.setOnClickListener {
                    view.showStep(getReturnApplicantId(order))
                }

            } else {
                it.visibility = View.GONE
            }
        }
    }

    private fun bindInsurance(view: IOrderDetailContract.View, order: UserOrder) {
        view.setDividerVisible(hasProductInsurance(order))
    }

    /**
     * True for statuses 4, 5, 6 or 8 when productInsurance is set.
     */
    private fun hasProductInsurance(order: UserOrder) =
            (order.orderStatus == 5 || order.orderStatus == 4
                    || order.orderStatus == 6 || order.orderStatus == 8) && order.productInsurance != null


    // 优先返回与回寄地址收件人同名的申请人
    private fun getReturnApplicantId(userOrder: UserOrder): Int {
        // For example, with processing applicants A (id 11) and B (id 12) and a return addressee
        // equal to B's name, the result is 12. With no name match, or with no return address, it
        // is 11. A null or empty list gives 0.
        val applicantList = UserOrderUtils.getProcessingApplicants(userOrder)
        applicantList?.also {
            userOrder.returnAddress?.also { returnAddress ->
                val arr = applicantList.filter { TextUtil.equals(returnAddress.addressee, it.applicantName) }
                return when {
                    arr.isNotEmpty() -> arr[0].orderApplicantId
                    !applicantList.isEmpty() -> applicantList[0].orderApplicantId
                    else -> 0
                }
            }

            return when {
                applicantList.isNotEmpty() -> applicantList[0].orderApplicantId
                else -> 0
            }
        }
        return 0
    }

    private fun canShowReturnPickup(order: UserOrder): Boolean {
        return UserOrderUtils.hasProcessingApplicant(order)
    }

    private fun bindNeedInsurance(view: IOrderDetailContract.View, order: UserOrder) {
        view.setFooterVisible(needsInsurance(order))
    }

    /**
     * False for status 0 even when needInsurance is 1.
     */
    private fun needsInsurance(order: UserOrder) =
            order.needInsurance == 1 && order.orderStatus != 0

    private fun bindInvoiceRequest(view: IOrderDetailContract.View, order: UserOrder) {
        view.setDetailVisible(needsInvoice(order))
    }

    private fun needsInvoice(order: UserOrder) = order.requestInvoice == 1

    /**
     * A null list binds nothing, and an empty one shows the error view. Only the first entry is
     * used: expressType 1 is shown directly, and any other type goes through queryExpress.
     */
    private fun bindReturnExpress(view: IOrderDetailContract.View, order: UserOrder) {
        order.returnExpressList?.apply {
            if (isNotEmpty()) {
                when (this[0].expressType) {
                    1 ->
                        view.showReturnExpress(this[0])
                    else ->
                        queryExpress(this[0])
                }
            } else {
                view.showErrorView()
            }
        }

    }

    /**
     * currentOrder must be non-null. The dialog is dismissed right after the request starts,
     * without waiting for the result, which arrives as a toast.
     */
    fun sendElectronicVisa(context: Context, dialog: SendDataToEmailDialog) {
        val param = OrderMailSendParam()
        val emailAddress = dialog.emailAddress
        param.email = (emailAddress)
        val order = currentOrder!!
        param.userOrderId = (order.userOrderId)
        OrderElecVisaEmailSendProtocol(context, param).executeWithLifecycle()
                .subscribe(object : CommonSubscriber<OrderElecVisaEmailSend>(context, false) {
                    override fun success(data: OrderElecVisaEmailSend) {
                        rootView.showSuccessToast("邮件发送成功")
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast(apiError.message)
                    }
                })
        dialog.dismiss()
    }

    /**
     * Requests payment info with channel argument 1 and passes its alipay payload to PayModel with
     * the caller's code and handler. Failures get CommonSubscriber's default handling.
     */
    fun payByAliPay(context: BaseActivity, mCode: Int, mHandler: Handler) {
        currentOrder?.let {
            addDisposable2(OrderPayProtocol(it.userOrderId, 1)
                    .executeWithLifecycle()
                    .subscribeWith(object : CommonSubscriber<PayRequestInfo>(context as Context, false) {
                        override fun success(data: PayRequestInfo) {
                            PayModel.payWithAlipay(context, data.alipay, mCode, mHandler)
                        }
                    }))
        }
    }

    /**
     * Same request with channel argument 0; the whole PayRequestInfo goes to PayModel with the
     * order-payment function tag.
     */
    fun payByWeixin(activity: BaseActivity) {
        currentOrder?.let {
            addDisposable2(OrderPayProtocol(it.userOrderId, 0)
                    .executeWithLifecycle()
                    .subscribeWith(object : CommonSubscriber<PayRequestInfo>(activity as Context, false) {
                        override fun success(data: PayRequestInfo) {
                            PayModel.payWithWechat(activity, data, PayEvent.PayFunc.sPayForOrder)
                        }
                    }))
        }
    }


    /**
     * On failure, shows the error view and leaves the cache empty, so the next call queries again.
     */
    private fun queryExpress(returnExpress: ReturnExpress) {
        currentOrder?.let {
            if (expressQuery != null) {
                rootView.showExpressDetail(expressQuery!!, returnExpress)
            } else {
                val param = ExpressQueryParam()
                param.expressId = returnExpress.expressId
                param.userOrderId = it.userOrderId
                addDisposable2(OrderReturnExpressQueryProtocol(param).executeWithLifecycle()
                        .subscribeWith(object :
                                CommonSubscriber<ExpressQuery>(rootView, false) {

                            override fun success(data: ExpressQuery) {
                                expressQuery = data
                                rootView.showExpressDetail(expressQuery!!, returnExpress)
                            }

                            override fun failure(apiError: ApiErrorModel) {
                                rootView.showErrorView()
                            }
                        }))
            }
        }
    }

    /**
     * Exactly one cancelled applicant goes straight to ReSubmitActivity in mode 1. Zero or several
     * open the cancellation screen.
     */
    fun startVisaCancellation(activity: BaseActivity) {
        currentOrder?.also { order ->
            val applicantList = ApplicantUtils.getCancelledApplicants(order.applicantList)
            if (applicantList.size == 1) {
                ReSubmitActivity.start(activity, 1, order, applicantList[0])
            } else {
                VisaCancellationAct.start("OrderFrag列表", activity, order)
            }
        }
    }

    /**
     * Opens the payment choice only while an order is loaded.
     */
    fun payOrder(orderDetailActivity: OrderDetailActivity, mHandler: Handler) {
        currentOrder?.let {
            currentOrder?.apply {
                handlePaymentClick(this, orderDetailActivity, mHandler)
            }
        }
    }

    /**
     * Builds the dialog on first use only, so its listeners keep the order passed at that time. It
     * neither auto-dismisses nor closes on outside taps, leaving the user to change the date or
     * leave the screen.
     */
    private fun showDepartDateOverdueDialog(order: UserOrder) {
        when (departDateOverdueDialog) {
            null -> {
                departDateOverdueDialog = PdvDialog.PdvDialogBuilder(rootView.context)
                        .isAutoDismiss(false)
                        .title(R.string.important_tip)
                        .content(R.string.depart_date_overdue_tip)
                        .canOutSizeClickCancel(false)
                        .confirmClickListener(R.string.change_depart_date, object : PdvDialog.OnPdvDialogClickListener {
                            override fun click(dialog: PdvDialog) {
                                startChangeDepartDate(rootView.context, order)
                            }
                        })
                        .cancelClickListener(R.string.cancel, object : PdvDialog.OnPdvDialogClickListener {
                            override fun click(dialog: PdvDialog) {
                                rootView.finish()
                            }
                        })
                        .create()
            }
        }
        departDateOverdueDialog!!.show()
    }

    /**
     * Runs the holiday and earliest-date queries together with zip and merges them into one
     * BaseResponse that takes ret and message from the holiday response. On success it opens the
     * date picker with request code 2000014, which onSingleDateSelected handles.
     */
    private fun startChangeDepartDate(context: Context, order: UserOrder?) {
        order?.apply {
            addDisposable2(Observable
                    .zip(VisaCountryHolidayDateQueryProtocol(visaCountryId)
                            .executeWithLifecycle(), OrderEarliestDateQueryProtocol(userOrderId)
                            .executeWithLifecycle(),
                            BiFunction<BaseResponse<VisaCountryHolidayDateQuery>, BaseResponse<VisaProductEarliestDate>, BaseResponse<EarliestDateAndHolidayDate>> { holidayResponse, earliestDateResponse ->
                                BaseResponse(holidayResponse.ret, EarliestDateAndHolidayDate().apply { visaCountryHolidayDateQuery = holidayResponse.data; visaProductEarliestDate = earliestDateResponse.data }, holidayResponse.message)
                            })
                    .subscribeWith(object : CommonSubscriber<EarliestDateAndHolidayDate>(rootView.context, false) {
                        override fun success(data: EarliestDateAndHolidayDate) {
                            val holidayQuery = data.visaCountryHolidayDateQuery
                            val param = NewSelectDateAct.SelectDataParam()
                            param.userOrder = order
                            param.holidayList = holidayQuery.holidayDateList
                            param.needDay = needDays
                            param.periodDays = getVisaPeriodDays
                            param.selectDataUiType = 2
                            param.requestCode = 2000014
                            val earliestDate = data.visaProductEarliestDate
                            param.visaProductEarliestDate = earliestDate
                            param.titleName = "选择预计出行日期"
                            param.tipEarliestWith3Days = true
                            param.visaForm = visaForm
                            NewSelectDateAct.start(context, param)
                        }

                        override fun failure(apiError: ApiErrorModel) {
                            super.failure(apiError)
                            rootView.showErrorToast(apiError.message)
                        }
                    })
            )
        }
    }

    fun onShow() {
    }

    /**
     * Shows the pay dialog with the order's payAmount and routes each payment choice to its
     * preparation step.
     */
    private fun handlePaymentClick(order: UserOrder, activity: OrderDetailActivity, handler: Handler) {
        PayModel.showPayDialog(activity, order.payAmount, object : PayModel.PayClickListener {

            override fun onWechatPay() {
                prepareWeixinPay(order, activity)
            }

            override fun onAlipayPay() {
                prepareAliPay(order, activity, handler)
            }
        })
    }

    /**
     * Opens tracking for the first return express, only when the list is non-empty.
     */
    fun openExpressQuery(act: BaseActivity) {
        currentOrder?.apply {
            if (returnExpressList != null && !returnExpressList!!.isEmpty()) {
                ExpressQueryActivity.start(rootView.context, this.returnExpressList!![0], userOrderId)
            }
        }
    }

    /**
     * A null list does nothing and an empty list only logs. One applicant opens ReSubmitActivity
     * in mode 2; more than one open SubmitRefusalVisaProofAct.
     */
    fun openChangeNoPassOrNot(act: BaseActivity, applicantFailList: ArrayList<Applicant>?) {

        applicantFailList?.also {
            when {
                it.isEmpty() -> {
                    LogUtils.d(TAG, "")
                }
                it.size == 1 -> {
                    ReSubmitActivity.start(act, 2, currentOrder, it[0])
                }
                else -> {

                    SubmitRefusalVisaProofAct.start(act, currentOrder)
                }
            }
        }
    }

    /**
     * Collects applicants with applicantStatus 2. No order, no list, zero failed or several failed
     * all open the applicant list screen.
     */
    fun startChangeNoPassApplicant(cnt: BaseActivity) {
        var applicantFailList: List<Applicant>? = null
        if (currentOrder != null && currentOrder!!.applicantList != null) {
            applicantFailList = currentOrder!!.applicantList!!.filter {
                it.applicantStatus == 2
            }
        }

        // 只有一个申请人需要重新提交时，直接进入该申请人的提交页面
        if (applicantFailList != null && applicantFailList!!.size == 1) {
            ReSubmitActivity.start(cnt, 0,
                    currentOrder, applicantFailList!![0])
        } else {
            ChangeNoPassDataApplicantListAct.start(cnt, currentOrder)
        }
    }

    fun hideLoading4Placeholder() {
    }

    /**
     * Treats 0 as the success code, as bindReview does for cancelVisa.
     */
    fun isSuccessCode(code: Int) = code == 0

    private fun bindEditButton(view: IOrderDetailContract.View, order: UserOrder) {
        view.setRefundEnabled(!canEditOrder(order))
    }

    /**
     * setRefundEnabled receives the negation of this. Refund is therefore enabled only when the
     * order has applicants with materials, the first supplier express is not in status 1, and
     * pickup is not complete.
     */
    private fun canEditOrder(order: UserOrder) =
            !MaterialUtils.hasApplicantWithMaterials(order)
                    || hasSupplierExpressInProgress()
                    || order.isOrderPickupComplete

    /**
     * Posts the order id as a result event before requesting WeChat payment.
     */
    private fun prepareWeixinPay(order: UserOrder, activity: OrderDetailActivity) {
        EventBusUtils.postResultEvent(order.userOrderId)
        payByWeixin(activity)
    }

    /**
     * Posts the order id as a result event before requesting Alipay payment with request code 235.
     */
    private fun prepareAliPay(order: UserOrder, activity: OrderDetailActivity, handler: Handler) {
        EventBusUtils.postResultEvent(order.userOrderId)
        payByAliPay(activity, 235, handler)
    }

    /**
     * On success, shows the interview panel when the invoice has invoiceForm 1. The failure path
     * casts rootView to OrderDetailActivity, so errors require the presenter to be attached to
     * that activity.
     */
    fun requestInvoice(userOrder: UserOrder) {
        val orderInvoice = userOrder.orderInvoice
        addDisposable2(OrderInvoiceRequestProtocol(orderInvoice, userOrder.userOrderId)
                .executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<OrderInvoiceRequest>(rootView.context, false) {
                    override fun success(orderInvoiceRequest: OrderInvoiceRequest) {
                        rootView.hideLoading()

                        orderInvoice?.apply {
                            if (invoiceForm == 1) {
                                rootView.showInterviewPanel()
                            }
                        }
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        (rootView as OrderDetailActivity).showErrorToast(apiError.message)
                    }
                }))
    }

    companion object {
        /**
         * Log tag used by openChangeNoPassOrNot.
         */
        private val TAG = OrderDetailPresenter::class.java.simpleName
    }


}

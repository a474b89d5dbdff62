/*
 * Drives an order's payment screen: it loads the data the screen needs, keeps the buyer's choices,
 * prices the order and walks it through the checks that come before paying. loadOrderData chains
 * four requests (addresses, coupons, user info, visa product) and stores each result in presenter
 * fields before it starts the next; then it tells the view to refresh or to show an error.
 * payBtnClick reads the product price again and may fetch an insurance quote; then
 * judgeDataIsLegal and startCheckBeforeOrderSubmit decide whether the pay dialog opens, and
 * submitOrder and payByType start Alipay or WeChat payment. Amounts are integers in hundredths of
 * the currency unit, divided by 100f only for display. A detected price change resets the balance
 * and the coupons, so they must be loaded again.
 */
package com.caltarel.mvp.presenter

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.support.v4.app.Fragment
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.widget.EditText
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.base.config.constants.TimeFormat
import com.caltarel.bean.event.CouponEvent
import com.caltarel.bean.event.FillInsuranceInfoRefreshEvent
import com.caltarel.bean.event.PayEvent
import com.caltarel.bean.event.SFOrderPickInfoEvent
import com.caltarel.bean.event.SingleDateSelectEvent
import com.caltarel.bean.param.UserOrderSubmitParam
import com.caltarel.bean.result.address.Address
import com.caltarel.bean.result.address.UserAddressQuery
import com.caltarel.bean.result.insurance.CurrentInsuranceData
import com.caltarel.bean.result.insurance.InsuranceTry
import com.caltarel.bean.result.insurance.OrderInsurance
import com.caltarel.bean.result.user.Coupon
import com.caltarel.bean.result.user.OrderAppointmentEarliestDateGet
import com.caltarel.bean.result.user.OrderCouponQuery
import com.caltarel.bean.result.user.OrderPickup
import com.caltarel.bean.result.user.UserInfoQuery
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.UserOrderSubmit
import com.caltarel.bean.result.user.VisaProductEarliestDate
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.pay.PayRequestInfo
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.BaseResponse
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.network.ResponseFunction
import com.caltarel.http.protocol.user.AppointmentEarliestDateGetProtocol
import com.caltarel.http.protocol.user.OrderCouponQueryProtocol2
import com.caltarel.http.protocol.user.OrderPayProtocol
import com.caltarel.http.protocol.user.OrderSubmitProtocol
import com.caltarel.http.protocol.user.UserInfoQueryProtocol2
import com.caltarel.http.protocol.user.address.QueryAddressListProtocol2
import com.caltarel.http.protocol.user.insurance.InsuranceTryProtocol2
import com.caltarel.http.protocol.visa.OrderEarliestDateQueryProtocol
import com.caltarel.http.protocol.visa.VisaProductIdQueryProtocol2
import com.caltarel.mvp.BaseMvpFragView
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.BaseView
import com.caltarel.mvp.PayModel
import com.caltarel.mvp.contract.order.beforesubmit.IOrderPayContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.rx.scheduler.ImpDisposableObserver
import com.caltarel.ui.activity.address.AddressListActivity
import com.caltarel.ui.activity.address.EditAddressActivity
import com.caltarel.ui.activity.calendar.MultiSelectDateAct
import com.caltarel.ui.activity.sf.SFOrderPickUpAct
import com.caltarel.ui.activity.webview.BridgeWebViewActivity
import com.caltarel.ui.dialog.PayDialog
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.ui.view.orderPay.BalanceInputDialog
import com.caltarel.ui.view.orderPay.IssueInvoiceContentView
import com.caltarel.ui.view.orderPay.PayDetailDialog
import com.caltarel.utils.FloatUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.StringUtils
import com.caltarel.utils.ThreadUtils
import com.caltarel.utils.data.ApplicantUtils
import com.caltarel.utils.data.EventBusUtils
import com.caltarel.utils.data.UserOrderUtils
import me.lorsavia.base.CalendarDay
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

/**
 * Holds the screen's mutable order state between calls. The address, the coupon list and its
 * selection, the user info and the product are filled by loadOrderData and read later by the
 * pricing, detail and submit methods, so their results reflect whatever has been loaded so far.
 * Network subscriptions started here are passed to addDisposable2 from BasePresenter.
 */
class OrderPayPresenter(view: IOrderPayContract.IView) : BasePresenter<IOrderPayContract.IView>(view) {

    /**
     * Chosen delivery address. selectDefaultAddress fills it during loading, setSelectedAddress
     * can replace it and clearAddress empties it. payBtnClick refuses to go on while it is null,
     * and buildSubmitParam sends its addressId.
     */
    private var selectedAddress: Address? = null
    /**
     * Source of the user's available balance for calcMaxBalance; while it is null the balance
     * counts as 0.
     */
    private var userInfo: UserInfoQuery? = null
    /**
     * The chosen coupon isn't stored separately: it is whichever Coupon in this list has
     * isCouponSelect set, so replacing or clearing the list also drops the selection.
     */
    private var coupons: ArrayList<Coupon>? = null
    /**
     * Only the value 1 counts: then buildSubmitParam sends userOrder.shareAmount and
     * buildPayDetails shows a share row. Any other value sends 0 and hides the row.
     */
    var shareFlag:Int = 0
    /**
     * Read only by isOrderDataComplete, where a loaded list counts as complete even when no
     * address got selected from it.
     */
    private var addressList: List<Address>? = null
    /**
     * Product as last stored by loadOrderData; its productInsurance feeds the insurance data and
     * hasRecommendInsurance. payBtnClick and reloadCouponsForProduct compare against freshly
     * fetched copies without storing them here.
     */
    private var visaProduct: VisaProduct? = null
    /**
     * Created on first access and afterwards only reinitialized in place, so the object handed out
     * by getOnResumeCallbackList2 keeps reflecting later initData calls.
     */
    private val mCurrentInsuranceData by lazy { CurrentInsuranceData() }


    /**
     * Rebuilds the insurance data from the order and the product's insurance settings; while no
     * product is loaded it passes null for the settings.
     */
    fun initInsuranceData(order:UserOrder?){
        mCurrentInsuranceData.initData(order,visaProduct?.productInsurance)
    }

    /**
     * Asks the server for payment request data for the order. On success the PayRequestInfo is
     * posted on the default EventBus instead of being returned, so a subscriber elsewhere carries
     * the payment on. The view is cast to BaseMvpFragView for the subscriber, so it must be one.
     * payType uses the same codes that aliPay (1) and weixinPay (0) send.
     */
    fun userOrderPay(context: Context,orderId: Int,payType: Int){
        val view = rootView
        OrderPayProtocol(
                orderId,
                payType
        ).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<PayRequestInfo>(view as BaseMvpFragView, false){
                    override fun success(data: PayRequestInfo) {
                        EventBus.getDefault().post(data)
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        view.showErrorToast(apiError.message)
                    }
                })
                .let { addDisposable2(it) }
    }

    /**
     * Returns the shared insurance data object itself, so changes the caller makes are seen by
     * this presenter.
     */
    fun getOnResumeCallbackList2(): CurrentInsuranceData {
        return mCurrentInsuranceData
    }

    /**
     * Does nothing when the event carries no pickup. applyPickup attaches an accepted pickup to
     * the order; after that the view is asked for its loading view and told onPayFailed. A
     * rejected pickup sets needPickup to 0 here, because applyPickup leaves the flag untouched
     * when it rejects.
     */
    fun onSfOrderPickInfo(
            userOrder: UserOrder,
            sfOrderPickUpEvent: SFOrderPickInfoEvent) {
        sfOrderPickUpEvent.pickup?.let {
            if (applyPickup(userOrder,it)){
                userOrder.needPickup = 1
                rootView.getLoadView()
                rootView.onPayFailed()
            } else {
                userOrder.needPickup = 0
            }
        }
    }

    /**
     * Acts only on events of type ForFillInInsuranceInfo and copies the insurance flag, the
     * applicant list and the insurance object from the event's order into this order. The
     * insurance data is rebuilt only when needInsurance is now 1; when it is off, the old data
     * stays as it was. The view refreshes its pay state in either case.
     */
    fun onFillInsuranceInfoRefresh(
            userOrder: UserOrder,
            event: FillInsuranceInfoRefreshEvent) {
        if (event.funType == FillInsuranceInfoRefreshEvent.FunType.ForFillInInsuranceInfo) {
            userOrder.needInsurance = event.userOrder.needInsurance
            userOrder.applicantList = event.userOrder.applicantList
            userOrder.orderInsurance = event.userOrder.orderInsurance
            if (userOrder.needInsurance == 1) {
                mCurrentInsuranceData.initData(userOrder,visaProduct?.productInsurance)
            }
            rootView.refreshPayState()
        }
    }

    /**
     * Ignores date events whose requestCode isn't 89, so selections meant for other screens don't
     * overwrite this order. The depart date is stored as year, month and day joined by hyphens,
     * with month and day passed through StringUtils.formatTwoDigits, and the view then applies its
     * pending state.
     */
    fun onSingleDateSelected(
            userOrder: UserOrder,
            event: SingleDateSelectEvent) {
        if (event.requestCode != 89) {
            return
        }
        val year = event.year
        val month = event.getMonth()
        val day = event.day

        userOrder.departDate = "$year-${StringUtils.formatTwoDigits(month)}-${StringUtils.formatTwoDigits(day)}"
        rootView.applyPendingState()
    }




    fun getSelectedAddress(): Address? {
        return selectedAddress
    }

    fun setSelectedAddress(selectedAddress: Address?) {
        this.selectedAddress = selectedAddress
    }

    fun setUserInfo(userInfo: UserInfoQuery?) {
        this.userInfo = userInfo
    }

    fun getUserInfo(): UserInfoQuery? {
        return userInfo
    }


    /**
     * Replaces the coupon list, clears every flag and then selects the coupon with the largest
     * couponAmount. maxBy keeps the first of equal maximums, so amounts 500, 1000, 1000 select the
     * second coupon. An empty or null list leaves nothing selected. A coupon the user chose
     * earlier is lost each time this runs.
     */
    private fun selectMaxAmountCoupon(coupons: ArrayList<Coupon>?) {
        this.coupons = coupons

        selectCoupon(null)
        var maxCoupon = coupons?.maxBy { it.couponAmount }

        maxCoupon?.isCouponSelect = true
    }

    /**
     * Replaces the list only; the flags inside the new list decide which coupon counts as
     * selected.
     */
    fun setCoupons(coupons: ArrayList<Coupon>?) {
        this.coupons = coupons
    }

    fun getCoupons(): ArrayList<Coupon>? {
        return coupons
    }

    /**
     * Null clears every selection. Otherwise each coupon is flagged exactly when its couponId
     * equals the given one, so passing a coupon that isn't in the list also ends with nothing
     * selected. With no list loaded, nothing happens.
     */
    fun selectCoupon(coupon: Coupon?) {
        val coupons = coupons
        if (coupon == null){
            coupons?.forEach { it.isCouponSelect = false }
        } else{
            coupons?.forEach { it.isCouponSelect = coupon.couponId == it.couponId }
        }
    }

    /**
     * Null when no list is loaded or no coupon is flagged; if several are flagged, the first in
     * list order wins.
     */
    fun getSelectedCoupon(): Coupon? {
        return coupons?.firstOrNull{
            it.isCouponSelect
        }
    }


    /**
     * Stores the balance to deduct exactly as given, in hundredths; applyBalanceInput checks the
     * limit, this method does not.
     */
    fun applyBalance(userOrder: UserOrder, balanceAmount: Int) {
        userOrder.balanceAmount = balanceAmount
    }

    /**
     * Stores the share discount without checks; buildSubmitParam decides through shareFlag whether
     * it is sent.
     */
    fun applyShareAmount(userOrder: UserOrder, shareAmount: Int) {
        userOrder.shareAmount = shareAmount
    }

    fun applyPickup(userOrder: UserOrder, pickup: OrderPickup?): Boolean {
        // True here means the pickup is rejected: null, no address, past its pickupTime, or
        // TextUtil.isEmpty holds for its pickupType. A pickupStatus of 5 skips the expiry check only.
        var valid = pickup == null //invalid
                || pickup.address == null
                || (pickup.pickupStatus != 5 && TimeFormat.isExpired(pickup.pickupTime))
                || TextUtil.isEmpty(pickup.pickupType)

        // On rejection the order is left unchanged, and the caller decides what needPickup
        // becomes.
        if (valid) {
            return false
        }

        userOrder.needPickup = 1
        // The checks above already ruled out null, so this assertion holds on this path.
        userOrder.setOrderPickup(pickup!!)
        return true
    }


    fun setVisaProduct(visaProduct: VisaProduct?) {
        this.visaProduct = visaProduct
    }

    fun getVisaProduct(): VisaProduct? {
        return visaProduct
    }

    /**
     * Passes the current selection along with the request; the chosen address comes back to
     * fragment f under requestCode.
     */
    fun openAddressList(cnt: Activity, f: Fragment, requestCode: Int) {
        AddressListActivity.startForResultFromFragment(cnt, f, this.selectedAddress, requestCode)
    }

    /**
     * The address is posted as a sticky event before the activity starts, so the new screen can
     * still receive it when it registers later.
     */
    fun openEditAddress(context: Context) {
        EventBus.getDefault().postSticky(selectedAddress)
        EditAddressActivity.startEditAndUse(context)
    }

    /**
     * Until another address is chosen, payBtnClick stops with the select-address toast.
     */
    fun clearAddress() {
        selectedAddress = null
        rootView.refreshPayState()
    }

    /**
     * Matching is by addressId only, so a different object for the same address still clears the
     * selection. Returns false when either side is null or the ids differ, and true only when the
     * selection was cleared.
     */
    fun clearAddressIfSelected(delAddress: Address?): Boolean {
        val curSelectedAddress = selectedAddress

        if (delAddress == null || curSelectedAddress == null) return false

        val isCurSelected = curSelectedAddress.addressId == delAddress.addressId
        if (isCurSelected) {
            clearAddress()
        }
        return isCurSelected
    }

    /**
     * The most balance the user may apply, computed by PayModel from the order, the selected
     * coupon, the share amount and the user's balance (0 before the user info loads).
     */
    fun calcMaxBalance(userOrder: UserOrder): Int {
        return PayModel.getInstance().calculateAvailableAmount(userOrder, getSelectedCoupon(), userOrder.shareAmount, userInfo?.balance
                ?: 0)
    }

    /**
     * Unlike calcMaxBalance, this passes the balance already applied to the order instead of the
     * user's total, giving the amount still to pay.
     */
    fun calcPayAmount(userOrder: UserOrder): Int {
        return PayModel.getInstance().calculatePayPrice(userOrder, getSelectedCoupon(), userOrder.shareAmount, userOrder.balanceAmount)
    }

    /**
     * Each request runs on the io scheduler, while each convert step runs on the main thread. The
     * fields are therefore written on the main thread in a fixed order: addresses, then coupons,
     * then user info, then product. Each request starts only after the previous step emitted, so
     * if one step's observable errors, the later requests are not made.
     */
    fun loadOrderData(userOrder: UserOrder) {
        QueryAddressListProtocol2()
                .createObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(object : ResponseFunction<UserAddressQuery, OrderCouponQuery>() {
                    override fun convert(data: UserAddressQuery): ObservableSource<BaseResponse<OrderCouponQuery>> {
                        addressList = data.userAddressList
                        // Picks an address before the coupon request starts, so the selection
                        // already exists when the view refreshes at the end of the chain.
                        selectDefaultAddress(addressList)
                        return OrderCouponQueryProtocol2(userOrder.userOrderId)
                                .createObservable()
                                .subscribeOn(Schedulers.io())
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(object : ResponseFunction<OrderCouponQuery, UserInfoQuery>() {
                    override fun convert(data: OrderCouponQuery): ObservableSource<BaseResponse<UserInfoQuery>> {
                        selectMaxAmountCoupon(data.userCouponList)
                        return UserInfoQueryProtocol2()
                                .createObservable()
                                .subscribeOn(Schedulers.io())
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(object : ResponseFunction<UserInfoQuery, VisaProduct>() {
                    override fun convert(data: UserInfoQuery): ObservableSource<BaseResponse<VisaProduct>> {
                        setUserInfo(data)
                        return VisaProductIdQueryProtocol2(userOrder.visaProductId)
                                .createObservable()
                                .subscribeOn(Schedulers.io())
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : CommonSubscriber<VisaProduct>(rootView, false) {
                    override fun success(data: VisaProduct) {
                        setVisaProduct(data)

                        this@OrderPayPresenter.initInsuranceData(userOrder)
                        // Complete means user info, coupons, product and either the address list
                        // or a selected address are present, so a null coupon list from the server
                        // is enough to reach showError.
                        if (isOrderDataComplete()) {
                            rootView.refreshAll()
                        } else {
                            rootView.showError()
                        }

                        // The price check runs after the view has been notified. If the price
                        // differs, applyProductPrice resets the balance and clears the coupons
                        // that were just loaded, and the coupons are loaded again.
                        if (this@OrderPayPresenter.isPriceChanged(userOrder,data)) {
                            this@OrderPayPresenter.applyProductPrice(userOrder,data)
                            loadCouponList(userOrder.userOrderId, false)
                        }
                    }
                })
                .let { addDisposable2(it) }
    }



    /**
     * Checks only that each load step stored something; an empty address list or an empty coupon
     * list still counts as complete.
     */
    fun isOrderDataComplete(): Boolean {
        return userInfo != null
                && coupons != null
                && (addressList != null || selectedAddress != null)
                && visaProduct != null
    }

    /**
     * Fetches the order's coupons again, reselects the largest and refreshes the whole view.
     * immediately goes straight to CommonSubscriber: submitOrder's delayed reload passes true, and
     * the price-change paths pass false.
     */
    private fun loadCouponList(userOrderId: Int, immediately: Boolean = false) {
        OrderCouponQueryProtocol2(userOrderId)
                .executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<OrderCouponQuery>(rootView, immediately,false) {
                    override fun success(data: OrderCouponQuery) {
                        selectMaxAmountCoupon(data.userCouponList)
                        rootView.refreshAll()
                    }
                })
                .let { addDisposable2(it) }
    }

    /**
     * False when no product is loaded, the product has no insurance settings, or the
     * recommendation list is null or empty.
     */
    fun hasRecommendInsurance(): Boolean {
        val visaProduct = visaProduct ?: return false
        return visaProduct.productInsurance?.recommendInsuranceList?.isNotEmpty() ?: false
    }

    /**
     * The applicant list must be non-null; an empty list gives false.
     */
    fun hasQualifiedApplicant(userOrder: UserOrder): Boolean {
        return userOrder.applicantList!!.any { ApplicantUtils.isQualified(it) }
    }

    fun openServiceProtocol() {
        BridgeWebViewActivity.startWithUrlAndTitle(
                rootView.getContext(),
                ResourceUtils.getString2(R.string.user_care_url),
                ResourceUtils.getString2(R.string.service_protocol)
        )
    }

    /**
     * Accepts a typed balance only when it is non-empty and no larger than calcMaxBalance. After
     * that the balance is stored before the pay dialog is hidden and both inputs are cleared, so
     * the view sees the new amount when it reacts.
     */
    fun applyBalanceInput(
            userOrder: UserOrder,
            userBalanceEt: EditText,
            newUsedBalance: String,
            dialog: BalanceInputDialog) {
        if (TextUtil.isEmpty(newUsedBalance)) {
            rootView.showErrorToast(ResourceUtils.getString2(R.string.money_no_empty))
            return
        }

        /*** 用户输入的余额，单位：分 */
        val newBalanceAmount = (newUsedBalance.toFloat() * 100).toInt()
        /*** 最多能用的余额，单位：分 */
        val rawMaxBalance = calcMaxBalance(userOrder)

        // For example, "12.5" becomes 1250. With a limit of 1000 the toast shows the limit divided
        // by 100, that is 10, and an amount exactly equal to the limit passes.
        if (newBalanceAmount > rawMaxBalance) {
            rootView.showErrorToast(
                    ResourceUtils.getFormattedString(
                            R.string.most_money_use, FloatUtils.format(rawMaxBalance / 100f)
                    )
            )
            return
        }

        applyBalance(userOrder,newBalanceAmount)

        rootView.hidePayDialog()
        rootView.onPayFailed()
        userBalanceEt.setText("")
        dialog.hideInput()
    }

    /**
     * Runs the checks that come before the pay dialog. A missing address or incomplete invoice
     * data stops it with a toast before any request is made. After that the product is fetched
     * again: a changed price ends the flow once the order has been updated; otherwise the
     * insurance step decides whether a quote is needed before judgeDataIsLegal continues toward
     * the pay dialog.
     */
    fun payBtnClick(
            context: Context,
            userOrder: UserOrder,
            issueInvoiceContentView: IssueInvoiceContentView) {
        if (selectedAddress == null) {
            rootView.showErrorToast(ResourceUtils.getString2(R.string.please_selected_address))
            return
        }

        val userOrderInvoice = userOrder.orderInvoice

        // invoiceType 0 needs no invoice checks. Any other type needs the view to report pay
        // enabled, and types 2 and 3 also need the agreement checked; both failures show the same
        // toast.
        if (userOrderInvoice.invoiceType != 0) {
            if (!rootView.isPayEnabled()) {
                rootView.showErrorToast("请补全发票信息")
                return
            }

            if ((userOrderInvoice.invoiceType == 2 || userOrderInvoice.invoiceType == 3)
                    && !rootView.isAgreementChecked()) {
                rootView.showErrorToast("请补全发票信息")
                return
            }
        }

        // just emits a single item, and the first flatMap ignores its value, so the product query
        // below runs once per click.
        Observable
                .just(
                        ObservableSource<String> {
                            checkInvoiceBeforePay(it,userOrder,rootView)
                        }
                )
                .doOnError { rootView.showErrorToast(it.message) }
                .doOnNext { LogUtils.d("地址/发票检查成功") }
                .flatMap {
                    rootView.showLoadingToast(R.string.loadingCN)
                    VisaProductIdQueryProtocol2(userOrder.visaProductId)
                            .executeWithLifecycle()
                }
                .flatMap {
                    // checkProductPriceChanged applies a changed price, reloads the coupons and
                    // shows a toast. Returning empty then ends the stream without calling success,
                    // so the user has to press pay again at the new price.
                    val priceChanged = checkProductPriceChanged(userOrder,it.data,rootView)
                    if (priceChanged){
                        Observable.empty<UserOrder>()
                    } else{
                        Observable.just(userOrder)
                    }
                }
                .flatMap {
                    // When there is no insurance to quote, checkInsuranceBeforePay calls
                    // judgeDataIsLegal itself, and the stream ends empty here. With insurance,
                    // judgeDataIsLegal runs later from success. In both cases it runs once per
                    // click that gets this far.
                    if (checkInsuranceBeforePay(context,it)){
                        queryInsuranceTry(it)
                    }else{
                        Observable.empty<BaseResponse<InsuranceTry>>()
                    }
                }
                .subscribeWith(object : CommonSubscriber<InsuranceTry>(rootView, false) {
                    override fun success(data: InsuranceTry) {
                        rootView.hideLoading()
                        val orderInsurance = userOrder.orderInsurance
                        orderInsurance?.let {
                            // The quote's fee covers all applicants, so each one's share is the
                            // fee divided by the applicant count. A fee of 3000 for 3 applicants
                            // gives 1000 each, which buildPayDetails multiplies back by the count
                            // for display.
                            it.singlePayAmount = data.fee / userOrder.applicantList!!.size
                        }
                        this@OrderPayPresenter.judgeDataIsLegal(context, userOrder)
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        // Only a server error with code -2 offers the customer service dialog;
                        // every other failure shows its message as a toast.
                        if (apiError.errorType == ApiErrorModel.ErrorType.SERVER_ERROR && apiError.code == -2) {
                            showCustomerServiceDialog(rootView, apiError)
                            rootView.hideLoading()
                        } else {
                            rootView.showErrorToast(apiError.message)
                        }
                    }
                })
                .let { addDisposable2(it) }
    }

    /**
     * Reports a missing address or incomplete invoice data through onError, using the same texts
     * that payBtnClick toasts; for invoiceType 0 it emits onNext("success").
     */
    private fun checkInvoiceBeforePay(
            observer:Observer<in String>,
            userOrder: UserOrder,
            view:IOrderPayContract.IView
    ) {
        if (selectedAddress == null) {
            observer.onError(Throwable(ResourceUtils.getString2(R.string.please_selected_address)))
            return
        }
        val userOrderInvoice = userOrder.orderInvoice

        if (userOrderInvoice.invoiceType != 0) {
            if (!view.isPayEnabled()) {
                observer.onError(Throwable("请补全发票信息"))
                return
            }

            if ((userOrderInvoice.invoiceType == 2 || userOrderInvoice.invoiceType == 3)
                    && !view.isAgreementChecked()) {
                observer.onError(Throwable("请补全发票信息"))
                return
            }
        } else{
            observer.onNext("success")
        }
    }

    /**
     * Needs orderInsurance and its recommendProductInsurance to be non-null, which
     * checkInsuranceBeforePay ensures before payBtnClick calls this. The quote request is built
     * from the order id, the recommended product's caseCode, and the insurance's start date,
     * protection days and type.
     */
    private fun queryInsuranceTry(userOrder: UserOrder): Observable<BaseResponse<InsuranceTry>> {
        val orderInsurance = userOrder.orderInsurance!!
        val recommendProductInsurance = userOrder.orderInsurance!!.recommendProductInsurance!!
        val param = InsuranceTryProtocol2.InsuranceTryParam(
                userOrder.userOrderId,
                recommendProductInsurance.caseCode,
                orderInsurance.startDate,
                orderInsurance.protectDays,
                orderInsurance.insuranceType
        )
        return InsuranceTryProtocol2(param).executeWithLifecycle()
    }



    /**
     * Shows the server message on the view's context with a cancel button and a confirm button;
     * the confirm button dials the hotline held in DataManager.otherConfigManager.
     */
    private fun showCustomerServiceDialog(
            view:IOrderPayContract.IView,
            apiError: ApiErrorModel) {
        PdvDialog
                .PdvDialogBuilder(view.getContext())
                .title("出错啦!")
                .content(apiError.message)
                .cancelClickListener(R.string.cancel, null)
                .confirmClickListener("呼叫客服"
                ) { PhoneUtils.dial(DataManager.otherConfigManager.consumerHotline) }
                .show()
    }

    /**
     * Insurance counts only when needInsurance is 1 and both the insurance and its recommended
     * product are present. When it doesn't count, this method itself moves on to judgeDataIsLegal,
     * so a caller that gets false must not run that step again.
     */
    private fun checkInsuranceBeforePay(
            context: Context,
            userOrder: UserOrder): Boolean {
        val hasInsurance = (userOrder.needInsurance == 1
                && userOrder.orderInsurance != null
                && userOrder.orderInsurance!!.recommendProductInsurance != null)
        if (!hasInsurance) {
            this@OrderPayPresenter.judgeDataIsLegal(context, userOrder)
        }
        return hasInsurance
    }

    /**
     * Submits the request built by buildSubmitParam. Once the server accepts it, a CouponEvent
     * with 3 is posted and payment data is requested through userOrderPay. A failure with code -2
     * shows its toast and also schedules a coupon reload with immediately set to true.
     */
    fun submitOrder(
            context: Context,
            payDialog: PayDialog,
            issueInvoiceContentView: IssueInvoiceContentView,
            userOrder: UserOrder) {
        rootView.showLoadingToast(R.string.order_submit_ing)
        OrderSubmitProtocol(buildSubmitParam(issueInvoiceContentView, userOrder))
                .executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<UserOrderSubmit>(rootView, false) {
                    override fun success(data: UserOrderSubmit) {
                        // The second test already implies the first, so weixin gives 0 and every
                        // other value, null included, gives 1. These are the same codes that
                        // weixinPay and aliPay send.
                        val payType = if (payDialog.payType != PayDialog.PayType.zhifubao
                                && payDialog.payType == PayDialog.PayType.weixin) 0 else 1
                        EventBus.getDefault().post(CouponEvent<Any>(3))
                        this@OrderPayPresenter.userOrderPay(context, userOrder.userOrderId, payType)
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast(apiError.message)
                        if (apiError.code == -2) {
                            // reload the coupons one second after the error
                            Observable.just("1")
                                    .delay(1L, TimeUnit.SECONDS)
                                    .subscribe(object : ImpDisposableObserver<String>() {
                                        override fun onNext(t: String) {
                                            loadCouponList(userOrder.userOrderId, true)
                                        }
                                    })
                        }
                    }
                })
                .let { addDisposable2(it) }
    }

    // prefers the default address, otherwise the first one
    private fun selectDefaultAddress(list: List<Address>?) {
        // A null or empty list leaves the current selection as it is. The first address flagged
        // isDef replaces any earlier selection. If no address is flagged, an existing selection is
        // kept, and only an unset one falls back to the first address.
        if (list != null && !list.isEmpty()) {
            for (address in list) {
                if (address.isDef) {
                    selectedAddress = address
                    break
                }
            }
            if (selectedAddress == null) {
                selectedAddress = list[0]
            }
        }
    }




    /**
     * Dispatches on the dialog's chosen pay type, which must be non-null because of the assertion.
     * Alipay also receives the handler and fromType; WeChat needs only the activity and the order.
     */
    fun payByType(
            activity: BaseActivity,
            payNowDialog: PayDialog,
            handler: Handler,
            fromType: Int,
            userOrder: UserOrder) {
        when (payNowDialog.payType!!) {
            PayDialog.PayType.zhifubao -> aliPay(activity,userOrder,handler,fromType)
            PayDialog.PayType.weixin -> weixinPay(activity, userOrder)
        }
    }

    /**
     * Posts a result event for the order id through EventBusUtils and then requests payment data
     * with pay type 1. Failures are toasted on the activity.
     */
    private fun aliPay(
            activity: BaseActivity,
            userOrder: UserOrder,
            handler: Handler,
            fromType: Int) {
        EventBusUtils.postResultEvent(userOrder.userOrderId)
        OrderPayProtocol(userOrder.userOrderId, 1).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<PayRequestInfo>(activity as Context, false) {
                    override fun success(data: PayRequestInfo) {
                        val alipay = data.alipay
                        // PayModel.payWithAlipay runs on a worker thread, with handler passed along for
                        // its results.
                        ThreadUtils.postToDefaultPool(Runnable { PayModel.payWithAlipay(activity as Activity, alipay, fromType, handler) })
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        activity.showErrorToast(apiError.message)
                    }
                })
                .let { addDisposable2(it) }
    }

    /**
     * Follows the same order as aliPay but with pay type 0, and the WeChat call is made directly
     * in success with PayFunc.sPayForOrder. The context must be a BaseActivity, since both
     * callbacks cast it.
     */
    private fun weixinPay(
            context: Context,
            userOrder: UserOrder) {
        EventBusUtils.postResultEvent(userOrder.userOrderId)
        OrderPayProtocol(userOrder.userOrderId, 0).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<PayRequestInfo>(context, false) {
                    override fun success(data: PayRequestInfo) {
                        PayModel.payWithWechat(context as BaseActivity as Activity, data, PayEvent.PayFunc.sPayForOrder)
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        (context as BaseActivity).showErrorToast(apiError.message)
                    }
                })
                .let { addDisposable2(it) }
    }

    fun launchPickup(
            context: Context,
            userOrder: UserOrder) {
        SFOrderPickUpAct.launchPickup(context, userOrder, false)
    }

    /**
     * Builds the submit request from the presenter's state and the order. The address and coupon
     * ids are set only when something is selected; otherwise those fields keep
     * UserOrderSubmitParam's defaults. The balance goes in exactly as stored, in hundredths.
     */
    private fun buildSubmitParam(
            orderInvoiceConverter: IssueInvoiceContentView,
            userOrder: UserOrder): UserOrderSubmitParam {
        val orderParam = UserOrderSubmitParam()
        orderParam.userOrderId = userOrder.userOrderId
        selectedAddress?.let {
            orderParam.addressId = it.addressId
        }

        getSelectedCoupon()?.let {
            orderParam.couponId = it.couponId
        }

        orderParam.balance = userOrder.balanceAmount

        // With shareFlag 0 and shareAmount 500 the request carries 0; only shareFlag 1 sends the
        // 500.
        val useShareAmount = if (this.shareFlag == 1)
            userOrder.shareAmount
        else
            0

        orderParam.shareAmount = useShareAmount


        orderParam.orderInvoice = orderInvoiceConverter.orderInvoice
        orderParam.departDate = rootView.getOrderNo()
        orderParam.needPickup = if (rootView.isDateValid()) 1 else 0

        // needInsurance is copied only when the order has an insurance object; otherwise the
        // parameter keeps its default.
        userOrder.orderInsurance?.let {
            orderParam.needInsurance = userOrder.needInsurance
        }

        return orderParam
    }



    /**
     * Builds the rows of the payment detail dialog in a fixed order: service fee, insurance,
     * coupon, invoice delivery, pickup, share, balance. Charges are formatted with price_show and
     * deductions with munus_price_show. Every amount is kept in hundredths and divided by 100f for
     * display. The applicant list must be non-null and non-empty, since the first applicant's
     * price is read.
     */
    fun buildPayDetails(userOrder: UserOrder): List<PayDetailDialog.KeyValue> {
        val detailList = ArrayList<PayDetailDialog.KeyValue>()
        val serviceFeeText = buildServiceFeeText(userOrder)
        // The service total is the first applicant's sellPrice times the applicant count: 29900
        // for 2 applicants gives 59800, shown as 598. applyProductPrice gives every applicant the
        // same price.
        val servicePriceText = ResourceUtils.getFormattedString(
                R.string.price_show,
                FloatUtils.format(userOrder.applicantList!![0].sellPrice * userOrder.applicantList!!.size / 100f)
        )
        val serviceFeeKv = PayDetailDialog.KeyValue(serviceFeeText, servicePriceText)
        detailList.add(serviceFeeKv)

        // The insurance row appears only when needInsurance is 1 and an insurance object exists;
        // its amount is singlePayAmount times the applicant count.
        if (userOrder.needInsurance == 1 && userOrder.orderInsurance != null) {
            val orderInsurance = userOrder.orderInsurance
            if (orderInsurance != null) {
                val insuranceText = buildInsuranceText(userOrder,orderInsurance)
                val insurancePriceText = ResourceUtils.getFormattedString(
                        R.string.price_show,
                        FloatUtils.format(
                                orderInsurance.singlePayAmount * userOrder.applicantList!!.size / 100f
                        )
                )
                val insuranceKv = PayDetailDialog.KeyValue(insuranceText, insurancePriceText)
                detailList.add(insuranceKv)
            }
        }

        val selectedCoupon = getSelectedCoupon()
        // A selected coupon worth 0 adds no row.
        if (selectedCoupon != null && selectedCoupon.couponAmount != 0) {
            val couponKey = ResourceUtils.getString2(R.string.coupon_text)
            val couponPriceText = ResourceUtils.getFormattedString(
                    R.string.munus_price_show,
                    FloatUtils.format(selectedCoupon.couponAmount / 100f)
            )
            val couponKv = PayDetailDialog.KeyValue(couponKey, couponPriceText)
            detailList.add(couponKv)
        }

        // Invoice delivery is charged only when invoiceType isn't 0 and invoiceForm isn't 1. The
        // fee comes from the price config, not from the order.
        if (userOrder.orderInvoice!!.invoiceForm != 1
                && userOrder.orderInvoice!!.invoiceType != 0) {
            val expressKey = ResourceUtils.getString2(R.string.invoice_express_price_text)
            val expressPriceText = ResourceUtils.getFormattedString(
                    R.string.price_show,
                    FloatUtils.format(DataManager.priceConfigManager.getInvoicePrice() / 100f)
            )
            val expressKv = PayDetailDialog.KeyValue(expressKey, expressPriceText)
            detailList.add(expressKv)
        }

        // The pickup row needs needPickup 1 and a non-null
        // firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime; its amount is that pickup's
        // pickupAmount.
        if (userOrder.needPickup == 1 && userOrder.firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime != null) {
            val pickupKey = ResourceUtils.getString2(R.string.sf_orderpick_service)
            val pickupPriceText = ResourceUtils.getFormattedString(
                    R.string.price_show,
                    FloatUtils.format(userOrder.firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime!!.pickupAmount / 100f)
            )
            val pickupKv = PayDetailDialog.KeyValue(pickupKey, pickupPriceText)
            detailList.add(pickupKv)
        }


        // The share row depends on shareFlag alone, so it appears even when shareAmount is 0,
        // matching what buildSubmitParam sends.
        if (this.shareFlag == 1) {
            val shareKey = ResourceUtils.getString2(R.string.share_wx_timeline)
            val sharePriceText = ResourceUtils.getFormattedString(
                    R.string.munus_price_show,
                    FloatUtils.format(userOrder.shareAmount / 100f)
            )
            val shareKv = PayDetailDialog.KeyValue(shareKey, sharePriceText)
            detailList.add(shareKv)
        }

        // Any non-zero applied balance adds a row.
        if (userOrder.balanceAmount != 0) {
            val balanceKey = ResourceUtils.getString2(R.string.balance_text)
            val balancePriceText = ResourceUtils.getFormattedString(
                    R.string.munus_price_show,
                    FloatUtils.format(userOrder.balanceAmount / 100f)
            )
            val balanceKv = PayDetailDialog.KeyValue(balanceKey, balancePriceText)
            detailList.add(balanceKv)
        }

        return detailList
    }

    /**
     * Builds the service fee label followed by the unit price and the applicant count in
     * full-width parentheses, formatted by des_price_mult_size; a sellPrice of 29900 shows as 299.
     * The label gets the main black color at 14dp and the rest gets the gray color at 12dp. The
     * span ranges are computed from the lengths of the same strings that were appended, so the two
     * parts meet without overlapping.
     */
    private fun buildServiceFeeText(userOrder: UserOrder): SpannableStringBuilder {

        val serviceFeeUnitPriceStr = "（${
        ResourceUtils.getFormattedString(
                R.string.des_price_mult_size,
                FloatUtils.format(userOrder.applicantList!![0].sellPrice / 100f),
                userOrder.applicantList!!.size
        )
        }）"

        return SpannableStringBuilder().also {
            it.append("签证服务费").append(serviceFeeUnitPriceStr)

            it.setSpan(
                    ForegroundColorSpan(ResourceUtils.getColor2(R.color.app_main_text_black_color)),
                    0,
                    "签证服务费".length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            it.setSpan(
                    ForegroundColorSpan(ResourceUtils.getColor2(R.color.app_second_text_gray_color)),
                    "签证服务费".length,
                    "签证服务费".length + serviceFeeUnitPriceStr.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )

            it.setSpan(
                    AbsoluteSizeSpan(SizeUtils.dp2px(14f)),
                    0,
                    "签证服务费".length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            it.setSpan(
                    AbsoluteSizeSpan(SizeUtils.dp2px(12f)),
                    "签证服务费".length,
                    "签证服务费".length + serviceFeeUnitPriceStr.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
    }

    /**
     * Same layout and styling as buildServiceFeeText, with the insurance label and singlePayAmount
     * as the unit price.
     */
    private fun buildInsuranceText(userOrder: UserOrder, orderInsurance: OrderInsurance): SpannableStringBuilder {
        val insuranceUnitPriceStr = "（${ResourceUtils.getFormattedString(
                R.string.des_price_mult_size,
                FloatUtils.format(orderInsurance.singlePayAmount / 100f),
                userOrder.applicantList!!.size
        )}）"

        return SpannableStringBuilder().also {
            it.append("旅游保险").append(insuranceUnitPriceStr)

            it.setSpan(
                    ForegroundColorSpan(ResourceUtils.getColor2(R.color.app_main_text_black_color)),
                    0,
                    "旅游保险".length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            it.setSpan(
                    ForegroundColorSpan(ResourceUtils.getColor2(R.color.app_second_text_gray_color)),
                    "旅游保险".length,
                    "旅游保险".length + insuranceUnitPriceStr.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )

            it.setSpan(
                    AbsoluteSizeSpan(SizeUtils.dp2px(14f)),
                    0,
                    "旅游保险".length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            it.setSpan(
                    AbsoluteSizeSpan(SizeUtils.dp2px(12f)),
                    "旅游保险".length,
                    "旅游保险".length + insuranceUnitPriceStr.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
    }


    /**
     * Shows the earliest date only when the server returned a non-empty earliestDepartDate;
     * TextUtils.isEmpty treats null and "" alike, so neither one reaches the view.
     */
    fun loadEarliestDepartDate(orderId:Int) {
        OrderEarliestDateQueryProtocol(orderId)
                .executeWithLifecycle()
                .subscribeWith(object :CommonSubscriber<VisaProductEarliestDate>(rootView.getContext(), false){
                    override fun success(data: VisaProductEarliestDate) {
                        if (!TextUtils.isEmpty(data.earliestDepartDate)){
                            rootView.showEarliestDate(data)
                        }
                    }
                }).let { addDisposable2(it) }
    }



    /**
     * Loads the appointment earliest date only for orders that
     * UserOrderUtils.hasInterviewOrDelivery accepts, and stores it on the order in success.
     * onComplete starts the final check, either after that request finishes or right away on the
     * empty path, so the check sees the date whenever one was fetched.
     */
    private fun judgeDataIsLegal(
            context: Context,
            userOrder: UserOrder) {
        Observable.just<Boolean>(UserOrderUtils.hasInterviewOrDelivery(userOrder))
                .flatMap {
                    if (it) AppointmentEarliestDateGetProtocol(userOrder.userOrderId).executeWithLifecycle()
                    else Observable.empty<BaseResponse<OrderAppointmentEarliestDateGet>>()
                }
                .subscribeWith(object : CommonSubscriber<OrderAppointmentEarliestDateGet>(rootView) {
                    override fun onComplete() {
                        startCheckBeforeOrderSubmit(context, userOrder,rootView)
                    }

                    override fun success(data: OrderAppointmentEarliestDateGet) {
                        userOrder.setAppointmentEarliestDate(data)
                    }
                })
                .let { addDisposable2(it) }
    }

    /**
     * Hands the order and the view's date list to UserOrderUtils.checkBeforePay. A pass hides the
     * loading and opens the pay dialog. An applicant conflict opens the overdue dialog with the
     * conflicting applicants. A date conflict hides the loading and refreshes the order info. The
     * view must also be a BaseView, since it is cast to one.
     */
    private fun startCheckBeforeOrderSubmit(
            context: Context,
            userOrder: UserOrder,
            view: IOrderPayContract.IView) {
        UserOrderUtils.checkBeforePay(
                context,
                userOrder,
                object : UserOrderUtils.OnBeforePayCheckCallback {
                    override fun onPayCheckPassed(newUserOrder: UserOrder) {
                        Log.e("newUserOrder", userOrder.earliestDepartDate)
                        view.hideLoading()
                        view.showPayDialog()
                    }

                    override fun onApplicantConflict(
                            newUserOrder: UserOrder,
                            overdueApplicantList: ArrayList<Applicant>) {
                        //applicant out of date,need to select other date for applicant
                        view.getOverdueDialog()
                                .showDialog(
                                        newUserOrder.isSelectDiffTime,
                                        context,
                                        newUserOrder,
                                        overdueApplicantList
                                )
                    }

                    override fun onDateConflict(newUserOrder: UserOrder) {
                        view.hideLoading()
                        view.refreshOrderInfo()
                    }
                },
                view as BaseView,
                view.getDateList()
        )
    }

    /**
     * Opens the multi-date picker for the overdue applicants, passing the view's date list along
     * with the order.
     */
    fun showMultiSelectDate(
            context: Context,
            userOrder: UserOrder,
            applicantOverDueList: List<Applicant>) {
        MultiSelectDateAct.startForOverdue(rootView, userOrder, applicantOverDueList,rootView.getDateList())
    }

    /**
     * Results for another order id are ignored. The chosen days are bound to the applicants by id,
     * and then the overdue dialog is refreshed with the updated order.
     */
    fun onApplicantDateSelected(
            userOrder: UserOrder,
            requestUserOrderId: Int,
            applicantIdList: ArrayList<Int>,
            selectCalendarDayList: ArrayList<CalendarDay>) {
        if (userOrder.userOrderId != requestUserOrderId) return

        ApplicantUtils.bindCalendarDaysToApplicants(userOrder, applicantIdList, selectCalendarDayList)
        rootView.getOverdueDialog().refreshOverdueDialog(userOrder,rootView.getDateList())
    }


    /**
     * Fetches the product, and only when its price differs from the order's does it apply the new
     * price and reload the coupons. Otherwise the stream ends empty and the view is not refreshed.
     * The fetched product is not stored in visaProduct.
     */
    fun reloadCouponsForProduct(context: Context, userOrder: UserOrder) {
        VisaProductIdQueryProtocol2(userOrder.visaProductId)
                .executeWithLifecycle()
                .flatMap(object : ResponseFunction<VisaProduct, OrderCouponQuery>() {
                    override fun convert(data: VisaProduct): ObservableSource<BaseResponse<OrderCouponQuery>> {
                        val visaProduct = data
                        val priceChanged = isPriceChanged(userOrder,visaProduct)
                        return if (priceChanged) {
                            applyProductPrice(userOrder,visaProduct)
                            onPauseCallbackList()
                            OrderCouponQueryProtocol2(userOrder.userOrderId).executeWithLifecycle()
                        } else {
                            Observable.empty<BaseResponse<OrderCouponQuery>>()
                        }
                    }
                })
                .subscribeWith(object :CommonSubscriber<OrderCouponQuery>(rootView,false){
                    override fun success(data: OrderCouponQuery) {
                        selectMaxAmountCoupon(data.userCouponList)
                        rootView.refreshAll()
                    }
                }).let { addDisposable2(it) }
    }

    /**
     * Sets every applicant's price to the product's and recomputes totalAmount as price times
     * applicant count; 31900 for 3 applicants gives 95700. The applied balance goes back to 0 and
     * the coupon list is dropped, so coupons have to be fetched again, which each caller does.
     */
    private fun applyProductPrice(userOrder: UserOrder, visaProduct: VisaProduct?) {
        // map is used only for its side effect; the list it builds is discarded.
        userOrder.applicantList!!.map {
            it.sellPrice = visaProduct!!.sellPrice
        }
        userOrder.totalAmount = visaProduct!!.sellPrice * userOrder.applicantList!!.size
        applyBalance(userOrder,0)
        setCoupons(null)
        selectCoupon(null)
    }

    /**
     * When the price changed, the new price is applied, the coupons are reloaded and an info toast
     * tells the user. The return value lets payBtnClick stop its flow.
     */
    private fun checkProductPriceChanged(
            userOrder: UserOrder,
            visaProduct: VisaProduct,
            view: IOrderPayContract.IView): Boolean {
        val priceChanged = isPriceChanged(userOrder,visaProduct)
        if (priceChanged) {
            applyProductPrice(userOrder, visaProduct)
            loadCouponList(userOrder.userOrderId, false)
            onPauseCallbackList()
            view.showInfoToast("商品价格已发生变化")
        }
        return priceChanged
    }

    /**
     * Compares only the first applicant's price with the product's sellPrice, and a product whose
     * shelfGoods is 1 never counts as changed. A null or empty applicant list also gives false,
     * and the product itself must be non-null. With the first applicant at 29900, the product at
     * 31900 and shelfGoods 0, the result is true.
     */
    private fun isPriceChanged(userOrder: UserOrder, visaProduct: VisaProduct?): Boolean {
        var priceChanged = false
        if (visaProduct!!.shelfGoods != 1 && userOrder.applicantList != null
                && !userOrder.applicantList!!.isEmpty()
                && userOrder.applicantList!![0].sellPrice != visaProduct.sellPrice) {
            priceChanged = true
        }
        return priceChanged
    }

    /**
     * Calls rootView.getFragHandler() on the UI thread through ThreadUtils.runOnUiThread; the
     * value it returns is not used.
     */
    private fun onPauseCallbackList() {
        ThreadUtils.runOnUiThread(Runnable{ rootView.getFragHandler() })
    }

}

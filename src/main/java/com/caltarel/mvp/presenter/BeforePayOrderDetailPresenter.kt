/*
 * Backs the order detail screen shown before payment. It loads the addresses, coupons, user info
 * and visa product for a UserOrder, keeps the chosen address and coupon in presenter fields, and
 * works out prices through PayModel. Before payment, pay() fetches the product again and may run
 * an insurance trial. It then chains loadEarliestDepartDate and loadInterviewTimeCheck, which each
 * append one flag to recordChangeList, and showCheckOrderTip either warns the user about changes
 * or calls onPayCheckPassed on the view. submitOrder sends the order, and requestPayInfo or
 * payByType then fetch payment data for the chosen channel, with network subscriptions registered
 * through addDisposable2.
 */
package com.caltarel.mvp.presenter

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.SizeUtils
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.bean.event.CouponEvent
import com.caltarel.bean.event.FillInsuranceInfoRefreshEvent
import com.caltarel.bean.event.OnUploadSuccessEvent
import com.caltarel.bean.event.PayEvent
import com.caltarel.bean.param.UserOrderSubmitParam
import com.caltarel.bean.result.address.Address
import com.caltarel.bean.result.address.UserAddressQuery
import com.caltarel.bean.result.insurance.CurrentInsuranceData
import com.caltarel.bean.result.insurance.InsuranceTry
import com.caltarel.bean.result.insurance.OrderInsurance
import com.caltarel.bean.result.user.BeforePayOrderDetailCheckBean
import com.caltarel.bean.result.user.Coupon
import com.caltarel.bean.result.user.OrderCouponQuery
import com.caltarel.bean.result.user.OrderInterviewTimeCheck
import com.caltarel.bean.result.user.UserInfoQuery
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.UserOrderSubmit
import com.caltarel.bean.result.user.VisaProductEarliestDate
import com.caltarel.bean.result.user.pay.PayRequestInfo
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.BaseResponse
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.network.ResponseFunction
import com.caltarel.http.protocol.user.OrderCouponQueryProtocol2
import com.caltarel.http.protocol.user.OrderInvoiceCancelProtocol
import com.caltarel.http.protocol.user.OrderInvoiceSubmitProtocol
import com.caltarel.http.protocol.user.OrderPayProtocol
import com.caltarel.http.protocol.user.OrderSubmitProtocol
import com.caltarel.http.protocol.user.UserInfoQueryProtocol2
import com.caltarel.http.protocol.user.address.QueryAddressListProtocol2
import com.caltarel.http.protocol.user.insurance.InsuranceTryProtocol2
import com.caltarel.http.protocol.visa.OrderEarliestDateQueryProtocol
import com.caltarel.http.protocol.visa.OrderInterviewTimeCheckProtocol
import com.caltarel.http.protocol.visa.VisaProductIdQueryProtocol2
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.PayModel
import com.caltarel.mvp.contract.order.aftersubmit.IBeforePayOrderDetailContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.rx.scheduler.ImpDisposableObserver
import com.caltarel.ui.activity.order.orderdetail.BeforePayOrderDetailActivity
import com.caltarel.ui.activity.webview.BridgeWebViewActivity
import com.caltarel.ui.dialog.PayDialog
import com.caltarel.ui.dialog.account.AccountDialogUtils
import com.caltarel.ui.view.orderPay.PayDetailDialog
import com.caltarel.utils.DateUtils
import com.caltarel.utils.FloatUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.ThreadUtils
import com.caltarel.utils.data.EventBusUtils
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * The view is held twice, as rootView from BasePresenter and as the private view field. Several
 * methods cast rootView or its context to BeforePayOrderDetailActivity or BaseActivity, and those
 * methods throw ClassCastException if the view is another type.
 */
class BeforePayOrderDetailPresenter(view: IBeforePayOrderDetailContract.View) : BasePresenter<IBeforePayOrderDetailContract.View>(view) {

    /**
     * Written only by loadOrderDetailData. For isDataLoaded, either a non-null list or a non-null
     * selectedAddress counts as the address part being loaded.
     */
    var addressList: List<Address>? = null
    /**
     * The contact address in use. pay() stops with a toast while it is null or has an empty email,
     * and buildSubmitParam sends its addressId.
     */
    var selectedAddress: Address? = null
    /**
     * The coupons for the current order, with the selection kept as the isCouponSelect flag on
     * each entry. A null value counts as not loaded in isDataLoaded, and applyVisaProductPrice
     * sets it back to null until the coupons are queried again.
     */
    var coupons: ArrayList<Coupon>? = null
        private set
    /**
     * Null until user info is loaded. Its balance is the cap passed to PayModel in
     * getBalancePayAmount.
     */
    var userInfoQuery: UserInfoQuery? = null
        private set
    /**
     * pay() replaces this with the freshly fetched product, so applyVisaProductPrice and the
     * insurance helpers read the newest price and insurance settings.
     */
    var visaProduct: VisaProduct? = null
    /**
     * Created on first access. initCurrentInsurance and onInsuranceInfoRefresh re-initialise it
     * from the order and the product's insurance.
     */
    val mCurrentInsuranceData: CurrentInsuranceData by lazy {
        val currentInsuranceData = CurrentInsuranceData()
        currentInsuranceData
    }
    /**
     * Only the value 1 adds the share row in buildPayDetails and sends the order's shareAmount in
     * buildSubmitParam. Any other value sends 0.
     */
    var shareStatus: Int = 0
    /**
     * When true, selectAddress ignores return-address and default matches and takes the first list
     * entry. In this class it is only ever set to true, by loadAddressList.
     */
    private var forceDefaultAddress: Boolean = false
    /**
     * 状态是否改变,通知下级UI
     * 1. 商品价格变化
     * 2. 保险信息是否变化
     * 3. 出行日期变更
     * 4. 赴签日期变更
     */
    val recordChangeList = ArrayList<Boolean>()
    /**
     * Used by showCheckOrderTip to hide the loading indicator and report that the pay checks
     * passed.
     */
    private val view: IBeforePayOrderDetailContract.View

    init {
        this.view = view
    }

    /**
     * Stored on the order only. getPayAmount and getBalancePayAmount read it, and so do
     * buildPayDetails and buildSubmitParam when shareStatus is 1.
     */
    fun applyShareAmount(userOrder: UserOrder, shareAmount: Int) {
        userOrder.shareAmount = shareAmount
    }

    fun setForceDefaultAddress(forceDefaultAddress: Boolean) {
        this.forceDefaultAddress = forceDefaultAddress
    }

    /**
     * Reloads only the address list, for example after the user edits addresses. The addressList
     * field is not updated here.
     */
    fun loadAddressList(userOrder: UserOrder) {
        val subscriber = QueryAddressListProtocol2().executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<UserAddressQuery>(rootView, false) {
                    override fun success(data: UserAddressQuery) {
                        // Forcing the default before selecting means the first returned address
                        // becomes selected. An empty list leaves the selection null, and null is
                        // what the view is then shown.
                        setForceDefaultAddress(true)
                        selectAddress(data.userAddressList, userOrder)
                        rootView.showContactAddress(selectedAddress)
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        super.failure(apiError)
                        // Runs after the base failure handling so the message also appears as a
                        // toast.
                        rootView.showErrorToast(apiError.message)
                    }
                })
        addDisposable2(subscriber)
    }

    /**
     * 依次加载地址、优惠券、用户信息和签证商品
     */
    fun loadOrderDetailData(userOrder: UserOrder) {
        // Runs four requests one after another: addresses, then the coupons of this order, then
        // user info, then the visa product. Each flatMap stores the previous result and starts the
        // next request, so a failure at any step skips the rest and reaches failure(). Fields set
        // before that point keep their new values.
        val subscriber = QueryAddressListProtocol2().executeWithLifecycle().subscribeOn(Schedulers.io())
                .flatMap(object : ResponseFunction<UserAddressQuery, OrderCouponQuery>() {
                    override fun convert(data: UserAddressQuery): ObservableSource<BaseResponse<OrderCouponQuery>> {
                        addressList = data.userAddressList
                        selectAddress(addressList, userOrder)
                        // The address must be stored and selected before the coupon request
                        // starts, because later steps do not touch it.
                        return OrderCouponQueryProtocol2(userOrder.userOrderId).executeWithLifecycle()
                    }
                })
                .flatMap(object : ResponseFunction<OrderCouponQuery, UserInfoQuery>() {
                    override fun convert(data: OrderCouponQuery): ObservableSource<BaseResponse<UserInfoQuery>> {
                        // Preselects the largest coupon so that the first price shown already
                        // includes a discount.
                        selectMaxCouponInList(data.userCouponList)
                        return UserInfoQueryProtocol2().executeWithLifecycle()
                    }
                })
                .flatMap(object : ResponseFunction<UserInfoQuery, VisaProduct>() {
                    override fun convert(data: UserInfoQuery): ObservableSource<BaseResponse<VisaProduct>> {
                        // Stored now so that isDataLoaded and getBalancePayAmount can see it once
                        // the product arrives.
                        setUserInfoQuery(data)
                        return VisaProductIdQueryProtocol2(userOrder.visaProductId).executeWithLifecycle()
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : CommonSubscriber<VisaProduct>(rootView, false) {
                    override fun success(data: VisaProduct) {
                        setCurrentVisaProduct(data)
                        initCurrentInsurance(userOrder)
                        // If any of the four fields is still missing, for example a null coupon
                        // list in the response, the activity takes the initData2 path instead of
                        // onRefresh.
                        if (isDataLoaded()) {
                            (rootView as BeforePayOrderDetailActivity).onRefresh()
                        } else {
                            (rootView as BeforePayOrderDetailActivity).initData2()
                        }
                        // The four flags are appended in slot order (price, insurance, departure
                        // date, interview date) with only the price flag set. showCheckOrderTip
                        // reads them only when the list holds exactly four entries.
                        if (hasSellPriceChanged(userOrder, data)) {
                            recordChangeList.add(true)
                            recordChangeList.add(false)
                            recordChangeList.add(false)
                            recordChangeList.add(false)
                            showCheckOrderTip(userOrder)
                        }
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        super.failure(apiError)
                        (rootView as BeforePayOrderDetailActivity).initData2()
                    }
                })
        addDisposable2(subscriber)
    }

    /**
     * 选择与回寄地址相同的地址，否则选择默认地址，都没有时选择首个
     */
    private fun selectAddress(list: List<Address>?, order: UserOrder) {
        // Walks the list in order and stops at the first entry that either equals the order's
        // returnAddress or is the default. Because of this, a default placed before the matching
        // return address wins. For example, [A, B(default), C(equals returnAddress)] selects B.
        if (list != null) {
            if (list.isNotEmpty()) {
                for (address in list) {
                    // Matching uses Address equality (==), not an id comparison.
                    if (address == order.returnAddress) {
                        selectedAddress = address
                        break
                    }
                    if (address.isDef) {
                        selectedAddress = address
                        break
                    }
                }
                // Falls back to the first entry when nothing matched or when forceDefaultAddress
                // is on.
                if (selectedAddress == null || forceDefaultAddress) {
                    selectedAddress = list[0]
                }
            } else {
                // An empty list or a null list clears the selection.
                selectedAddress = null
            }
        }
        if (list == null) {
            selectedAddress = null
        }
    }

    /**
     * 应用当前的签证商品
     */
    fun applyVisaProductPrice(userOrder: UserOrder, visaProduct: VisaProduct?) {
        // Both applicantList and visaProduct must be non-null here, because of the !! operators.
        // Every applicant gets the product price and the total becomes price times head count. For
        // example, 52000 with 3 applicants gives totalAmount 156000.
        userOrder.applicantList!!.forEach { it.sellPrice = visaProduct!!.sellPrice }
        userOrder.totalAmount = visaProduct!!.sellPrice * userOrder.applicantList!!.size
        // The balance is reset and the coupons dropped because both were chosen against the old
        // price. showCheckOrderTip re-queries them right after calling this method.
        applyBalanceAmount(userOrder, 0)
        setCoupons(null)
        selectCoupon(null)
    }

    /**
     * 应用使用的余额
     */
    fun applyBalanceAmount(userOrder: UserOrder, useBalance: Int) {
        // Only stores the amount. getPayAmount and buildPayDetails read it, and buildSubmitParam
        // sends it as the balance.
        userOrder.balanceAmount = useBalance
    }

    fun setCoupons(coupons: ArrayList<Coupon>?) {
        this.coupons = coupons
    }

    /**
     * 选择一个最大的优惠券
     */
    private fun selectMaxCouponInList(couponList: ArrayList<Coupon>?) {
        // Replaces the list, clears every flag, then marks the entry with the highest
        // couponAmount. A null or empty list leaves nothing selected. On ties, maxBy keeps the
        // first maximum, so [300, 500, 500] selects the second entry.
        coupons = couponList
        selectCoupon(null)
        coupons?.maxBy { it.couponAmount }?.isCouponSelect = true
    }


    fun selectCoupon(coupon: Coupon?) {
        // A null argument deselects all coupons. Otherwise each entry is flagged exactly when its
        // couponId equals the given one, so several entries sharing that id would all be flagged.
        if (coupon == null) {
            coupons?.forEach { it.isCouponSelect = false }
        } else {
            coupons?.forEach { it.isCouponSelect = coupon.couponId == it.couponId }
        }
    }

    /**
     * Returns the first flagged coupon, or null when none is flagged or the list is not loaded.
     */
    fun getSelectedCoupon(): Coupon? = coupons?.find { it.isCouponSelect }


    private var departCalendar: Calendar? = null
    private var checkOrderTipDialog: Dialog? = null


    fun setCurrentVisaProduct(visaProduct: VisaProduct?) {
        this.visaProduct = visaProduct
    }

    fun setUserInfoQuery(userInfoQuery: UserInfoQuery?) {
        this.userInfoQuery = userInfoQuery
    }

    fun initCurrentInsurance(userOrder: UserOrder) {
        // Falls back to 0 when the product is not loaded yet.
        userOrder.needInsurance = visaProduct?.needInsurance ?: 0
        mCurrentInsuranceData.initData(userOrder, visaProduct?.productInsurance)
    }

    fun isDataLoaded(): Boolean {
        // Applied by loadOrderDetailData after each full load to choose between refreshing the
        // screen and initialising it.
        return userInfoQuery != null && coupons != null && (addressList != null || selectedAddress != null) && visaProduct != null
    }

    private fun hasSellPriceChanged(userOrder: UserOrder, visaProduct: VisaProduct?): Boolean {
        // True only when shelfGoods is not 1, at least one applicant exists, and the first
        // applicant's sellPrice differs from the product's. Only the first applicant is compared.
        // For example, an applicant at 50000 against a product at 52000 gives true, and equal
        // prices give false.
        return !(visaProduct!!.shelfGoods == 1
                || userOrder.applicantList == null || userOrder.applicantList!!.isEmpty()
                || userOrder.applicantList!![0].sellPrice == visaProduct.sellPrice)
    }

    /**
     * 是否有保险推荐
     */
    fun hasRecommendInsurance(): Boolean {
        // False when the product, its insurance, or the recommendation list is missing or empty.
        return visaProduct?.productInsurance?.recommendInsuranceList?.isNotEmpty() ?: false
    }

    /**
     * 获取应支付的金额
     */
    fun getPayAmount(userOrder: UserOrder): Int {
        // The amount is computed by PayModel from the order, the selected coupon, and the share
        // and balance amounts stored on the order.
        return PayModel.getInstance().calculatePayPrice(userOrder, getSelectedCoupon(), userOrder.shareAmount, userOrder.balanceAmount)
    }


    /**
     * 可选中余额
     */
    fun getBalancePayAmount(userOrder: UserOrder): Int {
        // Uses the user's balance as the limit, or 0 while user info is not loaded.
        return PayModel.getInstance().calculateAvailableAmount(userOrder, getSelectedCoupon(), userOrder.shareAmount, userInfoQuery?.balance ?: 0)
    }

    /**
     * 根据订单创建订单明细列表
     */
    fun buildPayDetails(userOrder: UserOrder): List<PayDetailDialog.KeyValue> {
        // Rows are added in a fixed order: product, insurance, coupon, invoice postage, pickup,
        // share discount, balance. applicantList must be non-null and non-empty, because the first
        // applicant's price is read with [0].
        val keyValues = ArrayList<PayDetailDialog.KeyValue>()
        //签证商品
        val priceTitle = buildPriceTitle(userOrder)
        // For example, a sellPrice of 50000 and 2 applicants passes the string "100000" to
        // formatCentsPadded.
        val priceValue = ResourceUtils.getFormattedString(R.string.price_show, FloatUtils.formatCentsPadded((userOrder.applicantList!![0].sellPrice * userOrder.applicantList!!.size).toString()))
        keyValues.add(PayDetailDialog.KeyValue(priceTitle, priceValue))
        //保险
        if (userOrder.needInsurance == 1 && userOrder.orderInsurance != null) {
            val insurance = userOrder.orderInsurance
            if (insurance != null) {
                val insuranceTitle = buildInsuranceTitle(userOrder, insurance)
                // Per-person insurance multiplied by head count, following the same pattern as the
                // product row.
                val insuranceValue = ResourceUtils.getFormattedString(R.string.price_show, FloatUtils.formatCentsPadded((insurance.singlePayAmount * userOrder.applicantList!!.size).toString()))
                keyValues.add(PayDetailDialog.KeyValue(insuranceTitle, insuranceValue))
            }
        }
        //优惠券
        val coupon = getSelectedCoupon()
        // A coupon worth 0 adds no row. Deduction rows (coupon, share, balance) use the
        // munus_price_show format, while charges use price_show.
        if (coupon != null && coupon.couponAmount != 0) {
            val title = ResourceUtils.getString2(R.string.coupon_text)
            val value = ResourceUtils.getFormattedString(R.string.munus_price_show, FloatUtils.formatCentsPadded(coupon.couponAmount.toString()))
            keyValues.add(PayDetailDialog.KeyValue(title, value))
        }
        //发票
        if (userOrder.orderInvoice.invoiceForm != 1 && userOrder.orderInvoice.invoiceType != 0) {
            val title = ResourceUtils.getString2(R.string.invoice_express_price_text)
            val value = ResourceUtils.getFormattedString(R.string.price_show, FloatUtils.formatCentsPadded(DataManager.priceConfigManager.getInvoicePrice().toString()))
            keyValues.add(PayDetailDialog.KeyValue(title, value))
        }
        //上门取件
        if (userOrder.needPickup == 1 && userOrder.firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime != null) {
            val title = ResourceUtils.getString2(R.string.sf_orderpick_service)
            val pickupAmount = userOrder.firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime!!.pickupAmount
            val amount = ResourceUtils.getFormattedString(R.string.price_show, FloatUtils.formatCentsPadded(pickupAmount.toString()))
            keyValues.add(PayDetailDialog.KeyValue(title, amount))

        }
        //分享折扣,shareStatus = 1
        if (shareStatus == 1) {
            val title = ResourceUtils.getString2(R.string.share_wx_timeline)
            val value = ResourceUtils.getFormattedString(R.string.munus_price_show, FloatUtils.formatCentsPadded(userOrder.shareAmount.toString()))
            keyValues.add(PayDetailDialog.KeyValue(title, value))
        }
        //余额
        if (userOrder.balanceAmount != 0) {
            val title = ResourceUtils.getString2(R.string.balance_text)
            val value = ResourceUtils.getFormattedString(R.string.munus_price_show, FloatUtils.formatCentsPadded(userOrder.balanceAmount.toString()))
            keyValues.add(PayDetailDialog.KeyValue(title, value))
        }
        return keyValues
    }

    private fun buildPriceTitle(order: UserOrder): SpannableStringBuilder {
        // The suffix is des_price_mult_size filled with the unit price and the applicant count,
        // wrapped in full-width parentheses.
        val priceTitleSuffix = ("（" + ResourceUtils.getFormattedString(
                R.string.des_price_mult_size,
                FloatUtils.formatCentsPadded(order.applicantList!![0].sellPrice.toString()),
                order.applicantList!!.size)
                + "）")
        val priceTitle = SpannableStringBuilder()
        // The span offsets assume the prefix is exactly 5 characters. The suffix spans run from 5
        // to 5 plus the suffix length, so changing the prefix text means changing every offset
        // below.
        priceTitle.append("签证服务费").append(priceTitleSuffix)
        priceTitle.setSpan(ForegroundColorSpan(Color.parseColor("#686363")), 0, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        priceTitle.setSpan(ForegroundColorSpan(Color.parseColor("#AFAAAA")), 5, priceTitleSuffix.length + 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        priceTitle.setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(14f)), 0, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        priceTitle.setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(14f)), 5, priceTitleSuffix.length + 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        return priceTitle
    }

    private fun buildInsuranceTitle(order: UserOrder, insurance: OrderInsurance): SpannableStringBuilder {
        val insuranceTitleSuffix = ("（" + ResourceUtils.getFormattedString(
                R.string.des_price_mult_size,
                FloatUtils.formatCentsPadded(insurance.singlePayAmount.toString()),
                order.applicantList!!.size)
                + "）")
        val insuranceTitle = SpannableStringBuilder()
        // This prefix is 4 characters, so the spans split at 4. Editing the text requires updating
        // these offsets.
        insuranceTitle.append("旅游保险").append(insuranceTitleSuffix)
        insuranceTitle.setSpan(ForegroundColorSpan(Color.parseColor("#686363")), 0, 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        insuranceTitle.setSpan(ForegroundColorSpan(Color.parseColor("#AFAAAA")), 4, insuranceTitleSuffix.length + 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        insuranceTitle.setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(14f)), 0, 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        insuranceTitle.setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(14f)), 4, insuranceTitleSuffix.length + 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        return insuranceTitle
    }

    fun buildAgreementText(context: Context): SpannableStringBuilder {
        val agreementText = SpannableStringBuilder()
        // The offsets below are character counts: the lead-in is 7 characters including its
        // trailing space, the first bracketed title is 10, and the second is 13. So the first link
        // covers 7 to 17 and the second 17 to 30.
        agreementText.append("已阅读并同意 ")
                .append("《蓝鲸出行服务协议》")
                .append("《蓝鲸出行拒签退全款说明》")
        setAgreementLinks(context, agreementText, 7, 7 + 10, 7 + 10, 7 + 10 + 13)
        colorAgreementText(agreementText, 7, 7 + 10, 7 + 10, 7 + 10 + 13)

        return agreementText
    }

    private fun setAgreementLinks(context: Context, sb: SpannableStringBuilder, agreementStart1: Int, agreementEnd1: Int, agreementStart2: Int, agreementEnd2: Int) {
        // Each link opens a web view with its own title. Underlining is switched off, and the link
        // text keeps the paint set by the base span.
        sb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // rootView.context is read when the link is tapped, not when the text is built.
                BridgeWebViewActivity.startWithUrlAndTitle(rootView.context, ResourceUtils.getString2(R.string.user_care_url), "蓝鲸出行服务协议")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, agreementStart1, agreementEnd1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        sb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The second link's URL comes from the URL manager at tap time rather than from a
                // string resource.
                BridgeWebViewActivity.startWithUrlAndTitle(rootView.context, DataManager.urlManager.getRefundExplainUrl(), "蓝鲸出行拒签退全款说明")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, agreementStart2, agreementEnd2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Colours exactly the same ranges as the links, using the app's secondary gray text colour.
     */
    private fun colorAgreementText(sb: SpannableStringBuilder, agreementStart1: Int, agreementEnd1: Int, agreementStart2: Int, agreementEnd2: Int) {
        val agreementColor = ResourceUtils.getColor2(R.color.app_second_text_gray_color)
        sb.setSpan(ForegroundColorSpan(agreementColor), agreementStart1, agreementEnd1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        sb.setSpan(ForegroundColorSpan(agreementColor), agreementStart2, agreementEnd2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    }

    fun onInsuranceInfoRefresh(userOrder: UserOrder, event: FillInsuranceInfoRefreshEvent) {
        // Other funType values are ignored entirely.
        if (event.funType == FillInsuranceInfoRefreshEvent.FunType.ForFillInInsuranceInfo) {
            userOrder.needInsurance = event.userOrder.needInsurance
            userOrder.applicantList = event.userOrder.applicantList
            userOrder.orderInsurance = event.userOrder.orderInsurance
            // Insurance data is rebuilt after the three fields are copied, so it reflects the new
            // applicants and insurance.
            mCurrentInsuranceData.initData(userOrder, visaProduct?.productInsurance)
            rootView.refreshInsuranceInfo()
            // Posts OnUploadSuccessEvent so that EventBus subscribers can react to the updated
            // order.
            EventBus.getDefault().post(OnUploadSuccessEvent())
        }
    }

    /************************** 支付逻辑  **************************/
    /**
     * 1. 查询签证商品信息
     * 2. 旅游保险试算
     * 3. 出行日期检查
     * 4. 赴签日期检查
     * 5. 提示变更信息或继续支付
     */
    fun pay(context: Context, userOrder: UserOrder) {
        // The list is cleared so that this run appends exactly four flags: the price flag here, an
        // insurance flag that is always false on this path, the earliest-departure check and the
        // interview check. showCheckOrderTip reads the list once all four are in.
        recordChangeList.clear()
        // Each precondition failure shows its own toast and returns before any request starts.
        if (selectedAddress == null) {
            rootView.showErrorToast("请补全联系信息")
            return

        }
        if (TextUtils.isEmpty(selectedAddress!!.email)) {
            rootView.showErrorToast("请在联系人信息中补充邮箱")
            return
        }
        // The insurance check applies only when the product recommends insurance and the order
        // needs it. A protectDays value of 0 or less counts as incomplete.
        if (hasRecommendInsurance() && userOrder.needInsurance == 1 && (userOrder.orderInsurance == null || userOrder.orderInsurance!!.protectDays <= 0)) {
            rootView.showErrorToast("请补全保险信息")
            return
        }
        // The chain shows the loading toast, fetches the product, records the price flag, then
        // either runs the insurance trial or completes empty. onComplete continues to the date
        // checks.
        val paySubscriber = Observable.just(object : ObservableSource<String> {
            override fun subscribe(it: Observer<in String>) {
                emitPayPrerequisites(it, userOrder)
            }

        }).doOnError(Consumer<Throwable> {
            // Errors reaching this operator are shown as a toast before they continue to the
            // subscriber.
            rootView.showErrorToast(it.message)
        }).doOnNext {
            LogUtils.d("地址/发票检查成功")
        }.flatMap {
            rootView.showLoadingToast(R.string.loadingCN)
            VisaProductIdQueryProtocol2(userOrder.visaProductId).executeWithLifecycle()
        }.flatMap {
            // Slot 0 compares the order against the fresh product before visaProduct is replaced
            // on the next line.
            recordChangeList.add(hasSellPriceChanged(userOrder, it.data))
            visaProduct = it.data
            Observable.just(userOrder)
        }.flatMap {
            // Slot 1, the insurance change flag, is recorded as false on this path.
            recordChangeList.add(false)
            // Without a recommended insurance product there is nothing to trial.
            // Observable.empty() completes at once, so onComplete moves straight on to the date
            // checks.
            if (hasInsuranceRecommendation(context, userOrder)) {
                buildInsuranceTryObservable(it)
            } else {
                Observable.empty()
            }
        }.subscribeWith(object : CommonSubscriber<InsuranceTry>(rootView, false) {
            // Set by failure() so that an onComplete arriving afterwards does not start the date
            // checks.
            private var failed = false
            // Hides the loading indicator, then continues with the earliest-departure query unless
            // a failure was seen.
            override fun onComplete() {
                super.onComplete()
                rootView.hideLoading()
                if (!failed) {
                    loadEarliestDepartDate(userOrder)
                }
            }

            override fun success(data: InsuranceTry) {
                //检查保险是否发生价格变化
                if (recordChangeList[1]) {
                    userOrder.orderInsurance?.singlePayAmount = data.fee / userOrder.applicantList?.size!!
                }
            }

            override fun failure(apiError: ApiErrorModel) {
                failed = true
                // Only a SERVER_ERROR carrying code -2 opens the customer-service dialog. Every
                // other failure is shown as a toast.
                if (apiError.errorType == ApiErrorModel.ErrorType.SERVER_ERROR && apiError.code == -2) {
                    showCustomerServiceDialog(apiError)
                } else {
                    rootView.showErrorToast(apiError.message)
                }
            }

        })
        addDisposable2(paySubscriber)
    }

    fun loadEarliestDepartDate(userOrder: UserOrder) {
        val subscriber = OrderEarliestDateQueryProtocol(userOrder.userOrderId).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<VisaProductEarliestDate>(rootView.context, false) {
                    override fun success(data: VisaProductEarliestDate) {
                        // An empty earliest date shows a toast and stops here, so the interview
                        // check and the tip never run on that path.
                        if (!TextUtils.isEmpty(data.earliestDepartDate)) {
                            // Slot 2 is set to true when the order's departure falls before the
                            // earliest possible issue date.
                            recordChangeList.add(isDepartDateBeforeCheck(userOrder, data.earliestDepartDate!!))
                            loadInterviewTimeCheck(userOrder)
                        } else {
                            rootView.showErrorToast("数据异常")
                        }
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        super.failure(apiError)
                        rootView.showErrorToast(apiError.message)
                    }

                })
        addDisposable2(subscriber)
    }

    fun loadInterviewTimeCheck(userOrder: UserOrder) {
        val subscriber = OrderInterviewTimeCheckProtocol(userOrder.userOrderId).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<OrderInterviewTimeCheck>(rootView.context, false) {
                    override fun success(data: OrderInterviewTimeCheck) {
                        // Slot 3 is set to true when the service reports the chosen interview time
                        // as invalid (invalid == 1).
                        recordChangeList.add(data.invalid == 1)
                        showCheckOrderTip(userOrder)
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        super.failure(apiError)
                        rootView.showErrorToast(apiError.message)
                    }

                })
        addDisposable2(subscriber)
    }

    /**
     * Builds the warning from the four slots, one line per set flag. When the list does not hold
     * exactly four flags, no message is built and the method takes the passed branch at the end.
     */
    private fun showCheckOrderTip(userOrder: UserOrder) {
        var tipMsg = ""
        val stringBuilder = StringBuilder(tipMsg)
        val local: ArrayList<Boolean>? = if (recordChangeList.size == 4) recordChangeList else null
        if (local != null) {
            if (local[0]) {
                stringBuilder.append("订单中的签证商品有价格更新，请以最新价格为准。")
            }
            if (local[1]) {
                // A newline is added only when earlier text exists, so the message never starts
                // with a blank line.
                stringBuilder.append(if (TextUtils.isEmpty(stringBuilder)) "" else "\n").append("订单中的保险产品有信息更新，请重新确认保险信息。")
            }
            if (local[2]) {
                stringBuilder.append(if (TextUtils.isEmpty(stringBuilder)) "" else "\n").append("根据您的出行日期估算，该签证可能无法及时出签，请修改您的出行日期。")
            }
            if (local[3]) {
                stringBuilder.append(if (TextUtils.isEmpty(stringBuilder)) "" else "\n").append("您选择的赴馆日期已失效，请重新选择赴馆日期。")
            }
        }
        tipMsg = stringBuilder.toString()
        if (!TextUtils.isEmpty(tipMsg)) {
            // The confirm action depends on which flags are set. The cancel action does nothing.
            checkOrderTipDialog = AccountDialogUtils.getInstance().createAccountDialogWithTitle(rootView.context, "温馨提示", tipMsg, "好的", "", "#333333", "#333333",
                    { v ->
                        if (recordChangeList[2] || recordChangeList[3]) {  //有变更出签日期或者变更赴签日期
                            EventBus.getDefault().post(OnUploadSuccessEvent())
                            (rootView as BeforePayOrderDetailActivity).finish()
                        } else {
                            if (recordChangeList[0]) { //有商品变更
                                applyVisaProductPrice(userOrder, visaProduct)
                                sendUserCouponQueryRequest(userOrder.userOrderId)
                                refreshPayPriceOnUiThread()
                            }
                        }
                    },
                    { v ->

                    },
                    true)
            // Shows the dialog only if it exists and is not already on screen.
            if (checkOrderTipDialog != null && !checkOrderTipDialog!!.isShowing) {
                checkOrderTipDialog!!.show()
            }
        } else {
            // With no changes detected, loading is hidden and the view decides how to start
            // payment.
            view.hideLoading()
            view.onPayCheckPassed()
        }
    }

    private fun refreshPayPriceOnUiThread() {
        // The price refresh is posted through ThreadUtils so that the view call runs on the UI
        // thread.
        ThreadUtils.runOnUiThread {
            rootView.refreshPayPrice()
        }
    }

    /**
     * Checks the address, then the email, then the insurance days, and pushes onError with a
     * message for the first one missing. If all pass, it emits "success". It never calls
     * onComplete.
     */
    private fun emitPayPrerequisites(it: Observer<in String>, order: UserOrder) {
        if (selectedAddress == null) {
            it.onError(Throwable(ResourceUtils.getString2(R.string.please_selected_address)))
        } else if (TextUtils.isEmpty(selectedAddress?.email)) {
            it.onError(Throwable("请在联系人信息中补充邮箱"))
        } else if (order.needInsurance == 1 && (order.orderInsurance == null || order.orderInsurance!!.protectDays <= 0)) {
            it.onError(Throwable("请选择保险日期"))
        } else {
            it.onNext("success")
        }
    }



    /**
     * 订单需要保险且已选择推荐保险时，需要执行保险试算
     */
    private fun hasInsuranceRecommendation(context: Context, order: UserOrder): Boolean {
        // True only when the order needs insurance and both orderInsurance and its
        // recommendProductInsurance exist. pay() runs the insurance trial only in that case.
        return order.needInsurance == 1 && order.orderInsurance != null && order.orderInsurance!!.recommendProductInsurance != null
    }

    /**
     * 判断出行日期在最早出签日期之前
     *
     * @param date yyyy-MM-dd
     */
    private fun isDepartDateBeforeCheck(order: UserOrder, date: String): Boolean {
        // Both dates are parsed as yyyy-MM-dd into milliseconds. The result is true only when
        // departure is strictly earlier, so the same day gives false.
        val departDate = order.departDate
        val departDateLong = DateUtils.parseTimeMillis(departDate, "yyyy-MM-dd")
        if (departCalendar == null) {
            departCalendar = Calendar.getInstance()
        }
        if (!TextUtils.isEmpty(departDate)) {
            val dates = departDate!!.split("-")
            departCalendar?.set(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]))
        }
        return departDateLong < DateUtils.parseTimeMillis(date, "yyyy-MM-dd")
    }

    private fun buildInsuranceTryObservable(order: UserOrder): Observable<BaseResponse<InsuranceTry>> {
        // Reads orderInsurance and recommendProductInsurance with !!. pay() calls this only after
        // hasInsuranceRecommendation has confirmed both exist.
        val startDate = order.orderInsurance!!.startDate
        val protectDays = order.orderInsurance!!.protectDays
        val insuranceType = order.orderInsurance!!.insuranceType
        val caseCode = order.orderInsurance!!.recommendProductInsurance!!.caseCode
        val param = InsuranceTryProtocol2.InsuranceTryParam(order.userOrderId, caseCode, startDate, protectDays, insuranceType)
        return InsuranceTryProtocol2(param).executeWithLifecycle()
    }

    private var customerServiceDialog: Dialog? = null
    /**
     * Shows the server message with a call button that dials the configured hotline through
     * PhoneUtils.dial. The cancel button does nothing.
     */
    private fun showCustomerServiceDialog(model: ApiErrorModel) {
        customerServiceDialog = AccountDialogUtils.getInstance().createAccountDialogWithTitle(rootView.context,
                "提示",
                model.message,
                "呼叫客服", "取消", "#333333", "#333333",
                {
                    PhoneUtils.dial(DataManager.otherConfigManager.consumerHotline)
                }, {
            //do nothing
        },
                true)
        customerServiceDialog?.show()
    }

    fun submitOrder(context: Context, payDialog: PayDialog, userOrder: UserOrder) {
        // The loading toast is hidden in failure, or later by requestPayInfo on success.
        rootView.showLoadingToast(R.string.order_submit_ing)
        val subscriber = OrderSubmitProtocol(buildSubmitParam(userOrder)).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<UserOrderSubmit>(rootView, false) {
                    override fun success(data: UserOrderSubmit) {
                        // WeChat maps to 0 and every other type maps to 1, the same codes that
                        // weixinPay and aliPay pass to OrderPayProtocol.
                        val payType = when (payDialog.payType) {
                            PayDialog.PayType.weixin -> 0
                            else -> 1
                        }
                        EventBus.getDefault().post(CouponEvent<Any>(3))
                        requestPayInfo(context, userOrder.userOrderId, payType)
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.hideLoading()
                        rootView.showErrorToast(apiError.message)
                        // For code -2, coupons and user info are re-queried after one second with
                        // the loading indicator shown, so the screen picks up the server's current
                        // state.
                        if (apiError.code == -2) {
                            Observable.just("1")
                                    .delay(1, TimeUnit.SECONDS)
                                    .subscribe(object : ImpDisposableObserver<String>() {
                                        override fun onNext(t: String) {
                                            sendUserCouponQueryRequest(userOrder.userOrderId, true)
                                        }
                                    })
                        }
                    }
                })
        addDisposable2(subscriber)
    }

    private fun sendUserCouponQueryRequest(userOrderId: Int, showLoading: Boolean = false) {
        // Zip waits for both responses and combines them into one check bean. Both requests are
        // subscribed together.
        val observable1 = OrderCouponQueryProtocol2(userOrderId).executeWithLifecycle()
        val observable2 = UserInfoQueryProtocol2().executeWithLifecycle()
        val subscriber = Observable.zip(observable1, observable2, BiFunction<BaseResponse<OrderCouponQuery>, BaseResponse<UserInfoQuery>, BaseResponse<BeforePayOrderDetailCheckBean>> { baseResponseCoupon, baseResponseUserInfo ->
            val userCouponBean = BeforePayOrderDetailCheckBean(baseResponseCoupon.data, baseResponseUserInfo.data)
            // The combined response takes ret and message from the coupon response.
            BaseResponse(baseResponseCoupon.ret, userCouponBean, baseResponseCoupon.message)
        }
        )
                .subscribeWith(object : CommonSubscriber<BeforePayOrderDetailCheckBean>(rootView, showLoading) {
                    override fun success(data: BeforePayOrderDetailCheckBean) {
                        val couponQuery = data.orderCouponQuery
                        // The largest coupon is selected again, which replaces any coupon the user
                        // picked by hand.
                        selectMaxCouponInList(couponQuery?.userCouponList)
                        setUserInfoQuery(data.userInfoQuery)
                        rootView.refreshCouponAndBalance()
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        super.failure(apiError)
                        rootView.showErrorToast(apiError.message)
                    }
                })
        addDisposable2(subscriber)
    }

    private fun buildSubmitParam(order: UserOrder): UserOrderSubmitParam {
        // The param carries the order id, the selected address and coupon ids when present, the
        // balance, the share amount, the invoice, the departure date and the insurance flag.
        val param = UserOrderSubmitParam()
        param.userOrderId = order.userOrderId
        if (selectedAddress != null) {
            param.addressId = selectedAddress!!.addressId
        }
        val coupon = getSelectedCoupon()
        if (coupon != null) {
            param.couponId = coupon.couponId
        }
        param.balance = order.balanceAmount
        // The share amount is sent only when shareStatus is 1, matching the share row in
        // buildPayDetails.
        param.shareAmount = if (shareStatus == 1) order.shareAmount else 0
        param.orderInvoice = order.orderInvoice
        // The departure date is taken from the view, not from the order.
        param.departDate = rootView.getDepartDate()
        // needInsurance is copied only when the order has an insurance object. Otherwise the param
        // keeps its default.
        if (order.orderInsurance != null) {
            param.needInsurance = order.needInsurance
        }
        return param

    }

    fun requestPayInfo(context: Context, orderId: Int, type: Int) {
        // The view is captured at call time, and failure toasts go to that captured view.
        val currentView = rootView
        val subscriber = OrderPayProtocol(orderId, type).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<PayRequestInfo>(currentView, false) {
                    override fun success(data: PayRequestInfo) {
                        rootView.hideLoading()
                        // The payment data is posted on EventBus for its subscribers to start
                        // payment.
                        EventBus.getDefault().post(data)

                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.hideLoading()
                        currentView.showErrorToast(apiError.message)
                    }
                })
        addDisposable2(subscriber)

    }

    fun payByType(activity: BaseActivity, payNowDialog: PayDialog, payHandler: Handler, orderPayStatus: Int, userOrder: UserOrder) {
        // Pay types other than these two do nothing.
        when (payNowDialog.payType) {
            PayDialog.PayType.zhifubao -> aliPay(activity, userOrder, payHandler, orderPayStatus)
            PayDialog.PayType.weixin -> weixinPay(activity, userOrder)
        }
    }


    private fun aliPay(activity: BaseActivity, order: UserOrder, payHandler: Handler, orderPayStatus: Int) {
        // The order id is posted through EventBusUtils before the payment data is requested.
        EventBusUtils.postResultEvent(order.userOrderId)
        val subscriber = OrderPayProtocol(order.userOrderId, 1).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<PayRequestInfo>(activity as Context, false) {
                    override fun success(data: PayRequestInfo) {
                        val payInfo = data.alipay
                        // payWithAlipay runs on the secondary pool instead of the subscriber's
                        // thread, and its result comes back through payHandler.
                        ThreadUtils.postToSecondaryPool(Runnable {
                            PayModel.payWithAlipay(activity, payInfo, orderPayStatus, payHandler)
                        })
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        activity.showErrorToast(apiError.message)
                    }

                })
        addDisposable2(subscriber)
    }


    private fun weixinPay(context: Context, order: UserOrder) {
        EventBusUtils.postResultEvent(order.userOrderId)
        // Uses type 0, matching the WeChat code that submitOrder passes to requestPayInfo.
        val subscriber = OrderPayProtocol(order.userOrderId, 0).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<PayRequestInfo>(context, false) {
                    override fun success(data: PayRequestInfo) {
                        // The context must be a BaseActivity here and in failure, or the cast
                        // throws ClassCastException.
                        PayModel.payWithWechat(context as BaseActivity, data, PayEvent.PayFunc.sPayForOrder)
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        (context as BaseActivity).showErrorToast(apiError.message)
                    }
                })
        addDisposable2(subscriber)
    }

    fun submitInvoice(userOrder: UserOrder) {
        // Sends the whole order. On success the view is told to update its invoice state.
        val subscriber = OrderInvoiceSubmitProtocol(userOrder).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<Any>(rootView.context, false) {
                    override fun success(data: Any) {
                        rootView.onInvoiceSubmitSuccess()

                    }

                    override fun failure(apiError: ApiErrorModel) {
                        super.failure(apiError)
                        // The view's context must be a BaseActivity for the error toast.
                        val activity = rootView.context as BaseActivity
                        activity.showErrorToast(apiError.message)
                    }

                })
        addDisposable2(subscriber)
    }

    fun cancelInvoice(orderId: Int) {
        // Cancels the invoice by order id. On success the view is told to update its invoice
        // state.
        val subscriber = OrderInvoiceCancelProtocol(orderId).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<Any>(rootView.context, false) {
                    override fun success(data: Any) {
                        rootView.onInvoiceCancelSuccess()
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        super.failure(apiError)
                        val activity = rootView.context as BaseActivity
                        activity.showErrorToast(apiError.message)
                    }

                })
        addDisposable2(subscriber)
    }


}

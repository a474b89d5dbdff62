/*
 * The order arrives as a serialized extra. BeforePayOrderDetailPresenter does the loading and
 * paying and calls back the show and refresh methods that fill the rows. EventBus brings the
 * insurance, the coupon and the pay info, so the activity registers in initViews and unregisters
 * in onDestroy; the address returns through onActivityResult. Paying runs confirmPayment, then the
 * invoice call, then the presenter's pay, and then onPayCheckPassed opens PayDialog; the posted
 * PayRequestInfo later starts payByType.
 */
package com.caltarel.ui.activity.order.orderdetail

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.alipay.handler.OrderPayHandler
import com.caltarel.R
import com.caltarel.bean.event.CouponEvent
import com.caltarel.bean.event.FillInsuranceInfoRefreshEvent
import com.caltarel.bean.result.address.Address
import com.caltarel.bean.result.user.Coupon
import com.caltarel.bean.result.user.pay.PayRequestInfo
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.base.BaseLoadViewActivity
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.aftersubmit.IBeforePayOrderDetailContract
import com.caltarel.mvp.presenter.BeforePayOrderDetailPresenter
import com.caltarel.ui.activity.address.AddressListActivity
import com.caltarel.ui.activity.my.CouponListActivity
import com.caltarel.ui.dialog.PayDialog
import com.caltarel.ui.view.insurance.InsuranceInfoView
import com.caltarel.ui.view.orderPay.IssueInvoiceContentView
import com.caltarel.utils.FloatUtils
import com.caltarel.utils.ResourceUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 确认订单: the order before payment (contact address, travel insurance, coupon, balance, invoice,
 * amount to pay), reached from BeforeOrderDetailActivity's submit. The insurance is chosen through
 * InsuranceInfoView (FillInInsuranceInfoAct answers with a FillInsuranceInfoRefreshEvent) and the
 * coupon through CouponListActivity's pick mode (a CouponEvent), as the wizard's pay step does. Paying first submits an invoice asked for (or
 * cancels one no longer wanted), then submits the order, asks for the pay info and hands it to
 * Alipay or WeChat Pay; the Alipay answer comes back through an OrderPayHandler.
 */
class BeforePayOrderDetailActivity : BaseLoadViewActivity(), IBeforePayOrderDetailContract.View {

    /**
     * PAY_SDK_FLAG goes both to OrderPayHandler and to payByType; ADDRESS_REQUEST is the request
     * code that onActivityResult checks.
     */
    companion object {
        private const val EXTRA_USER_ORDER = "user_order"
        private const val PAY_SDK_FLAG = 249
        private const val ADDRESS_REQUEST = 169

        @JvmStatic
        fun start(context: Context, userOrder: UserOrder) {
            context.startActivity(Intent(context, BeforePayOrderDetailActivity::class.java).putExtra(EXTRA_USER_ORDER, userOrder))
        }
    }

    private val userOrder: UserOrder by lazy { intent.getSerializableExtra(EXTRA_USER_ORDER) as UserOrder }
    private val payHandler: OrderPayHandler by lazy { OrderPayHandler(this, userOrder.userOrderId, PAY_SDK_FLAG, true) }
    /**
     * Both listener methods make the identical submitOrder call with the dialog itself, so the
     * button does not pass the chosen way.
     */
    private val payDialog: PayDialog by lazy {
        PayDialog(this).apply {
            setPayListener(object : PayDialog.PayListener {
                override fun wxPay() = detailPresenter().submitOrder(this@BeforePayOrderDetailActivity, this@apply, userOrder)
                override fun zhifubaoPay() = detailPresenter().submitOrder(this@BeforePayOrderDetailActivity, this@apply, userOrder)
            })
        }
    }

    private fun detailPresenter() = presenter as BeforePayOrderDetailPresenter

    override fun getContentLayoutId() = R.layout.act_before_pay_order_detail

    override fun createPresenter(): BasePresenter<*> = BeforePayOrderDetailPresenter(this)

    override fun initViews() {
        super.initViews()
        getTitleBar().setTitleText(getString(R.string.prepay_confirm_title))
        // The check keeps a repeated initViews from registering twice, which EventBus answers with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        findViewById<TextView>(R.id.before_pay_submit).setOnClickListener { confirmPayment() }
        findViewById<View>(R.id.before_pay_address).setOnClickListener {
            // The current address goes along; the pick comes back in onActivityResult under
            // ADDRESS_REQUEST.
            AddressListActivity.startForResult(this, detailPresenter().selectedAddress, ADDRESS_REQUEST)
        }
        findViewById<View>(R.id.before_pay_coupon_row).setOnClickListener {
            // The presenter's coupons and the order id go to the pick screen, whose answer arrives
            // as a CouponEvent rather than an activity result.
            CouponListActivity.startForSelection(this, detailPresenter().coupons, userOrder.userOrderId)
        }
        insuranceView().setOnTitleClickListener(object : InsuranceInfoView.OnTitleClickListener {
            override fun onTitleClick(checked: Boolean) = refreshPayPrice()
        })
        invoiceView().setUserOrder(userOrder)
    }

    private fun invoiceView() = findViewById<IssueInvoiceContentView>(R.id.issue_invoice_content)

    private fun insuranceView() = findViewById<InsuranceInfoView>(R.id.insurance_info_view)

    override fun reload() {
        super.reload()
        detailPresenter().loadOrderDetailData(userOrder)
    }

    override fun onRetry() {
        // A retry redraws insurance, coupon and balance from what the presenter holds, without
        // loading the order again.
        refreshInsuranceInfo()
        refreshCouponAndBalance()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /** The submitted order's pay info, posted by requestPayInfo. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeOrderPay(payRequestInfo: PayRequestInfo) {
        // The event starts payByType with the dialog, the handler, the flag and the order.
        detailPresenter().payByType(this, payDialog, payHandler, PAY_SDK_FLAG, userOrder)
    }

    /** The insurance chosen on FillInInsuranceInfoAct. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeInsuranceInfoRefresh(event: FillInsuranceInfoRefreshEvent) {
        detailPresenter().onInsuranceInfoRefresh(userOrder, event)
    }

    /** The coupon picked on CouponListActivity (event 1: the list with the pick marked). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeCouponSelected(event: CouponEvent<List<Coupon>>) {
        if (event.event != 1) return
        // Copies the posted list, so the presenter's list is kept apart from the event's.
        val coupons = ArrayList(event.obj as List<Coupon>)
        detailPresenter().setCoupons(coupons)
        // find takes the first coupon flagged isCouponSelect; with none flagged, null is selected
        // and the coupon row goes blank.
        detailPresenter().selectCoupon(coupons.find { it.isCouponSelect })
        refreshCouponAndBalance()
    }

    /** The address picked (or added and used) on AddressListActivity. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == ADDRESS_REQUEST) {
            // The ADDRESS_SELECTED extra must be present on an OK answer, since the !! and the
            // cast throw without it.
            detailPresenter().selectedAddress = data!!.getSerializableExtra("ADDRESS_SELECTED") as Address
            showContactAddress(detailPresenter().selectedAddress)
        }
    }

    /**
     * Amounts are in cents: 12345 becomes 123.45 before FloatUtils.format and the price_show
     * string.
     */
    private fun price(amount: Int) = ResourceUtils.getFormattedString(R.string.price_show, FloatUtils.format(amount.toFloat() / 100))

    override fun showContactAddress(address: Address?) {
        // No address shows the add-contact prompt. An address shows addressee and phone with the
        // email below, and the email also goes into the invoice view.
        findViewById<TextView>(R.id.before_pay_address).text =
                if (address == null) getString(R.string.prepay_add_contact) else "${address.addressee} ${address.mobilePhone}\n${address.email}"
        if (address != null) invoiceView().setInvoiceEmail(address.email)
    }

    override fun showAddress(address: Address?) = showContactAddress(address)

    override fun refreshPayPrice() {
        findViewById<TextView>(R.id.before_pay_price).text = price(detailPresenter().getPayAmount(userOrder))
    }

    override fun refreshCouponAndBalance() {
        val coupon = detailPresenter().getSelectedCoupon()
        // A coupon of 2000 cents shows as minus the formatted 20.
        findViewById<TextView>(R.id.before_pay_coupon).text = if (coupon == null) "" else "-" + price(coupon.couponAmount)
        findViewById<TextView>(R.id.before_pay_balance).text = "-" + price(detailPresenter().getBalancePayAmount(userOrder))
        // Also redraws the address row and the total.
        showContactAddress(detailPresenter().selectedAddress)
        refreshPayPrice()
    }

    /** Shown, as on the wizard's pay step, when the product recommends an insurance. */
    override fun refreshInsuranceInfo() {
        val productInsurance = detailPresenter().visaProduct?.productInsurance
        // Both must hold: a recommendation without the product's insurance object still hides the
        // view.
        if (detailPresenter().hasRecommendInsurance() && productInsurance != null) {
            insuranceView().visibility = View.VISIBLE
            insuranceView().setData(userOrder, productInsurance, detailPresenter().mCurrentInsuranceData)
        } else {
            insuranceView().visibility = View.GONE
        }
        refreshPayPrice()
    }

    override fun refreshPayState() = refreshPayPrice()

    override fun onPayCheckPassed() {
        // The dialog gets getPayAmount again at open time, the same figure as the price row.
        payDialog.setPayPrice(detailPresenter().getPayAmount(userOrder))
        payDialog.show()
    }

    override fun getDepartDate(): String = userOrder.departDate

    /**
     * Submitting and cancelling an invoice both end in a reprice and pay, so payment waits for the
     * invoice call to succeed.
     */
    override fun onInvoiceSubmitSuccess() {
        refreshPayPrice()
        detailPresenter().pay(this, userOrder)
    }

    override fun onInvoiceCancelSuccess() {
        refreshPayPrice()
        detailPresenter().pay(this, userOrder)
    }

    override fun getPayOrderNo() = userOrder.userOrderId.toString()

    override fun confirmPayment() {
        // Read before the form's invoice is set on the order; it decides whether choosing no
        // invoice must cancel an earlier request.
        val asked = userOrder.requestInvoice == 1
        userOrder.orderInvoice = invoiceView().getOrderInvoice()
        val type = userOrder.orderInvoice.invoiceType
        when {
            // Type 0 skips the checks. Other types need a header, and types 2 and 3 need a
            // taxpayer number too, so type 3 without a number stops at the toast.
            type != 0 && (!invoiceView().hasInvoiceHeader() || (type == 2 || type == 3) && !invoiceView().hasTaxpayerNumber()) ->
                showErrorToast("请补全发票信息")
            userOrder.orderInvoice.invoiceType != 0 -> detailPresenter().submitInvoice(userOrder)
            // No invoice now but one asked before: cancel it, and onInvoiceCancelSuccess pays;
            // with neither, pay at once.
            asked -> detailPresenter().cancelInvoice(userOrder.userOrderId)
            else -> detailPresenter().pay(this, userOrder)
        }
    }

    override fun showPayButton() {
        findViewById<View>(R.id.before_pay_submit).visibility = View.VISIBLE
    }

    override fun hidePayButton() {
        findViewById<View>(R.id.before_pay_submit).visibility = View.GONE
    }

    override fun showExpressInfo() {
        // The express info is the contact address row, the same view that opens the address
        // picker.
        findViewById<View>(R.id.before_pay_address).visibility = View.VISIBLE
    }

    override fun hideExpressInfo() {
        findViewById<View>(R.id.before_pay_address).visibility = View.GONE
    }
}

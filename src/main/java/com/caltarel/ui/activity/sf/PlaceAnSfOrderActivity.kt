/*
 * Drives a screen for booking a courier pickup of an order's document package and, in one mode,
 * paying for it. The activity builds its PlaceAnSfOrderPresenter from the UserOrder passed in the
 * intent, sends clicks and dialog picks to the presenter, and redraws itself from the presenter's
 * cached pickup data in refreshPickupInfo. The "fun" extra chooses the mode: 0 is the pay flow,
 * and 1 is the confirm flow, where address and express type are locked. Payment success comes in
 * either through PayHandler or through an EventBus PayEvent, and both lead to
 * presenter.onPaySuccess.
 */
package com.caltarel.ui.activity.sf

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import com.alipay.handler.PayHandler
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.BaseLoadViewActivity
import com.caltarel.base.config.constants.TimeFormat
import com.caltarel.bean.event.PayEvent
import com.caltarel.bean.result.address.Address
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.express.IOrderExpressDetailContract
import com.caltarel.mvp.contract.order.express.IPlaceAnSfOrderContract
import com.caltarel.mvp.presenter.ExpressDataListDetailPresenter
import com.caltarel.mvp.presenter.PlaceAnSfOrderPresenter
import com.caltarel.ui.activity.address.AddressListActivity
import com.caltarel.ui.dialog.dialgWheel.SfServiceTimeSelectDialog
import com.caltarel.ui.dialog.dialgWheel.SfServiceTypeSelectDialog
import com.caltarel.ui.holder.ExpressDataListDetailHolder
import com.caltarel.utils.FloatUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.data.UserOrderUtils
import kotlinx.android.synthetic.main.act_place_an_sf_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Open so that a subclass can supply its own presenter through getLoadView or change how the
 * supplier address is shown through showSupplierAddress.
 */
@SuppressLint("Registered")
open class PlaceAnSfOrderActivity : BaseLoadViewActivity(), IPlaceAnSfOrderContract.View, IOrderExpressDetailContract.View {

    /**
     * Built once, lazily, by initExpressDataHolder; it stays null until loadData runs.
     */
    private var expressDataHolder: ExpressDataListDetailHolder? = null
    /**
     * Assigned only when the "userorder" extra is present; if it is missing, any later read throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mParam: PlaceAnSfOrderParam

    /** 支付结果Handler */
    private val mHandler: PayHandler by lazy {
        // Built on first use with countdownSeconds; its failure callback does nothing, so only
        // success reaches the presenter.
        PayHandler(countdownSeconds, object : PayHandler.PaySuccessCallback {
            override fun success() {
                getPresenter().onPaySuccess()
            }

            override fun failure() {
            }
        })
    }

    /**
     * Created on first use; the picked pickup time goes straight to the presenter, which is
     * expected to call back into showPlaceOrderDialog to redraw.
     */
    private val mSfServiceTimeSelectDialog: SfServiceTimeSelectDialog by lazy {
        SfServiceTimeSelectDialog(cnt).apply {
            setWheelDialogTitle("请选择顺丰上门时间")
            setSfServiceDateCallback { _, pickupTime ->
                getPresenter().setPickupTime2(pickupTime)
            }
        }
    }

    /**
     * Only the third callback argument, the chosen type, is forwarded to the presenter.
     */
    private val mSfServiceTypeSelectDialog : SfServiceTypeSelectDialog by lazy {
        SfServiceTypeSelectDialog(cnt).apply {
            setWheelDialogTitle("选择快递类型")
            setSfServiceTypeSelectCallback { _, _, type ->
                getPresenter().setExpressType(type)
            }
        }
    }

    /**
     * Exposed to the presenter through orderParam.
     */
    class PlaceAnSfOrderParam(val userOrder: UserOrder)

    /**
     * The title-bar back button and the system back button both go to presenter.handleBack, so
     * exit rules live in one place.
     */
    private fun onExitRequested() {
        getPresenter().handleBack()
    }

    companion object {

        @JvmStatic
        fun start(cnt: Context, userOrder: UserOrder) {
            // The pay flow by default, which opens the order detail after payment succeeds.
            startWithEntry(cnt, userOrder, true)
        }

        @JvmStatic
        fun startWithEntry(cnt: Context, userOrder: UserOrder, paySuccessAndEntryOrderDetail: Boolean) {
            val intent = Intent(cnt, PlaceAnSfOrderActivity::class.java)
            intent.putExtra("userorder", userOrder)
            intent.putExtra("fun", 0)
            // Read back by isOrderPlaced, which uses true as its default.
            intent.putExtra("paySuccessAndEntryOrderDetail", paySuccessAndEntryOrderDetail)
            cnt.startActivity(intent)
        }

        @JvmStatic
        fun startConfirm(cnt: Context, userOrder: UserOrder) {
            val intent = Intent(cnt, PlaceAnSfOrderActivity::class.java)
            intent.putExtra("userorder", userOrder)
            // The confirm flow puts no paySuccessAndEntryOrderDetail extra, so isOrderPlaced
            // reports true.
            intent.putExtra("fun", 1)
            cnt.startActivity(intent)
        }
    }

    override fun getPresenter() = mPresenter as PlaceAnSfOrderPresenter
    /**
     * getLoadView reads mParam, so beforePresenterInit must already have stored it when this runs.
     */
    override fun createPresenter(): BasePresenter<*> = getLoadView()

    /**
     * 1000 * 60 * 15 = 900,000. setCountdown passes its argument to postDelayed, which reads it as
     * milliseconds, which is 15 minutes.
     */
    override val countdownSeconds: Int
        get() = 1000 * 60 * 15

    override val isOrderPlaced: Boolean
        get() = intent.getBooleanExtra("paySuccessAndEntryOrderDetail", true)

    override fun getContentLayoutId(): Int = R.layout.act_place_an_sf_order

    /**
     * Posting through a view puts the runnable on the main thread's queue.
     */
    override fun runDelayed(runnable: Runnable, delayMillis: Long) {
        sf_marked_words.postDelayed(runnable, delayMillis)
    }

    private fun initViews2() {
        requestRootFocus()
        orderpick_address_item.apply {
            setLineVisible(false)
            setTextContent(R.string.orderpick_address)
            setTextContentColor(R.color.app_main_color)
        }
        orderpick_address_show.apply {
            adjustLayout()
            setEmailEnabled(false)
            setAddressTextColorList(R.color.selector_main_black_thrid_unenable)
            setShowLine(false)
        }
        orderpick_type_item.apply {
            setIcon(R.drawable.selector_red_icon_sf_type)
            setTextContentColor(R.color.selector_app_main_third_unenble)
            setLineVisible(false)
            setTextContent(R.string.please_sf_express_type)
        }
        orderpick_time_item.apply {
            setIcon(R.drawable.selector_red_icon_sf_time)
            setLineVisible(false)
            setTextContentColor(R.color.selector_app_main_third_unenble)
            setTextContent(R.string.please_pick_up_time)
        }
        initExpressDataHolder()
        showSupplierAddress()
        // A missing "fun" key counts as 1 here, so a bare intent opens in confirm mode with the
        // detail area hidden.
        val fucn = intent?.extras?.getInt("fun", 1) ?: 1
        if (fucn == 1) {
            detail_click_container.visibility = View.GONE
            next.text = "确定"
        } else {
            detail_click_container.visibility = View.VISIBLE
            next.text = "立即支付"
        }
    }

    /**
     * Gives the root view focus so that no input field grabs it when the screen opens.
     */
    private fun requestRootFocus() {
        root_view.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }
    }

    override fun beforePresenterInit() {
        super.beforePresenterInit()
        val ser = intent.getSerializableExtra("userorder")
        if (ser != null) {
            val userOrder = ser as UserOrder
            mParam = PlaceAnSfOrderParam(userOrder)
        }
    }

    /**
     * The title bar comes first, then the views, and clicks are bound last, so no listener fires
     * before its views are set up.
     */
    override fun loadData() {
        super.loadData()
        initTitleBar()
        initViews2()
        bindClickListeners()
    }

    override fun reload() {
        super.reload()
        // In-progress or finished orders get a full refresh; otherwise only the supplier address
        // is fetched again.
        if (UserOrderUtils.isStatusInProgressOrDone(mParam.userOrder.orderStatus)) {
            onRefresh()
        } else {
            getPresenter().refreshSupplierAddress()
        }
    }

    /**
     * 加载具体Presenter
     */
    open fun getLoadView(): PlaceAnSfOrderPresenter {
        return PlaceAnSfOrderPresenter(this).apply {
            // Fills the presenter from the passed order before it is used.
            fillFromUserOrder(mParam.userOrder)
        }
    }

    override fun onRetry() {
        refreshPickupInfo()
    }

    /**
     * Closes the screen once the delay runs out, whatever state the booking is in.
     */
    override fun setCountdown(countdownSeconds: Long) {
        sf_marked_words.postDelayed(Runnable {
            finish()
        }, countdownSeconds)
    }

    private fun initTitleBar() {
        sf_marked_words.setBgColor(ResourceUtils.getColor2(R.color.import_tip_bg))
        sf_marked_words.setDivideLineVisible(false)
        sf_marked_words.setMarkedWordsTextColor(ResourceUtils.getColor2(R.color.app_main_color))
        base_load_title_bar?.apply {
            setTitleText("顺丰上门取资料服务")
            setLeftImage(R.drawable.selector_nav_back_black)
            // Left button routes through onExitRequested rather than finish().
            setOnLeftButtonClickListener(View.OnClickListener { onExitRequested() })
        }
    }

    private fun bindClickListeners() {
        orderpick_address_item.setOnClickListener {
            openAddressList()
        }
        orderpick_address_show.setOnClickListener {
            openAddressList()
        }
        orderpick_time_item.setOnClickListener {
            // The time item calls submitOrder, which opens the pickup-time wheel; the type item
            // calls dismissPlaceOrderDialog, which opens the express-type wheel.
            submitOrder()
        }
        orderpick_type_item.setOnClickListener {
            dismissPlaceOrderDialog()
        }
        express_data_is_prepared_cb.setOnCheckedChangeListener {
            _ , isChecked ->
            getPresenter().setConfirmDataPrepare(isChecked)
        }
    }

    fun bindBackButton() {
        // When extras is null the default is 0, which runs checkPickupTime; a non-null extras
        // bundle without the key gives 1 instead.
        val type = intent?.extras?.getInt("fun", 1) ?: 0
        if (type == 1) {
            getPresenter().showPickupTimeConfirm()
        } else if (type == 0){
            getPresenter().checkPickupTime()
        }
    }

    override fun initListeners() {
        super.initListeners()
        next.setOnClickListener {
            bindBackButton()
        }
    }

    /**
     * 选择快递类型，取件信息未查询时先查询
     */
    override fun dismissPlaceOrderDialog() {
        // If pickup data has not been loaded yet, the presenter fetches it for tab 2. The type
        // dialog then needs another click, and it throws if expressTypeList is null.
        val mPickupQuery = getPresenter().onPauseCallbackList2
        if (mPickupQuery == null) {
            getPresenter().queryPickupForTab(2)
        }else{
            this.mSfServiceTypeSelectDialog.setTypeDatas(mPickupQuery.expressTypeList!!)
            this.mSfServiceTypeSelectDialog.show()
        }
    }

    /**
     * 选择上门取件时间，取件信息未查询时先查询
     */
    override fun submitOrder() {
        // Same pattern as the type picker, but it fetches for tab 1 and fills the time wheel with
        // pickupTimeList.
        val mPickupQuery = getPresenter().onPauseCallbackList2
        if (mPickupQuery == null) {
            getPresenter().queryPickupForTab(1)
        }else{
            this.mSfServiceTimeSelectDialog.setWheelData(mPickupQuery!!.pickupTimeList)
            mSfServiceTimeSelectDialog.show()
        }
    }

    override fun showPlaceOrderDialog() {
        // The presenter calls this after its data changes, so every redraw goes through
        // refreshPickupInfo.
        refreshPickupInfo()
    }

    override fun getFunType(): Int {
        return intent.getIntExtra("fun", 1)
    }


    /**
     * 刷新交互信息
     */
    private fun refreshPickupInfo() {

        // Reads "fun" with a default of 0, so a missing key acts as the pay flow here.
        val mPickupQuery = getPresenter().onResumeCallbackList2
        val type = intent.getIntExtra("fun", 0)
        if (mPickupQuery.pickupAmount > 0) {
            // pickupAmount is held in cents, so 1250 shows as 12.5 once formatted into price_show.
            total_pay_fee.text = ResourceUtils.getFormattedString(R.string.price_show, FloatUtils.format(mPickupQuery.pickupAmount / 100f))
        } else {
            total_pay_fee.text = ResourceUtils.getFormattedString(R.string.price_show, FloatUtils.format(mPickupQuery.pickupAmount / 100f))
        }

        // Without an address the user sees only the "pick address" row, and the time and type
        // items are disabled until an address exists.
        if (mPickupQuery.address == null) {
            orderpick_address_item.visibility = View.VISIBLE
            orderpick_address_show.visibility = View.GONE
            orderpick_time_item.setItemEnable(false)
            orderpick_type_item.setItemEnable(false)
        } else {
            // In the pay flow (0) both the address and the type can be edited; in the confirm flow
            // (1) both are locked. The time item stays enabled in both.
            if (type == 0){
                orderpick_type_item.setItemEnable(true)
                orderpick_address_show.setAddressViewEnable(true)
                orderpick_address_show.setShowEntry(true)
            }else if(type == 1){
                orderpick_address_show.setAddressViewEnable(false)
                orderpick_address_show.setShowEntry(false)
                orderpick_type_item.setItemEnable(false)
            }
            orderpick_time_item.setItemEnable(true)
            orderpick_address_item.visibility = View.GONE
            orderpick_address_show.visibility = View.VISIBLE
            orderpick_address_show.setUserAddress(mPickupQuery.address)
        }
        // An empty pickup date brings back the placeholder text and clears the selected state.
        if (TimeFormat.isEmptyDate(mPickupQuery.pickupTime)) {
            orderpick_time_item.setTextContent(R.string.please_pick_up_time)
            orderpick_time_item.setItemSelected(false)
        } else {
            orderpick_time_item.setTextContent(mPickupQuery.showDateWithTian)
            orderpick_time_item.setItemSelected(true)
        }
        if (TextUtil.isEmpty(mPickupQuery.pickupType)) {
            orderpick_type_item.setTextContent(R.string.please_sf_express_type)
            orderpick_type_item.setItemSelected(false)
        } else {
            orderpick_type_item.setTextContent(mPickupQuery.pickupType)
            orderpick_type_item.setItemSelected(true)
        }
        // Re-syncs the checkbox from presenter state; the change listener also fires and pushes
        // the same value back.
        express_data_is_prepared_cb.setChecked(mPickupQuery.isConfirmDataPrepare)
    }

    /**
     * 邮寄资料Holder
     */
    private fun initExpressDataHolder() {
        // The null check keeps reloads from adding a second holder view.
        if (expressDataHolder == null) {
            expressDataHolder = ExpressDataListDetailHolder(cnt)
            expressDataHolder?.apply {
                setDataAndRefreshHolderView(mParam.userOrder)
                setExpressAddrInfoVisible(false)
                setExpressEmailVisible(false)
                setExpressCompanyVisible(false)
                setExpressTitle("邮寄资料清单")
                // the checklist's e-mail button sends the list through the same call as the detail's checklist screen
                setSendEmailClickListener { _, email -> ExpressDataListDetailPresenter(this@PlaceAnSfOrderActivity).queryExpress(cnt, email, mParam.userOrder.userOrderId) }
                // Puts the holder's view inside the screen's list container.
                express_list_container.addView(mHolderView)
            }
        }
    }

    override fun refreshExpressDetail() {
        // Called once the checklist e-mail has been sent, to close the e-mail dialog.
        expressDataHolder?.dismissEmailDialog()
    }

    /**
     * 打开收货地址列表
     */
    private fun openAddressList() {
        val mPickupQuery = getPresenter().onResumeCallbackList2
        // Passes the current address so the list can show it as selected; the result arrives in
        // onActivityResult.
        AddressListActivity.startForResult(this, mPickupQuery.address, 65281)
    }

    override fun onBackPressed() {
        getPresenter().handleBack()
    }

    /**
     * 展示供应商地址信息
     */
    open fun showSupplierAddress() {
        // A null supplier address leaves the company fields at their layout defaults.
        val supplierAddress = mParam.userOrder.supplierAddress
        if (supplierAddress != null) {
            company_address_name.text = supplierAddress.addressee
            company_address_phone.text = supplierAddress.mobilePhone
            company_address_detail.text = supplierAddress.addressForDisplay
        }
    }

    /**
     * Exposes the lazy PayHandler to the presenter; reading it creates the handler.
     */
    override val handler: Handler get() = mHandler

    override val orderParam: PlaceAnSfOrderParam get() = mParam

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so any RESULT_OK result that carries an Address is
        // handled.
        if (resultCode == RESULT_OK) {
            data?.getSerializableExtra("ADDRESS_SELECTED")?.let {
                it as Address
                // A new pickup query is sent only when the returned address is not equal to the
                // current one, which avoids a refetch when the same address is picked again.
                if (it != getPresenter().onResumeCallbackList2.address) {
                    getPresenter().queryPickupByAddress(it)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeWxInsurancePay(event: PayEvent<PayEvent.PayFunc>) {
        // Only sPayForSfService events with code 98 are acted on; every other event and code is
        // ignored.
        when (event.mT) {
            PayEvent.PayFunc.sPayForSfService -> {
                when(event.event) {
                    98 -> getPresenter().onPaySuccess()
                    else -> {

                    }
                }
            }
            else -> {}
        }
    }

    init {
        // Registers during construction, before onCreate, so payment events can arrive at any
        // point in the activity's life.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters so that the EventBus does not keep the destroyed activity alive.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }
}

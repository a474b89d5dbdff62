/*
 * Shows the detail screen for one visa order and acts as the View half of an MVP pair with
 * OrderDetailPresenter. The activity reads the order id from its launching intent and hands it to
 * the presenter, which fetches and holds the order as currentOrder; the presenter then calls back
 * into the show and set methods here to fill or hide each section. Control also enters through
 * EventBus subscribers, registered when the instance is constructed and unregistered in onDestroy;
 * they reload, finish or pass events on to the presenter. Scroll and pull-zoom callbacks tint the
 * title bar and drive the pull-to-refresh indicator, and a CountDownTimer shows the remaining
 * payment time.
 */
package com.caltarel.ui.activity.order.orderdetail

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder

import com.alipay.handler.OrderPayHandler
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.ecloud.pulltozoomview.PullToZoomBase
import com.ecloud.pulltozoomview.PullToZoomRelativeScrollViewEx
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.base.BaseApplication
import com.caltarel.base.BaseLoadViewActivity
import com.caltarel.base.config.constants.TimeFormat
import com.caltarel.base.recyclerview.ControlTouchLayoutManager
import com.caltarel.bean.event.FillInsuranceInfoRefreshEvent
import com.caltarel.bean.event.InvoiceElectEvent
import com.caltarel.bean.event.OrderDetailEvent
import com.caltarel.bean.event.OrderDetailSfPickupInfoEvent
import com.caltarel.bean.event.PayEvent
import com.caltarel.bean.event.ResultEvent
import com.caltarel.bean.event.SingleDateSelectEvent
import com.caltarel.bean.event.UserOrderEvent
import com.caltarel.bean.param.OrderExpressAddParam
import com.caltarel.bean.result.express.Express
import com.caltarel.bean.result.express.ExpressQuery
import com.caltarel.bean.result.express.ReturnExpress
import com.caltarel.bean.result.insurance.SingleLoadProductInsurance
import com.caltarel.bean.result.user.OrderCancel
import com.caltarel.bean.result.user.OrderExpressAdd
import com.caltarel.bean.result.user.OrderPickup
import com.caltarel.bean.result.user.Schedule
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.UserOrderDelete
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.callback.listener.FinishActClickListener
import com.caltarel.mvp.contract.order.aftersubmit.IOrderDetailContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.OrderDetailPresenter
import com.caltarel.ui.activity.ExpressQueryActivity
import com.caltarel.ui.activity.QiyuActivity
import com.caltarel.ui.activity.QrCodeResultEvent
import com.caltarel.ui.activity.calendar.MultiSelectDateAct
import com.caltarel.ui.activity.calendar.SelectDateAct
import com.caltarel.ui.activity.checkvisa.CheckVisaCompleteEvent
import com.caltarel.ui.activity.insurance.ChangeInsuranceDateAct
import com.caltarel.ui.activity.order.ToEvaluateActivity
import com.caltarel.ui.activity.sf.PlaceAnSfOrderActivity
import com.caltarel.ui.activity.sharesignout.ShareSignOutAct
import com.caltarel.ui.dialog.CallPhoneDialog
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.ui.dialog.PickFillInDataPostTypeDialog
import com.caltarel.ui.dialog.account.AccountDialogUtils
import com.caltarel.ui.dialog.interview.IInterviewDateOverdueDialogView
import com.caltarel.ui.dialog.interview.InterviewDateOverdueDialog
import com.caltarel.ui.dialog.process.OrderDetailProcessDialog
import com.caltarel.ui.dialog.visaDetailDialog.InvoiceDialog
import com.caltarel.ui.holder.DialogExpressInfoHolder
import com.caltarel.ui.view.ItemView
import com.caltarel.ui.view.RefreshImageView
import com.caltarel.ui.view.TitleBarView
import com.caltarel.ui.view.feedetailview.FeeDetailModule
import com.caltarel.ui.view.orderdetail.CheckVisaProofInfoModule
import com.caltarel.ui.view.orderdetail.CheckVisaProofInfoParam
import com.caltarel.ui.view.orderdetail.InvoiceExpressClickEvent
import com.caltarel.ui.view.orderdetail.InvoiceModule
import com.caltarel.ui.view.orderdetail.OrderAndAddressInfoModule
import com.caltarel.ui.view.orderdetail.datapostmodule.DataPostModule
import com.caltarel.ui.view.orderdetail.elecvisamoudle.OrderDetailElecVisaModuleView
import com.caltarel.ui.view.orderdetail.insurance.OrderDetailInsuranceModule
import com.caltarel.ui.view.orderdetail.interview.InterviewApplicantList
import com.caltarel.ui.view.orderdetail.interview.changedatemoudle.OrderDetailApplicantInterviewModule
import com.caltarel.ui.view.orderdetail.interview.dateinfoshow.InterviewDateInfoShowModule
import com.caltarel.ui.view.orderpickup.SFServiceItemView
import com.caltarel.ui.view.orderstatusshow.OrderStatusShowRecyclerView
import com.caltarel.ui.view.visaDetail.InsuranceRecommendClickListener
import com.caltarel.ui.view.visaDetail.InsuranceRecommendView_
import com.caltarel.utils.DateUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.ScreenUtil
import com.caltarel.utils.ThreadUtils

import java.text.SimpleDateFormat
import java.util.Date

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 订单详情展示界面
 */

@SuppressLint("Registered")
class OrderDetailActivity : BaseLoadViewActivity(), IOrderDetailContract.View {

    private var unbinder: Unbinder? = null

    /**
     * Order id taken from the "mUserOrderId" intent extra; 0 when the extra is missing. It is used
     * for every reload, for insurance reloads and to filter SF pickup events meant for other
     * orders.
     */
    private var userOrderId: Int = 0
    /**
     * Makes onRetry ask the presenter for the departure-date overdue check only on its first call
     * for this instance; later calls only re-render.
     */
    private var dataLoaded: Boolean = false
    /**
     * Last express query that had at least one tracking entry. It is written by showExpressDetail,
     * saved in onSaveInstanceState and put back by restoreState.
     */
    private var sysExpress: ExpressQuery? = null

    /**
     * Adapter for the applicant list, created on the first showApplicants call and refreshed in
     * place afterwards.
     */
    private var applicantAdapter: ItemOrderDetailApplicantInfoAdapter? = null
    /**
     * Invoice dialog built on first use in showInvoiceDialog and reused for later shows.
     */
    private var invoiceDialog: InvoiceDialog? = null
    /**
     * Holder of the most recently opened express-number dialog; subscribeQrCodeResultEvent writes
     * scanned numbers into it, so a scan goes to the newest dialog.
     */
    private var expressInfoHolder: DialogExpressInfoHolder? = null
    /**
     * Cancel-payment dialog built on first use; its confirm action keeps the isPayOrderCancel
     * value from that first call.
     */
    private var cancelPayDialog: Dialog? = null
    /**
     * Built the first time the payment deadline has passed. Once it is non-null, onPause and
     * finish stop posting their UserOrderEvent.
     */
    private var overduePayDialog: Dialog? = null
    /**
     * Payment handler created on the first pay-now click that finds an order, then reused for
     * every later click.
     */
    private var payHandler: Handler? = null
    /**
     * True between a pull-zoom move and the end of that pull.
     */
    private var pulling: Boolean = false

    /**
     * Lets handleShareSignOutIntent forward the "shareSignOut" extra to the presenter at most once
     * per instance; it is cleared only after an extra was actually found.
     */
    private var needsShareSignOut = true
    /**
     * Name of the first applicant from the latest showApplicants call; the invoice dialog receives
     * it, and it stays empty until applicants are shown.
     */
    private var firstApplicantName = ""

    /**
     * Registration happens at construction, before onCreate, so events posted while the screen
     * starts are already delivered. The isRegistered check matters because EventBus throws when
     * the same subscriber registers twice.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Typed access to the base class presenter; the cast holds because createPresenter here
     * returns an OrderDetailPresenter.
     */
    private val detailPresenter: OrderDetailPresenter
        get() = presenter as OrderDetailPresenter

    /**
     * Looks the title bar up in the activity's own layout; the result is null if the view is not
     * in the content layout.
     */
    protected fun getTitleBarView(): TitleBarView? {
        return findViewById<TitleBarView>(R.id.order_detail_title)
    }

    override fun titleBarTran(): View? {
        return getTitleBarView()
    }

    /**
     * When the screen is opened with EXTRA_IS_FROM_PAY_SUCCESS set to true, which startWithParam
     * copies from OrderDetailParam.enabled, the new presenter gets the ORDER_PAY_SUCCESS flag
     * before it loads anything.
     */
    override fun createPresenter(): OrderDetailPresenter {
        val presenter = OrderDetailPresenter(this)
        if (intent.getBooleanExtra("EXTRA_IS_FROM_PAY_SUCCESS", false)) {
            presenter.setPaySuccessForceChangeData(OrderDetailPresenter.PaySuccessForceChangeData.ORDER_PAY_SUCCESS)
        }
        return presenter
    }

    /**
     * Runs the presenter's delayed work by posting it to the pull-zoom content view, so it
     * executes on the UI thread after delayMillis.
     */
    override fun postDelayedAction(runnable: Runnable, delayMillis: Long) {
        findViewById<PullToZoomRelativeScrollViewEx>(R.id.content_pull_view)
                .postDelayed(runnable, delayMillis)
    }

    /**
     * Returns the lazily built overdue-interview dialog, whose listener sends the overdue
     * applicants to the presenter's multi-date selection.
     */
    override fun getOverdueDialog(): IInterviewDateOverdueDialogView {
        return mInterviewDateOverdueDialog
    }


    /**
     * Saved order and express data are put back before the base onCreate runs. Afterwards an
     * OrderDetailEvent is broadcast, and this instance is already registered to receive events.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        restoreState(savedInstanceState)
        super.onCreate(savedInstanceState)
        EventBus.getDefault().post(OrderDetailEvent())
    }

    /**
     * The order id is read in this base-class hook, so userOrderId is set before any presenter
     * call uses it.
     */
    override fun beforePresenterInit() {
        super.beforePresenterInit()
        readUserOrderIdFromIntent()
    }

    override fun loadData() {
        super.loadData()
        unbinder = ButterKnife.bind(this)
        initTitleBar()
        initRefreshListeners()
        initPullZoomView()
        handleShareSignOutIntent()
        initServiceButtons()
    }

    /**
     * Fetches the order again by id through the presenter; pull-to-refresh, scrollToTop, a
     * successful submit and several events all go through here.
     */
    override fun reload() {
        super.reload()
        detailPresenter.fetchData(userOrderId)
    }

    /**
     * This hook, initData2 and initListener2 each end the refresh-icon animation after the base
     * class work, so the spinner cannot stay on once any of them has run.
     */
    override fun onRefresh() {
        super.onRefresh()
        findViewById<RefreshImageView>(R.id.order_detail_refresh_iv).finishRefresh()
    }

    override fun initData2() {
        super.initData2()
        findViewById<RefreshImageView>(R.id.order_detail_refresh_iv).finishRefresh()
    }

    override fun initListener2() {
        super.initListener2()
        findViewById<RefreshImageView>(R.id.order_detail_refresh_iv).finishRefresh()
    }

    /**
     * On the first call only, asks the presenter to check whether the departure date is overdue.
     * Every call then re-renders from the current order and re-fits the zoom header to the header
     * height.
     */
    override fun onRetry() {
        if (!dataLoaded) {
            dataLoaded = true
            detailPresenter.checkDepartDateOverdue()
        }
        refreshShow()
        initOrderStatusShowRecyclerView()
    }

    /**
     * Tells other screens about the latest order state each time this screen loses the foreground.
     */
    override fun onPause() {
        super.onPause()
        postUserOrderEvent()
    }

    /**
     * 释放资源
     */
    override fun onDestroy() {
        // Cancelling the timer stops a late onFinish from opening the overdue dialog on a
        // destroyed activity. Clearing timerAllowed keeps startCountdown from starting a new
        // timer.
        super.onDestroy()
        unregisterAndUnbind()
        if (countDownTimer != null) countDownTimer?.cancel()
        timerAllowed = false
    }

    /**
     * 通知刷新订单列表
     */
    private fun postUserOrderEvent() {
        // No event is sent once the overdue-pay dialog exists. The event carries page index
        // 100009. Because this instance is still registered, its own subscribeUserOrder also
        // receives it; 100009 is not 100007, so that copy goes to presenter.onUserOrderEvent.
        if (overduePayDialog == null) {
            val event = UserOrderEvent()
            event.pageIndex = 100009
            event.userOrder = detailPresenter.currentOrder
            EventBus.getDefault().post(event)
        }
    }

    /**
     * 反注册EventBus并解绑视图
     */
    private fun unregisterAndUnbind() {
        // Unregisters only if still registered, so a second call does nothing on the EventBus
        // side.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        if (unbinder != null) unbinder?.unbind()
    }

    /**
     * Posts the same page-index 100009 order event as onPause, under the same overdue-dialog
     * condition, before the activity closes.
     */
    override fun finish() {
        if (overduePayDialog == null) {
            val event = UserOrderEvent()
            event.userOrder = detailPresenter.currentOrder
            event.pageIndex = 100009
            EventBus.getDefault().post(event)
        }
        super.finish()
    }


    /**
     *  根据订单数据区分订单进行到哪一个页面展示
     */
    override fun refreshShow() {
        // Without a current order nothing is drawn and only an error is logged. Otherwise the
        // return-express row is reset to its default first, then the presenter renders, calling
        // back into the show and set methods below.
        if (detailPresenter.currentOrder == null) {
            LogUtils.e(TAG, "refreshShow: OrderDetail 界面收取的UserOrder为 null")
            return
        } else {
            updateReturnExpressInfo()
            detailPresenter.renderOrderDetail()
        }
    }

    /**
     * Gives the status label the red outlined background and pink text selector; a null view is
     * ignored.
     */
    override fun setStatusView(statusView: TextView?) {
        if (statusView != null) {
            statusView.setBackgroundResource(R.drawable.shape_rec_3conner_red_stroke_normal)
            statusView.setTextColor(ResourceUtils.getColor2(R.color.selector_pink_text))
        }
    }

    /**
     * Gives the action label the filled red background and button text selector; a null view is
     * ignored.
     */
    override fun setActionView(actionView: TextView?) {
        if (actionView != null) {
            actionView.setBackgroundResource(R.drawable.shape_rec_3conner_red_bg)
            actionView.setTextColor(ResourceUtils.getColor2(R.color.selector_button_text))
        }
    }

    /**
     * Only restyles the evaluate button with the red background and button text colours.
     */
    override fun showErrorView() {
        findViewById<AppCompatButton>(R.id.to_evaluate_btn).setBackgroundResource(R.drawable.shape_rec_3conner_red_bg)
        findViewById<AppCompatButton>(R.id.to_evaluate_btn).setTextColor(ResourceUtils.getColor2(R.color.selector_button_text))
    }

    /**
     * Clears the title bar's right-hand text and removes its click listener.
     */
    override fun hideErrorView() {
        findViewById<TitleBarView>(R.id.order_detail_title).setRightText("")
        findViewById<TitleBarView>(R.id.order_detail_title).setOnRightButtonClickListener(null)
    }

    /**
     * Shows the title bar's right action. An order with orderStatus 0 gets the delete label in
     * black; any other status gets the cancel-payment label. Both go to mCancelListener, which
     * makes the same status check when clicked. With no order the label is made visible but keeps
     * its old text and listener.
     */
    override fun hideEmptyViewRight() {
        val orderDetailTitleBarView = findViewById<TitleBarView>(R.id.order_detail_title)
        if (orderDetailTitleBarView != null) {
            orderDetailTitleBarView.setRightVisible(true)
            val order = detailPresenter.currentOrder
            if (order != null) {
                if (order.orderStatus == 0) {
                    orderDetailTitleBarView.setRightTextColor(R.color.app_main_text_black_color)
                    orderDetailTitleBarView.setRightText(ResourceUtils.getString2(R.string.delete))
                } else {
                    orderDetailTitleBarView.setRightText("撤销支付")
                }
                orderDetailTitleBarView.setOnRightButtonClickListener(mCancelListener)
            }
        }
    }

    /**
     * Hides the interview-date module; showOrderWithApplicants makes it visible again.
     */
    override fun hideEmptyView() {
        findViewById<OrderDetailApplicantInterviewModule>(R.id.embassy_time_module).visibility = View.GONE
    }

    /**
     * Does not scroll; it reloads the order.
     */
    override fun scrollToTop() {
        reload()
    }


    /**
     * Fills the order and address block, loads the flag image, and builds the product line as
     * country, display name and special description joined by single spaces. Glide is given the
     * application context, so the load follows the application lifecycle, not this activity's.
     */
    override fun showOrder(userOrder: UserOrder) {
        findViewById<OrderAndAddressInfoModule>(R.id.order_detail_order_and_address_info_view).setData(userOrder)

        Glide.with(BaseApplication.appContext).load(userOrder.nationalFlagImg).into(findViewById<ImageView>(R.id.native_flag))
        findViewById<AppCompatTextView>(R.id.product_name).text = userOrder.country + " " + userOrder.displayProductName + " " + userOrder.productSpecialDesc
    }

    /**
     * Expects at least one applicant, because it reads the first name for the invoice dialog. When
     * the adapter is already attached, the same adapter gets the new order and list. Otherwise a
     * new adapter is attached with a layout manager whose scrolling is turned off, so the list
     * moves with the outer page.
     */
    override fun showApplicants(applicants: List<Applicant>) {
        firstApplicantName = applicants[0].applicantName
        if (applicantAdapter != null && findViewById<RecyclerView>(R.id.item_applicant_container).adapter != null) {
            if (applicantAdapter != null) {
                applicantAdapter!!.setUserOrder(detailPresenter.currentOrder)
            }
            if (applicantAdapter != null) {
                applicantAdapter!!.setDataAndRefresh(applicants)
            }
        } else {
            applicantAdapter = ItemOrderDetailApplicantInfoAdapter(cnt, applicants, detailPresenter.currentOrder)
            val manager = ControlTouchLayoutManager(cnt, LinearLayoutManager.VERTICAL, false)
            manager.setScrollEnabled(false)
            findViewById<RecyclerView>(R.id.item_applicant_container).layoutManager = manager
            findViewById<RecyclerView>(R.id.item_applicant_container).adapter = applicantAdapter
        }
    }

    /**
     * invoiceType 0 hides the invoice module; any other value shows it and fills it from the
     * order.
     */
    override fun showOrderPrice(userOrder: UserOrder) {
        if (userOrder.orderInvoice.invoiceType == 0) {
            findViewById<InvoiceModule>(R.id.order_detail_invoice_module).visibility = View.GONE
        } else {
            findViewById<InvoiceModule>(R.id.order_detail_invoice_module).visibility = View.VISIBLE
            findViewById<InvoiceModule>(R.id.order_detail_invoice_module).setData(userOrder)
        }
    }

    /**
     * A null or empty list hides the electronic visa module. Otherwise the module is bound to the
     * current order and its send-to-email button passes the clicked item to the presenter's
     * sendElectronicVisa.
     */
    override fun showPendingApplicants(applicants: List<Applicant>?) {
        if (applicants != null && !applicants.isEmpty()) {
            findViewById<OrderDetailElecVisaModuleView>(R.id.elec_visa_module).bindData(detailPresenter.currentOrder,
                    applicants)
            findViewById<OrderDetailElecVisaModuleView>(R.id.elec_visa_module).setSendElecVisaToEmailBtnClickListener { d ->
                detailPresenter.sendElectronicVisa(cnt, d)
            }
        } else {
            findViewById<OrderDetailElecVisaModuleView>(R.id.elec_visa_module).visibility = View.GONE
        }
    }

    /**
     * Hands the loaded insurance product to the insurance module.
     */
    override fun showInsurance(orederInsurance: SingleLoadProductInsurance) {
        findViewById<OrderDetailInsuranceModule>(R.id.insurance_module).setInsuranceData(orederInsurance)
    }

    /**
     * Shows the interview-date module and gives it the order, its applicants and the grouped
     * interview applicant lists.
     */
    override fun showOrderWithApplicants(userOrder: UserOrder, applicantList: List<Applicant>,
                                         interviewApplicantLists: List<InterviewApplicantList>) {
        findViewById<OrderDetailApplicantInterviewModule>(R.id.embassy_time_module).visibility = View.VISIBLE
        findViewById<OrderDetailApplicantInterviewModule>(R.id.embassy_time_module).setOrderData(
                userOrder, applicantList, interviewApplicantLists)
    }

    /**
     * When enabled with no current order, returns and leaves the module's visibility unchanged.
     */
    override fun setInterviewDateInfoVisible(isEnabled: Boolean) {
        if (isEnabled) {
            val userOrder = detailPresenter.currentOrder ?: return
            findViewById<InterviewDateInfoShowModule>(R.id.interview_date_info_show_module).visibility = View.VISIBLE
            findViewById<InterviewDateInfoShowModule>(R.id.interview_date_info_show_module).setData(userOrder)
        } else {
            findViewById<InterviewDateInfoShowModule>(R.id.interview_date_info_show_module).visibility = View.GONE
        }
    }

    /**
     * Enabling requires a current order; the !! throws otherwise. orderStatus 8 marks the visa
     * check as failed in the parameters passed to the module, along with the order id, visa page
     * and check description.
     */
    override fun setHeaderVisible(isEnabled: Boolean) {
        if (isEnabled) {
            findViewById<CheckVisaProofInfoModule>(R.id.order_detail_check_visa_proof_info_module).visibility = View.VISIBLE
            val userOrder = detailPresenter.currentOrder!!
            val isVisaCheckFailed = userOrder.orderStatus == 8
            val checkVisaProofInfo = CheckVisaProofInfoParam(userOrder.userOrderId, userOrder
                    .visaPage, userOrder.visaCheckDesc, isVisaCheckFailed)
            findViewById<CheckVisaProofInfoModule>(R.id.order_detail_check_visa_proof_info_module).setData(
                    checkVisaProofInfo)
        } else {
            findViewById<CheckVisaProofInfoModule>(R.id.order_detail_check_visa_proof_info_module).visibility = View.GONE
        }
    }

    /**
     * The courier-information button takes its label from the presenter's getOnPauseCallbackList2,
     * and a click opens the choice between an SF pickup and self-sent express.
     */
    override fun setHeaderVisibleFee(isEnabled: Boolean) {
        if (isEnabled) {
            val view = getFillInCourierInformationView()
            view.visibility = View.VISIBLE
            view.text = detailPresenter.getOnPauseCallbackList2()
            view.setOnClickListener(mFillInDataPostListener)
        } else {
            getFillInCourierInformationView().visibility = View.GONE
        }
    }

    /**
     * Does nothing if the container is missing from the layout. When shown, a click opens the
     * process dialog in interview mode when the order's needInterview is greater than 0; with no
     * order at click time nothing opens.
     */
    override fun setSubmitEnabled(isEnabled: Boolean) {
        val pull = findViewById<FrameLayout>(R.id.interview_process_container)
        if (pull != null) {
            if (isEnabled) {
                pull.visibility = View.VISIBLE
                pull.setOnClickListener { v ->
                    val order = detailPresenter.currentOrder
                    if (order != null) {
                        val dialog = OrderDetailProcessDialog(cnt)
                        dialog.setIsInterview(order.needInterview > 0)
                        dialog.show()
                    }
                }
            } else {
                pull.visibility = View.GONE
            }
        }
    }

    /**
     * Shows the pay button, restyles it and attaches the pay listener; when disabled it is only
     * hidden.
     */
    override fun setPayEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            findViewById<AppCompatButton>(R.id.pay_now_btn).visibility = View.VISIBLE
            findViewById<AppCompatButton>(R.id.pay_now_btn).setBackgroundResource(R.drawable.button_guide_click_shape)
            findViewById<AppCompatButton>(R.id.pay_now_btn).setOnClickListener(mPayNowListener)
        } else {
            findViewById<AppCompatButton>(R.id.pay_now_btn).visibility = View.GONE
        }
    }

    /**
     * Shows the cancel-visa button and binds its click to the presenter's visa cancellation.
     */
    override fun setConfirmEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            findViewById<AppCompatButton>(R.id.cancel_visa_btn).visibility = View.VISIBLE
            bindCancelVisaClick()
        } else {
            findViewById<AppCompatButton>(R.id.cancel_visa_btn).visibility = View.GONE
        }
    }

    /**
     * 显示订单进度，待支付时显示支付倒计时
     * @param isEnabled
     */
    override fun setUploadEnabled(isEnabled: Boolean) {
        // Enabling requires a current order, since the !! throws without one. The schedule list is
        // passed to the status view even when null, but the countdown logic below runs only for a
        // non-null list.
        if (isEnabled) {
            findViewById<OrderStatusShowRecyclerView>(R.id.order_status_schedule_rv).visibility = View.VISIBLE
            val userOrder = detailPresenter.currentOrder!!

            val schedules = userOrder.schedule
            findViewById<OrderStatusShowRecyclerView>(R.id.order_status_schedule_rv).setSchedules(this,
                    schedules)

            if (schedules != null) {
                // Index of the step marked as current; getAtPrecentIndex falls back to 0 when no
                // step matches.
                val currentIndex = getAtPrecentIndex(schedules)

                /*
            支付剩余时间
             */
                if (TextUtils.isEmpty(userOrder.payTimeout)) {
                    // Without a payment deadline the countdown row is hidden and the method
                    // returns early.
                    findViewById<LinearLayout>(R.id.ll_pay_duration).visibility = View.GONE
                    return
                } else {
                    // The pattern is parsed with the device's default locale and time zone.
                    val payTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val payTimeOut = TimeUtils.string2Millis(userOrder.payTimeout, payTimeFormat)
                    val currentTime = Date()
                    // Milliseconds left to pay. For example, a deadline 30 minutes after now gives
                    // 1,800,000; a deadline already passed gives a negative value.
                    val result = payTimeOut - currentTime.time

                    //当前状态为待支付，且剩余时间大于0
                    if (schedules[currentIndex].title == "待支付" && result > 0) {
                        //显示倒计时
                        findViewById<LinearLayout>(R.id.ll_pay_duration).visibility = View.VISIBLE
                        // Starts the timer only if timerAllowed is still true, so re-rendering
                        // after a reload keeps the first timer and does not start a second one.
                        startCountdown(result)
                    } else if (schedules[currentIndex].title == "待支付" && result <= 0) {
                        //弹窗提示支付过期
                        showOverduePayDialog()
                    } else {
                        //隐藏倒计时
                        findViewById<LinearLayout>(R.id.ll_pay_duration).visibility = View.GONE
                    }
                }
            }
        } else {
            findViewById<OrderStatusShowRecyclerView>(R.id.order_status_schedule_rv).visibility = View.GONE
        }
    }

    /*
  支付倒计时
   */
    private var countDownTimer: CountDownTimer? = null // 倒计时
    /**
     * Allows a single countdown per activity: it becomes false once a timer starts, when the timer
     * finishes and in onDestroy. Within this class only setTimerAllowed can set it back.
     */
    private var timerAllowed = true // 标记变量

    /**
     * Returns the running timer, or null if none has started; onFinish uses it to cancel the
     * timer.
     */
    fun bindBackButton(): CountDownTimer? {
        return countDownTimer
    }

    /**
     * Public switch for timerAllowed; onFinish sets it to false.
     */
    fun setTimerAllowed(timerAllowed: Boolean) {
        this.timerAllowed = timerAllowed
    }

    /**
     * Creates a timer that counts down counDownTime milliseconds and ticks every 1000 ms. If
     * timerAllowed is false the call does nothing, even when the remaining time has changed.
     */
    private fun startCountdown(counDownTime: Long) {
        if (timerAllowed) { // 判断是否允许启动倒计时

            countDownTimer = object : CountDownTimer(counDownTime, 1000) {
                // 倒计时结束时执行的操作
                override fun onFinish() {
                    // When time runs out the overdue dialog opens. Cancelling the finished timer
                    // and clearing timerAllowed keep any later render from starting another
                    // countdown.
                    showOverduePayDialog()
                    val countdownTimer = bindBackButton()
                    countdownTimer?.cancel()
                    setTimerAllowed(false)
                }

                // 倒计时每秒触发的操作
                override fun onTick(countDownTime: Long) {
                    // Each tick formats the remaining milliseconds and logs the text before
                    // splitting it into the three labels.
                    val formatTime = TimeUtils.formatCountdown(countDownTime)
                    Log.e("formatTime", "格式化的时间：：" + formatTime)
                    updateCountdownText(formatTime)
                }
            }
            countDownTimer?.start() // 启动倒计时
            timerAllowed = false // 将标记变量设为false，防止多次启动
        }
    }

    /**
     * Splits on ":" and needs at least three parts; for example "00:29:59" sets hour 00, minute 29
     * and second 59. A null string leaves the labels unchanged.
     */
    private fun updateCountdownText(countDownTime: String?) {
        val split = countDownTime?.split(":")
        if (split != null) {
            findViewById<TextView>(R.id.tv_hour).text = split[0]
            findViewById<TextView>(R.id.tv_minute).text = split[1]
            findViewById<TextView>(R.id.tv_second).text = split[2]
        }
    }

    /**
     * 显示修改未通过资料按钮
     *
     * @param isEnabled
     */
    override fun setChangeNoPassEnabled(isEnabled: Boolean) {
        // Shows the button for changing rejected materials and binds its click to the presenter.
        if (isEnabled) {
            findViewById<AppCompatButton>(R.id.change_no_pass_data_btn).visibility = View.VISIBLE
            findViewById<AppCompatButton>(R.id.change_no_pass_data_btn).setOnClickListener(mChangeNoPassDataListener)
        } else {
            findViewById<AppCompatButton>(R.id.change_no_pass_data_btn).visibility = View.GONE
        }
    }

    /**
     * Shows the rollback button with its confirm listener; hiding also removes the listener.
     */
    override fun setResubmitEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            findViewById<AppCompatButton>(R.id.rollback_order_btn).visibility = View.VISIBLE
            findViewById<AppCompatButton>(R.id.rollback_order_btn).setOnClickListener(mRollbackOrderListener)
        } else {
            findViewById<AppCompatButton>(R.id.rollback_order_btn).setOnClickListener(null)
            findViewById<AppCompatButton>(R.id.rollback_order_btn).visibility = View.GONE
        }
    }

    /**
     * The click opens the presenter's change-or-not flow with the list captured at this call. A
     * null or empty list hides the button and removes its listener.
     */
    override fun showApplicantList(mApplicants: ArrayList<Applicant>?) {
        if (mApplicants != null && !mApplicants.isEmpty()) {
            findViewById<AppCompatButton>(R.id.submit_refusal_visa_proof_btn).visibility = View.VISIBLE
            findViewById<AppCompatButton>(R.id.submit_refusal_visa_proof_btn).setOnClickListener { v -> detailPresenter.openChangeNoPassOrNot(this@OrderDetailActivity, mApplicants) }
        } else {
            findViewById<AppCompatButton>(R.id.submit_refusal_visa_proof_btn).visibility = View.GONE
            findViewById<AppCompatButton>(R.id.submit_refusal_visa_proof_btn).setOnClickListener(null)
        }
    }

    /**
     * When enabled with no current order, the insurance module is left as it was.
     */
    override fun setFooterVisible(isEnabled: Boolean) {
        if (isEnabled) {
            val userOrder = detailPresenter.currentOrder
            if (userOrder != null) {
                findViewById<OrderDetailInsuranceModule>(R.id.insurance_module).visibility = View.VISIBLE
                findViewById<OrderDetailInsuranceModule>(R.id.insurance_module).setData(userOrder)
                // the policy is loaded with the detail; 重新加载 asks again after a failure
                if (userOrder.loadInsuranceSuccess != 1) detailPresenter.loadInsuranceProduct(userOrderId)
                // A new reload listener replaces the previous one on every render; it asks again
                // for this screen's order id.
                findViewById<OrderDetailInsuranceModule>(R.id.insurance_module).setOnReloadListener(object : OrderDetailInsuranceModule.OnReloadListener {
                    override fun onReload() {
                        detailPresenter.loadInsuranceProduct(userOrderId)
                    }
                })
            }
        } else {
            findViewById<OrderDetailInsuranceModule>(R.id.insurance_module).visibility = View.GONE
        }
    }

    /**
     * Resets the return-express row on every refresh: white background, click opens express
     * tracking, grey "no logistics info" text, no divider. It then hides the row when the first
     * return express has status 1 and a non-zero goodsType. It never makes the row visible;
     * showExpressDetail does that.
     */
    private fun updateReturnExpressInfo() {
        val returnExpressInfoView = findViewById<ItemView>(R.id.return_express_info)

        if (returnExpressInfoView == null) return
        returnExpressInfoView.setBgRes(R.drawable.shape_rec_3conner_white_bg)
        returnExpressInfoView.setOnClickListener(mLocationInfoClickListener)
        returnExpressInfoView.setTextContent("暂无物流信息")
        returnExpressInfoView.setTextContentColor(R.color.app_second_text_gray_color)
        returnExpressInfoView.setLineVisible(false)

        val userOrder = detailPresenter.currentOrder
        if (null != userOrder) {
            val returnExpressList = userOrder.returnExpressList

            if (returnExpressList != null && !returnExpressList.isEmpty()) {
                if (returnExpressList[0].expressStatus == 1) {
                    val returnExpress = returnExpressList[0]
                    if (returnExpress.goodsType != 0) {
                        returnExpressInfoView.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Opens the share sign-out screen at the given step when an order is present.
     */
    override fun showStep(step: Int) {
        val order = detailPresenter.currentOrder
        if (order != null) {
            ShareSignOutAct.start(this, order, step)
        }
    }

    /**
     * Fills the fee detail module from the order.
     */
    override fun showOrderStatus(userOrder: UserOrder) {
        findViewById<FeeDetailModule>(R.id.order_detail_fee_detail).showFeeDetails(userOrder)
    }

    /**
     * 保险推荐
     *
     * @param isEnabled
     */
    override fun setDividerVisible(isEnabled: Boolean) {
        if (isEnabled) {
            val userOrder = detailPresenter.currentOrder
            if (userOrder != null) {
                val productInsurance = userOrder.productInsurance
                if (productInsurance != null) {
                    findViewById<InsuranceRecommendView_>(R.id.insurance_recommend_view)
                            .visibility = View.VISIBLE
                    findViewById<InsuranceRecommendView_>(R.id.insurance_recommend_view)
                            .bind(productInsurance, mInsuranceRecommendClickListener)
                }
            }
        } else {
            findViewById<InsuranceRecommendView_>(R.id.insurance_recommend_view)
                    .visibility = View.GONE
        }
    }

    /**
     * Shows the interview video button; a click asks the presenter to play the video.
     */
    override fun setShareEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            findViewById<AppCompatButton>(R.id.interview_video_btn).visibility = View.VISIBLE
            findViewById<AppCompatButton>(R.id.interview_video_btn).setOnClickListener(mInterviewVideoBtnClickListener)
        } else {
            findViewById<AppCompatButton>(R.id.interview_video_btn).visibility = View.GONE
        }

    }


    /**
     * Shows the evaluate button; a click opens the evaluation screen with the current order.
     */
    override fun setToEvaluateEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            findViewById<AppCompatButton>(R.id.to_evaluate_btn).visibility = View.VISIBLE
            findViewById<AppCompatButton>(R.id.to_evaluate_btn).setOnClickListener(mToEvaluateListener)
        } else {
            findViewById<AppCompatButton>(R.id.to_evaluate_btn).visibility = View.GONE
        }
    }

    /**
     * After a success toast the whole order is fetched again.
     */
    override fun showInterviewPanel() {
        showSuccessToast("提交成功")
        reload()
    }

    /**
     * Switches the return-express row to the self-pickup text, removes its click action and hides
     * the entry arrow.
     */
    override fun showReturnExpress(returnExpress: ReturnExpress) {
        val returnExpressInfoView = findViewById<ItemView>(R.id.return_express_info)
        if (returnExpressInfoView == null) return
        returnExpressInfoView.setOnClickListener(null)
        returnExpressInfoView.setTextContent(getString(R.string.receive_byself_text))
        returnExpressInfoView.setIsShowEntry(false)
    }


    /**
     * Makes the product summary area open the visa detail through the presenter.
     */
    override fun hideReturnExpressPanel() {
        findViewById<LinearLayoutCompat>(R.id.product_detail_click_area).setOnClickListener { v -> detailPresenter.openVisaDetail(cnt) }
    }

    /**
     * Only hides the SF service item.
     */
    override fun showReturnExpressPanel() {
        findViewById<SFServiceItemView>(R.id.sf_service_item).visibility = View.GONE
    }

    /**
     * 展示快递信息
     *
     * @param expressQuery 快递查询结果
     * @param returnExpress 快递本身信息
     */
    override fun showExpressDetail(expressQuery: ExpressQuery, returnExpress: ReturnExpress) {
        val returnExpressInfoView = findViewById<ItemView>(R.id.return_express_info)

        if (returnExpressInfoView == null) return

        if (null != expressQuery.data && !expressQuery.data!!.isEmpty()
                && null != detailPresenter.currentOrder && null != detailPresenter.currentOrder!!.returnExpressList
                && detailPresenter.currentOrder!!.returnExpressList!![0].expressStatus == 1) {
            if (returnExpress.goodsType != 0) {
                returnExpressInfoView.visibility = View.GONE
            } else {
                sysExpress = expressQuery
                val content = expressQuery.data!![0].context


                returnExpressInfoView.visibility = View.VISIBLE
                returnExpressInfoView.setTextContent(content)
            }
        } else if (null != expressQuery.data && !expressQuery.data!!.isEmpty()) {
            sysExpress = expressQuery
            val content = expressQuery.data!![0].context


            returnExpressInfoView.visibility = View.VISIBLE
            returnExpressInfoView.setTextContent(content)
        } else {
            hideReturnExpressInfo()
        }

    }

    /**
     * Posts the hide to the UI thread, so it can be called from a background thread, such as the
     * ASYNC express-added subscriber.
     */
    override fun hideReturnExpressInfo() {
        ThreadUtils.runOnUiThread(Runnable {
            findViewById<ItemView>(R.id.return_express_info).visibility = View.GONE
        })
    }

    /**
     * Closes the screen after remainTime milliseconds by posting finish on the title bar.
     */
    override fun showRemainingTime(remainTime: Long) {
        findViewById<TitleBarView>(R.id.order_detail_title).postDelayed({ finish() }, remainTime)
    }

    /**
     * Resets the data-post module to its defaults first, then overrides the status. An order with
     * a pickup that is not cancelled shows the SF pickup; otherwise a non-empty supplier express
     * list shows the supplier's tracking.
     */
    override fun setRefundEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            val userOrder = detailPresenter.currentOrder ?: return
            findViewById<DataPostModule>(R.id.order_detail_datapost_view).visibility = View.VISIBLE
            bindDataPostModule(userOrder)

            findViewById<DataPostModule>(R.id.order_detail_datapost_view).setLookDetailListener(userOrder)
            if (userOrder.isOrderPickupAndNoCancel) {
                showOrderPickupExpress(userOrder)
            } else {
                if (userOrder.supplierExpressList != null && !userOrder.supplierExpressList!!.isEmpty()) {
                    showSupplierExpress(userOrder)
                }
            }
        } else {
            findViewById<DataPostModule>(R.id.order_detail_datapost_view).visibility = View.GONE
        }
    }

    /**
     * Defaults for every render: applicant list, "not yet mailed" status in the warm colour, no
     * entry action, and both the SF tip and the timeout tip hidden.
     */
    private fun bindDataPostModule(userOrder: UserOrder) {
        findViewById<DataPostModule>(R.id.order_detail_datapost_view).setDataPostDataListAdapter(userOrder
                .applicantList)
        findViewById<DataPostModule>(R.id.order_detail_datapost_view).setExpressStatus("尚未邮寄")
        findViewById<DataPostModule>(R.id.order_detail_datapost_view).setExpressStatusEntry(null)
        findViewById<DataPostModule>(R.id.order_detail_datapost_view).setExpressStatusWarmColor()
        findViewById<DataPostModule>(R.id.order_detail_datapost_view).hideSfPickUpTip()
        findViewById<DataPostModule>(R.id.order_detail_datapost_view).hideTimeoutTips()
    }

    /**
     * Shows the first supplier express's display text in grey; its entry opens tracking for that
     * first express with this order's id.
     */
    fun showSupplierExpress(userOrder: UserOrder) {
        findViewById<DataPostModule>(R.id.order_detail_datapost_view).setExpressStatusGrayColor()
        if (userOrder.supplierExpressList != null) {
            if (!userOrder.supplierExpressList!!.isEmpty()) {
                findViewById<DataPostModule>(R.id.order_detail_datapost_view).setExpressStatus(userOrder.supplierExpressList!![0].datapostShow)
            }
            findViewById<DataPostModule>(R.id.order_detail_datapost_view).setExpressStatusEntry(View.OnClickListener { v -> ExpressQueryActivity.startWithExpress(cnt, userOrder.supplierExpressList!![0], userOrder.userOrderId) })
        }
    }

    /**
     * Only pickup status 1, 5 or 2 changes the module; other statuses keep the defaults from
     * bindDataPostModule. For 1 or 5, a non-empty timeout tip that passes isPickupWithinRange is
     * shown instead of the SF tip. Otherwise the SF tip appears only when a pickup time is set and
     * the status is not 5. Example: status 5 with a time but no tip shows neither tip and the text
     * with datapostStatusShow in brackets.
     */
    fun showOrderPickupExpress(userOrder: UserOrder) {
        val orderPickup = userOrder.firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime
        if (orderPickup != null) {
            if (orderPickup.pickupStatus == 1 || orderPickup.pickupStatus == 5) {
                //如果有信息展示信息，没有展示上门取件那条文案
                if (!TextUtil.isEmpty(orderPickup.timeoutTips) && isPickupWithinRange(orderPickup)) {
                    findViewById<DataPostModule>(R.id.order_detail_datapost_view).hideSfPickUpTip()
                    findViewById<DataPostModule>(R.id.order_detail_datapost_view).setTimeoutTipsTvText(orderPickup.timeoutTips)
                } else {
                    //判断是否需要显示，待上门取件提示文案
                    if (TimeFormat.isEmptyDate(orderPickup.pickupTime) ||
                            orderPickup.pickupStatus == 5) {
                        findViewById<DataPostModule>(R.id.order_detail_datapost_view).hideSfPickUpTip()
                    } else {
                        findViewById<DataPostModule>(R.id.order_detail_datapost_view).showSfPickUpTip()
                    }
                    findViewById<DataPostModule>(R.id.order_detail_datapost_view).hideTimeoutTips()
                }

                findViewById<DataPostModule>(R.id.order_detail_datapost_view).setExpressStatusWarmColor()
                //如果是空日期，展示那个特定文案
                if (TimeFormat.isEmptyDate(orderPickup.pickupTime)) {
                    findViewById<DataPostModule>(R.id.order_detail_datapost_view).setExpressStatus("待上门取件")
                } else {
                    // The entry action reads the order's pickup again at click time, so it follows
                    // any pickup replaced by subscribeOrderDetailSfPickupInfoEvent.
                    findViewById<DataPostModule>(R.id.order_detail_datapost_view).setExpressStatus("待上门取件（${orderPickup.datapostStatusShow}）")
                    findViewById<DataPostModule>(R.id.order_detail_datapost_view).setExpressStatusEntry(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            ExpressQueryActivity.startWithOrderPickup(cnt,
                                    userOrder.firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime!!)
                        }
                    })
                }
            } else if (orderPickup.pickupStatus == 2) {
                findViewById<DataPostModule>(R.id.order_detail_datapost_view).hideTimeoutTips()
                findViewById<DataPostModule>(R.id.order_detail_datapost_view).hideSfPickUpTip()
                findViewById<DataPostModule>(R.id.order_detail_datapost_view).setExpressStatusGrayColor()
                // Status 2 shows the tracking number in grey after the fixed SF prefix and two
                // spaces.
                findViewById<DataPostModule>(R.id.order_detail_datapost_view).setExpressStatus("顺丰  " + orderPickup.trackingNumber)
                findViewById<DataPostModule>(R.id.order_detail_datapost_view).setExpressStatusEntry(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        ExpressQueryActivity.startWithOrderPickup(cnt, userOrder.firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime!!)
                    }
                })
            }
        }
    }

    /**
     * 当前取件时间是否在 显示时间段区间内
     */
    private fun isPickupWithinRange(orderPickup: OrderPickup): Boolean {
        // False for an empty pickup date; otherwise true only when DateUtils.isPastDateTime
        // reports true for the pickup time.
        return if (TimeFormat.isEmptyDate(orderPickup.pickupTime)) false else DateUtils.isPastDateTime(orderPickup.pickupTime)
    }

    /**
     * The courier-information button, shared with the presenter through the View contract.
     */
    override fun getFillInCourierInformationView(): TextView {
        return findViewById<TextView>(R.id.fill_in_courier_information)
    }

    /**
     * Shows the supplementary invoice button with a click that opens the invoice dialog; hiding
     * also removes the listener.
     */
    override fun setDetailVisible(isEnabled: Boolean) {
        val view = findViewById<TextView>(R.id.supplementary_invoice_btn)
        if (isEnabled) {
            view.visibility = View.VISIBLE
            view.setOnClickListener { v -> showInvoiceDialog() }
        } else {
            view.visibility = View.GONE
            view.setOnClickListener(null)
        }
    }

    private fun showInvoiceDialog() {
        val order = detailPresenter.currentOrder
        // The dialog and its submit listener are built only once. The listener reads the order
        // that is current at submit time. The tip, applicant name and invoice data below are
        // refreshed on every show.
        if (invoiceDialog == null) {
            invoiceDialog = InvoiceDialog(this, "补开发票")
            invoiceDialog?.setOnSubmitListener { orderInvoice ->
                val order = detailPresenter.currentOrder
                if (order != null) {
                    // The edited invoice is written into the order object itself before the
                    // request, so the presenter's current order already holds the new invoice.
                    order.orderInvoice = orderInvoice
                }
                if (order != null) {
                    detailPresenter.requestInvoice(order)
                }
            }
        }
        invoiceDialog?.setTvInvoiceTip(order?.invoiceDesc)
        invoiceDialog?.setFirstApplicantName(firstApplicantName)
        // The email defaults to an empty string when the order, its return address or the email is
        // missing.
        invoiceDialog?.setData(order?.orderInvoice, order?.returnAddress?.email ?: "")
        invoiceDialog?.show()
    }

    /**
     * 展示填写物流信息视图
     */
    private fun showFillInDataPostTypeDialog() {
        // A new type dialog is built on every call. The SF choice opens the SF order screen only
        // when an order is present; the other choice opens the express-number dialog.
        val typeDialog = PickFillInDataPostTypeDialog(cnt)
        typeDialog.setTypeSelectListener(object : PickFillInDataPostTypeDialog.TypeSelectListener {
            override fun sfOrderPick() {
                val order = detailPresenter.currentOrder
                if (order != null) {
                    PlaceAnSfOrderActivity.start(cnt, order)
                }
            }

            override fun expressMySelf() {
                showExpressInfoDialog()
            }
        })
        typeDialog.show()
    }

    /**
     * 展示填写快递单号的弹窗
     */
    private fun showExpressInfoDialog() {
        // A new dialog and holder are built on every call, and touching outside does not close it.
        // The holder is saved in expressInfoHolder so a QR scan result reaches the newest dialog.
        val expressInfoDialog = Dialog(this)
        expressInfoDialog.setCanceledOnTouchOutside(false)
        expressInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val holder = DialogExpressInfoHolder(this)
        holder.setSubmitCallback(object : DialogExpressInfoHolder.SubmitExpressNumSuccessCallback {
            // On a successful submit the loading state ends, a toast is shown, the dialog closes
            // and the presenter renders the detail again.
            override fun successCallback(orderExpressAdd: OrderExpressAdd, orderExpressAddParam: OrderExpressAddParam) {
                hideLoading()
                showSuccessToast(R.string.express_info_submit_success)
                expressInfoDialog.dismiss()
                detailPresenter.renderOrderDetail()
            }
        })
        holder.setDataAndRefreshHolderView(detailPresenter.currentOrder)
        expressInfoHolder = holder
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        expressInfoDialog.addContentView(expressInfoHolder!!.mHolderView,
                params)
        expressInfoDialog.show()
    }

    /**
     * 初始化订单状态列表
     */
    private fun initOrderStatusShowRecyclerView() {
        // Does nothing when the pull view has no header. The status list gets right padding of a
        // third of the screen width; for example, a 1080 px screen gives 360 px.
        val headerView = findViewById<PullToZoomRelativeScrollViewEx>(R.id.content_pull_view).headerView
        if (headerView != null) {
            findViewById<OrderStatusShowRecyclerView>(R.id.order_status_schedule_rv)
                    .setPadding(0, 0, ScreenUtil.getInstance().screenWidth / 3, 0)
            headerView.viewTreeObserver
                    .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // The listener removes itself on its first callback, so each onRetry
                            // adds one listener that runs once, after the header has a measured
                            // height.
                            headerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            // 缩放图高度与头部高度保持一致
                            val zoomView = findViewById<PullToZoomRelativeScrollViewEx>(R.id.content_pull_view).zoomView
                            val params = zoomView?.layoutParams
                            if (params != null) {
                                params.height = headerView.height
                                // Requests layout only when the zoom view has layout params to
                                // change.
                                zoomView.requestLayout()
                            }
                        }
                    })
        }
    }

    /**
     * 用回调传过来的订单状态，来显示不同的状态内容
     */
    override fun refreshPage() {
        // Chooses between two looks. With no schedule, or an order the presenter reports as
        // pending, the page is white with style 0, black title and back icon and a plain white
        // zoom image. Otherwise it has the divider and process container, a transparent top, style
        // 4, white title and icons, and the schedule background image.
        if (detailPresenter.hasNoSchedule() || detailPresenter.isOrderPending()) {
            findViewById<View>(R.id.content_hold_line).visibility = View.GONE
            findViewById<FrameLayout>(R.id.interview_process_holder_container).visibility = View.GONE
            findViewById<FrameLayout>(R.id.top_title_bg).setBackgroundColor(Color.WHITE)

            val titleBar = findViewById<TitleBarView>(R.id.order_detail_title)
            if (titleBar != null) {
                titleBar.setStyle(0)
                titleBar.setLeftImage(R.mipmap.nav_back_black)
                titleBar.setTitleTextColor(ResourceUtils.getColor2(R.color.app_main_text_black_color))
            }

            Glide.with(BaseApplication.appContext)
                    .load(R.color.white)
                    .centerCrop()
                    .into(findViewById<PullToZoomRelativeScrollViewEx>(R.id.content_pull_view)
                            .zoomView as ImageView)

        } else {
            findViewById<View>(R.id.content_hold_line).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.interview_process_holder_container).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.top_title_bg).setBackgroundColor(Color.TRANSPARENT)

            val titleBar = findViewById<TitleBarView>(R.id.order_detail_title)
            if (titleBar != null) {
                titleBar.setStyle(4)
                titleBar.setLeftImage(R.mipmap.nav_back_white)
                titleBar.setTitleTextColor(Color.WHITE)
                titleBar.setRightTextColor(R.color.white)
            }

            Glide.with(BaseApplication.appContext)
                    .load(R.mipmap.order_detail_order_schedule_bg)
                    .centerCrop()
                    .into(findViewById<PullToZoomRelativeScrollViewEx>(R.id.content_pull_view)
                            .zoomView as ImageView)
        }
    }

    /**
     * 显示用户选择撤销支付Dialog
     */
    private fun showCancelOrderDialog(isPayOrderCancel: Boolean) {
        // Built only once, so the isPayOrderCancel value from the first call stays in the confirm
        // action; every caller in this class passes true. "再想想" closes the dialog with no other
        // action.
        if (cancelPayDialog == null) {
            cancelPayDialog = AccountDialogUtils.getInstance().createAccountDialogWithTitle(cnt, "要撤销支付吗？", "您可以修改订单信息并重新发起支付。", "确认撤销支付", "再想想", "#333333", "#333333", View.OnClickListener { detailPresenter.cancelPayment(isPayOrderCancel) }, View.OnClickListener { },
                    true)

        }
        cancelPayDialog?.show()
    }

    /**
     * 显示倒计时结束后支付已过期的dialog
     */
    private fun showOverduePayDialog() {
        // Built once with an empty second button label; its confirm calls cancelPayment(false). It
        // is shown only when not already showing, so setUploadEnabled and the timer's onFinish
        // cannot stack two copies.
        if (overduePayDialog == null)
            overduePayDialog = AccountDialogUtils.getInstance()
                    .createAccountDialogWithTitle(cnt,
                            "温馨提示",
                            "已超过有效支付时间，订单将返回待确认状态，您可以再次发起支付。",
                            "好的",
                            "",
                            "#333333",
                            "#333333",
                            View.OnClickListener { detailPresenter.cancelPayment(false) },
                            View.OnClickListener { },
                            true)
        if (overduePayDialog != null && !overduePayDialog!!.isShowing) {
            overduePayDialog!!.show()
        }
    }

    /**
     * 展示删除Dialog
     */
    private fun showDeleteDialog() {
        // Builds a new confirm dialog on every call; only confirm asks the presenter to delete the
        // order.
        PdvDialog.PdvDialogBuilder(cnt)
                .title(R.string.tip).content(R.string.confrim_delete_order_ye_or_no).cancelClickListener(R.string.cancel).confirmClickListener(R.string.confirm, object : PdvDialog.OnPdvDialogClickListener {
            override fun click(dialog: PdvDialog?) {
                detailPresenter.deleteOrder()
            }
        }).show()
    }

    /**
     * 订单应到手费用按钮
     */
    @OnClick(R.id.order_fee_payable_btn)
    fun orderFeePayableBtnClick() {
        // Bound through ButterKnife in loadData and released when the binding is undone.
        detailPresenter.openFeePayable()
    }

    /**
     * 应到费用
     *
     * @param isEnabled
     */
    override fun setTipVisible(isEnabled: Boolean) {
        // Shows or hides the fee-payable button; its click handler is the @OnClick method above.
        if (isEnabled) {
            findViewById<AppCompatButton>(R.id.order_fee_payable_btn).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatButton>(R.id.order_fee_payable_btn).visibility = View.GONE
        }

    }


    /**
     * Container of the share sign-out button, handed to the presenter through the View contract.
     */
    override fun getFooterView(): View? {
        return findViewById<FrameLayout>(R.id.share_sign_out_btn)
    }

    /**
     * Container the presenter fills before an SF pickup is placed.
     */
    override fun getSfOrderPickPreContainer(): LinearLayout {
        return findViewById<LinearLayout>(R.id.sf_orderpick_pre_container)
    }

    /**
     * Container the presenter fills after an SF pickup is placed.
     */
    override fun getSfOrderPickAfterContainer(): LinearLayout {
        return findViewById<LinearLayout>(R.id.sf_orderpick_after_container)
    }

    /**
     * 改变快递状态
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun subscribeOrderExpressAddSuccess(orderExpressAdd: OrderExpressAdd) {
        // ThreadMode.ASYNC makes EventBus deliver this on a background thread, not the main
        // thread, so any view change the presenter makes from here must be sent to the UI thread.
        detailPresenter.onExpressAdded(orderExpressAdd)
    }

    /**
     * 删除订单成功的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeOrderDelete(orderDelete: UserOrderDelete) {
        // Passes the delete result to the presenter on the main thread.
        detailPresenter.onOrderDeleted(orderDelete)
    }

    /**
     * 取消订单成功的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeOrderCancel(orderCancel: OrderCancel) {
        // Passes the cancel result to the presenter on the main thread.
        detailPresenter.onOrderCancelled(orderCancel)
    }

    /**
     * 只有部分界面需要finish掉这个界面
     *
     * @param resultEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeResultEvent(resultEvent: ResultEvent<*>) {
        // Only results 28 and 50 close the screen; all other results are ignored.
        if (resultEvent.result == 28 || resultEvent.result == 50) {
            finish()
        }
    }

    /**
     * 支付的成功回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribePayEvent(payEvent: PayEvent<*>) {
        // Only pay event 97 closes the screen; other pay events are ignored.
        if (payEvent.event == 97) {
            finish()
        }
    }


    /**
     * 取件，面签时间，取消，删除的 时候需要刷新的
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeUserOrder(userOrderEvent: UserOrderEvent) {
        // Page index 100007 causes a full reload. Any other index, including the 100009 this class
        // posts itself, is handled by the presenter.
        if (userOrderEvent.pageIndex == 100007) {
            reload()
        } else {
            detailPresenter.onUserOrderEvent(userOrderEvent)
        }
    }

    /**
     * 改变投保有效期成功的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeChangeInsuranceDateSuccessEvent(changeInsuranceDateSuccessEvent: ChangeInsuranceDateAct.ChangeInsuranceDateSuccessEvent) {
        // Reacts only when the changed order has the same id as the current order. The changed
        // order is wrapped in a new UserOrderEvent with the default page index and passed to the
        // presenter.
        val currentOrder = detailPresenter.currentOrder
        if (null != currentOrder) {
            val userOrder = changeInsuranceDateSuccessEvent.userOrder
            if (userOrder.userOrderId == currentOrder.userOrderId) {
                val userOrderEvent = UserOrderEvent()
                userOrderEvent.userOrder = changeInsuranceDateSuccessEvent.userOrder
                detailPresenter.onUserOrderEvent(userOrderEvent)
            }
        }
    }

    /**
     * 初次拒签绑定成功，返回该界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeCheckVisaCompleteEvent(checkVisaCompleteEvent: CheckVisaCompleteEvent) {
        // For the matching order, clears the visa page and check description on the current order
        // in place and hides the check header without a reload.
        val currentOrder = detailPresenter.currentOrder
        if (null != currentOrder) {
            if (checkVisaCompleteEvent.userOrderId == currentOrder.userOrderId) {
                currentOrder.visaPage = ""
                currentOrder.visaCheckDesc = ""
                setHeaderVisible(false)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeNoHandleVisaEvent(noHandleVisaEvent: SelectDateAct.NoHandleVisaEvent) {
        // Closes the screen only for request code 2000014.
        if (noHandleVisaEvent.requestCode2 == 2000014) {
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeInvoiceExpressClickEvent(invoiceExpressClickEvent: InvoiceExpressClickEvent) {
        // Opens express tracking only when the click came from this screen's order; the express
        // field is cast to Express.
        val clickedOrderId = invoiceExpressClickEvent.userOrder.userOrderId
        val order = detailPresenter.currentOrder
        if (order != null && clickedOrderId == order.userOrderId) {
            ExpressQueryActivity.start(cnt, invoiceExpressClickEvent.express as Express,
                    invoiceExpressClickEvent.userOrder.userOrderId)
        }
    }

    /**
     * 进入多选日期界面返回
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeMultiDateSelectEvent(multiDateSelectEvent: MultiSelectDateAct.MultiDateSelectEvent) {
        // Selections with dataForUi 2 are ignored. Any other value requires a non-null day list,
        // because the !! throws otherwise.
        if (multiDateSelectEvent.dataForUi == 2) {
            return
        }
        detailPresenter.onApplicantDatesSelected(multiDateSelectEvent.userOrderId,
                multiDateSelectEvent.applicantIdList, multiDateSelectEvent.selectCalendarDayList!!)
    }

    /**
     * 面签时间发生变化事件的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeSingleDateSelectEvent(singleDateSelectEvent: SingleDateSelectEvent) {
        // Passes the new interview date to the presenter.
        detailPresenter.onSingleDateSelected(singleDateSelectEvent)
    }

    /**
     * 保险日期更改
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeChangeInsuranceEffectiveDateSuccess(event: FillInsuranceInfoRefreshEvent) {
        // Passes the insurance info refresh to the presenter.
        detailPresenter.onInsuranceInfoRefresh(event)
    }

    /**
     * 电子发票转纸质发票
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeElectInvoiceOutType(invoiceElectEvent: InvoiceElectEvent) {
        // Switching from electronic to paper invoice reloads the whole order.
        reload()
    }

    /**
     * 物流信息返回
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeOrderDetailSfPickupInfoEvent(orderDetailSfPickupInfoEvent: OrderDetailSfPickupInfoEvent) {
        // The event's position field is compared with this screen's order id, so pickup results
        // for other orders are ignored.
        if (orderDetailSfPickupInfoEvent.position != userOrderId) {
            return
        }

        // A null pickup does nothing. Otherwise the order's pickup is replaced in place and the
        // detail is rendered again, even if there is no current order.
        if (orderDetailSfPickupInfoEvent.pickup != null) {
            val userOrder = detailPresenter.currentOrder
            if (userOrder != null) {
                userOrder.setOrderPickup(orderDetailSfPickupInfoEvent.pickup!!)
            }
            detailPresenter.renderOrderDetail()
        }
    }

    /**
     * 扫码返回 填写物流单号
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeQrCodeResultEvent(qrCodeResultEvent: QrCodeResultEvent) {
        // Only result type 1 is used, and only if an express dialog has been opened; otherwise the
        // scan is dropped.
        if (qrCodeResultEvent.resultType == 1) {
            expressInfoHolder?.setExpressNum(qrCodeResultEvent.resultStr)
        }
    }

    /**
     * Binds the cancel-visa click to the lazily created listener.
     */
    private fun bindCancelVisaClick() {
        findViewById<AppCompatButton>(R.id.cancel_visa_btn).setOnClickListener(mCancelVisaClickListener)
    }

    /**
     * Hides the base title bar and uses the layout's own, which starts transparent; the back
     * button closes the activity through FinishActClickListener.
     */
    fun initTitleBar() {
        setActionBarOtherColor(true)
        hideTitleBar()

        val orderDetailTitleBarView = findViewById<TitleBarView>(R.id.order_detail_title)
        if (orderDetailTitleBarView != null) {
            orderDetailTitleBarView.setOnLeftButtonClickListener(FinishActClickListener(this@OrderDetailActivity))
            orderDetailTitleBarView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * 重置标题栏透明状态
     */
    private fun resetTitleBarTransparent() {
        val titleBar = findViewById<TitleBarView>(R.id.order_detail_title)
        if (titleBar != null) {
            titleBar.setLeftImage(R.mipmap.nav_back_white)
            titleBar.setTitleTextColor(Color.WHITE)
            titleBar.setRightTextColor(R.color.white)
            titleBar.setBackgroundColor(Color.TRANSPARENT)
        }
        findViewById<FrameLayout>(R.id.top_title_bg).setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * The order and the last express query are saved as Serializable values under the keys that
     * restoreState reads.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("UserOrder", detailPresenter.currentOrder)
        outState.putSerializable("sysExpress", sysExpress)
    }

    /**
     * Returns the index of the first schedule marked Schedule.atPrecent. For example, statuses
     * done, current, pending give 1. A null or empty list, or no match, gives 0 and logs a
     * message.
     */
    private fun getAtPrecentIndex(schedules: List<Schedule>?): Int {
        if (schedules != null && !schedules.isEmpty()) {
            for (i in 0 until schedules.size) {
                if (schedules[i].status == Schedule.atPrecent) {
                    return i
                }
            }
            LogUtils.i(TAG, "getAtPrecentIndex: 没有找到当前状态的情况")
            return 0
        }
        LogUtils.i(TAG, "getAtPrecentIndex: 获取当前状态位置出错 数据为null 或者 数据是空的")
        return 0
    }

    /**
     * Lazily built the first time it is read. orderStatus 0 opens the delete dialog; any other
     * status, or no order, opens the cancel-payment dialog.
     */
    private val mCancelListener: View.OnClickListener by lazy {
        View.OnClickListener {
            if (detailPresenter.currentOrder != null) {
                val order = detailPresenter.currentOrder
                if (order!!.orderStatus == 0) {
                    showDeleteDialog()
                } else {
                    showCancelOrderDialog(true)
                }

            } else {
                showCancelOrderDialog(true)
            }
        }
    }
    /**
     * Opens the choice between SF pickup and self-sent express.
     */
    private val mFillInDataPostListener: View.OnClickListener by lazy {
        View.OnClickListener {
            showFillInDataPostTypeDialog()
        }
    }
    /**
     * Asks the presenter to start cancelling the visa from this activity.
     */
    private val mCancelVisaClickListener: View.OnClickListener by lazy {
        View.OnClickListener {
            detailPresenter.startVisaCancellation(this@OrderDetailActivity)
        }
    }
    /**
     * Opens the evaluation screen with the current order, which may be null at click time.
     */
    private val mToEvaluateListener: View.OnClickListener by lazy {
        View.OnClickListener {
            ToEvaluateActivity.start(this@OrderDetailActivity, detailPresenter.currentOrder)
        }
    }
    /**
     * The handler is created only when an order is present, with that order's id, the fixed value
     * 235 and true. Later clicks reuse it, even after the order data has been reloaded.
     */
    private val mPayNowListener: View.OnClickListener by lazy {
        View.OnClickListener {
            if (payHandler == null && detailPresenter.currentOrder != null) {
                val order = detailPresenter.currentOrder
                payHandler = OrderPayHandler(cnt, order!!.userOrderId, 235, true)
            }
            detailPresenter.payOrder(this@OrderDetailActivity, payHandler!!)
        }
    }
    /**
     * Opens express tracking through the presenter.
     */
    private val mLocationInfoClickListener: View.OnClickListener by lazy {
        View.OnClickListener { v ->
            detailPresenter.openExpressQuery(this@OrderDetailActivity)
        }
    }
    /**
     * Starts the change-rejected-applicant flow through the presenter.
     */
    private val mChangeNoPassDataListener: View.OnClickListener by lazy {
        View.OnClickListener { v ->
            detailPresenter.startChangeNoPassApplicant(this@OrderDetailActivity)
        }
    }
    /**
     * Plays the interview video through the presenter.
     */
    private val mInterviewVideoBtnClickListener: View.OnClickListener by lazy {
        View.OnClickListener { v -> detailPresenter.playInterviewVideo() }
    }

    /**
     * Shows the rollback confirm dialog through the presenter.
     */
    private val mRollbackOrderListener: View.OnClickListener by lazy {
        View.OnClickListener { v -> detailPresenter.showRollbackConfirm(cnt) }
    }
    /**
     * Opens the insurance information through the presenter.
     */
    private val mInsuranceRecommendClickListener: InsuranceRecommendClickListener by lazy {
        object : InsuranceRecommendClickListener {
            override fun onRecommendClick() {
                detailPresenter.openInsuranceInfo()
            }
        }
    }

    /**
     * Starting a refresh reloads the order; a reset scrolls the content back to the top.
     */
    private val mOnRefreshListener = object : RefreshImageView.OnRefreshListener {
        override fun onRefreshStart(view: View?) {
            reload()
        }

        override fun onRefreshReset(view: View?) {
            findViewById<PullToZoomRelativeScrollViewEx>(R.id.content_pull_view).smoothScrollToTop()
        }
    }

    /**
     * Built on first use; the listener ignores its first argument and passes the overdue
     * applicants to multi-date selection.
     */
    private val mInterviewDateOverdueDialog: IInterviewDateOverdueDialogView by lazy {
        InterviewDateOverdueDialog(IInterviewDateOverdueDialogView.OnChangeInterviewDateOverdueListener { _, applicantOverDueList ->
            detailPresenter.openMultiSelectDate(applicantOverDueList)
        })
    }

    /**
     * A negative scroll value means a downward pull, and it moves the refresh icon unless a
     * refresh is already running. On release, a pull that reached the threshold starts a refresh,
     * which calls onRefreshStart and reload; a shorter pull cancels it.
     */
    private val pullZoomListener = object : PullToZoomBase.OnPullZoomListener {
        override fun onPullZooming(newScrollValue: Int) {
            pulling = true
            if (newScrollValue < 0) {
                val refreshImageView = findViewById<RefreshImageView>(R.id.order_detail_refresh_iv)
                if (!refreshImageView.isRefreshing) {
                    findViewById<RefreshImageView>(R.id.order_detail_refresh_iv).setRefreshDiff(newScrollValue)
                }
            }
        }

        override fun onPullZoomEnd() {
            pulling = false
            val refreshImageView = findViewById<RefreshImageView>(R.id.order_detail_refresh_iv)
            if (refreshImageView.isRefreshing) {
                return
            }
            if (findViewById<RefreshImageView>(R.id.order_detail_refresh_iv).isPullComplete) {
                findViewById<RefreshImageView>(R.id.order_detail_refresh_iv).startRefresh()
            } else {
                findViewById<RefreshImageView>(R.id.order_detail_refresh_iv).cancelRefresh()
            }
        }
    }
    /**
     * Skipped for the white style chosen in refreshPage. The white top gets alpha scrollY × 2.5 +
     * 0.5, truncated and capped at 255. For example, scrollY 40 gives 100, which keeps white
     * icons; scrollY 41 gives 103, which turns them black; 102 and above is fully opaque.
     */
    private val heightCallback = object : PullToZoomRelativeScrollViewEx.HeightCallback {
        override fun currentYCallback(y: Float) {
            if (detailPresenter.hasNoSchedule() || detailPresenter.isOrderPending()) return
            val pull = findViewById<PullToZoomRelativeScrollViewEx>(R.id.content_pull_view)
            val root = pull!!.pullRootView as ScrollView
            val scrollY = root.scrollY
            if (scrollY > 0) {
                var alpha = (scrollY * 2.5f + 0.5f).toInt()
                if (alpha > 255) {
                    alpha = 255
                }
                val topColor = Color.argb(alpha, 255, 255, 255)

                findViewById<FrameLayout>(R.id.top_title_bg)!!.setBackgroundColor(topColor)
                if (alpha > 100) {
                    val titleBar = findViewById<TitleBarView>(R.id.order_detail_title)
                    if (titleBar != null) {
                        titleBar.setTitleTextColor(ResourceUtils.getColor2(R.color.app_main_text_black_color))
                        titleBar.setLeftImage(R.mipmap.nav_back_black)
                        titleBar.setRightTextColor(R.color.app_main_text_black_color)
                    }
                } else {
                    val titleBar = findViewById<TitleBarView>(R.id.order_detail_title)
                    if (titleBar != null) {
                        titleBar.setTitleTextColor(Color.WHITE)
                        titleBar.setRightTextColor(R.color.white)
                        titleBar.setLeftImage(R.mipmap.nav_back_white)
                    }
                }
            } else if (scrollY <= 0) {
                resetTitleBarTransparent()
            }
        }
    }

    /**
     * Connects the refresh icon to reload and the pull view to the title-bar tint and pull-zoom
     * handling.
     */
    private fun initRefreshListeners() {
        findViewById<RefreshImageView>(R.id.order_detail_refresh_iv).setOnRefreshListener(mOnRefreshListener)
        findViewById<PullToZoomRelativeScrollViewEx>(R.id.content_pull_view)?.run {
            setHeightCallback(heightCallback)
            setOnPullZoomListener(pullZoomListener)
        }
    }

    private fun readUserOrderIdFromIntent() {
        // A missing extra gives 0.
        userOrderId = intent.getIntExtra("mUserOrderId", 0)
    }

    /**
     * 初始化下拉放大控件
     */
    private fun initPullZoomView() {
        // Turns zoom on and sets the pull view's diff to 12 dp converted to pixels.
        val pullZoomView = findViewById<PullToZoomRelativeScrollViewEx>(R.id.content_pull_view)
        if (pullZoomView != null) {
            pullZoomView.setDiff(SizeUtils.dp2px(12f))
            pullZoomView.setZoomEnabled(true)
        }

    }

    /**
     * Only non-null saved values replace the current ones; a saved value of another type would
     * fail the cast.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            val order = savedInstanceState.getSerializable("UserOrder") as UserOrder?
            if (order != null) {
                detailPresenter.currentOrder = order
            }

            val expressQuery = savedInstanceState.getSerializable("sysExpress") as ExpressQuery?
            if (expressQuery != null) {
                sysExpress = expressQuery
            }
        }
    }

    /**
     * Forwards the extra to the presenter once. If there is no extra, the flag stays set and the
     * check runs again on a later loadData.
     */
    private fun handleShareSignOutIntent() {
        if (!needsShareSignOut) return
        val extra = intent.getSerializableExtra("shareSignOut")
        if (extra != null) {
            detailPresenter.onSerializableEvent(extra)
            needsShareSignOut = false
        }
    }

    /**
     * Shows the configured working hours. Online chat opens with the order current at click time,
     * and the phone button opens the call dialog.
     */
    private fun initServiceButtons() {
        findViewById<TextView>(R.id.custom_service_time_tv).text = DataManager.otherConfigManager.workingTime
        findViewById<FrameLayout>(R.id.custom_on_line_btn).setOnClickListener { view -> QiyuActivity.startWithOrder(cnt, detailPresenter.currentOrder) }
        findViewById<FrameLayout>(R.id.call_phone_service_btn).setOnClickListener { view -> CallPhoneDialog.alertCallPhoneDialog(this@OrderDetailActivity) }
    }

    /**
     * Layout inflated by the base class.
     */
    override fun getContentLayoutId(): Int {
        return R.layout.act_order_detail
    }

    companion object {
        /**
         * Log tag used by refreshShow and getAtPrecentIndex.
         */
        private val TAG = OrderDetailActivity::class.java.simpleName

        /* 界面跳转 */

        @JvmStatic fun start(context: Context, userOrderId: Int) {
            // Opens the screen with no extra parameters.
            startWithParam(context, userOrderId, null)
        }

        /**
         * Adds FLAG_ACTIVITY_NEW_TASK when the context is not a BaseActivity, because Android
         * needs that flag to start an activity from a non-activity context. With a param,
         * "shareSignOut" is added only when its extra is non-null, while the pay-success flag is
         * always written.
         */
        @JvmStatic fun startWithParam(context: Context, userOrderId: Int, param: OrderDetailParam?) {
            val intent = Intent(context, OrderDetailActivity::class.java)
            if (context !is BaseActivity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra("mUserOrderId", userOrderId)
            if (param != null) {
                if (param.extra != null) intent.putExtra("shareSignOut", param.extra)
                intent.putExtra("EXTRA_IS_FROM_PAY_SUCCESS", param.enabled)
            }
            context.startActivity(intent)
        }
    }

}

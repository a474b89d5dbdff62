/*
 * Shows an order before it is submitted. It loads the order through the presenter and draws a
 * progress strip, the applicant list, the travel date and its tips. From here the user can edit
 * materials, pick interview cities or dates, share an applicant, cancel the order or go on to
 * payment. Data arrives in two steps: showAllOrders stores two orders (userOrder drives the views,
 * originalUserOrder is handed to other screens), and showProductCityDates then stores visaProduct
 * and holidays and rebuilds every view. EventBus events from other screens reload the order,
 * update the applicant dialog, feed back a picked date or close the page, so registration happens
 * in beforePresenterInit and is undone in onDestroy. A delayed Handler message opens one follow-up
 * screen after the first load.
 */
package com.caltarel.ui.activity.order.orderdetail

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ecloud.pulltozoomview.PullToZoomBase
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.base.BaseLoadViewActivity
import com.caltarel.bean.event.BeforeOrderdetailUpdateApplicantEvent
import com.caltarel.bean.event.OnUploadSuccessEvent
import com.caltarel.bean.event.OrderDetailEvent
import com.caltarel.bean.event.ResultEvent
import com.caltarel.bean.event.SingleDateSelectEvent
import com.caltarel.bean.result.archives.DMArchives
import com.caltarel.bean.result.user.AllOrder
import com.caltarel.bean.result.user.OrderAppointmentEarliestDateGetV2
import com.caltarel.bean.result.user.Schedule
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.VisaProductAndCityDate
import com.caltarel.bean.result.user.VisaProductEarliestDate
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.mvp.Model
import com.caltarel.mvp.contract.order.aftersubmit.IBeforeOrderDetailContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.BeforeOrderDetailPresenter
import com.caltarel.mvp.presenter.tripinfo.SelectOrAddApplicantPresenter
import com.caltarel.ui.activity.ManageInfoActivity
import com.caltarel.ui.activity.QiyuActivity
import com.caltarel.ui.activity.account.SelectLoginTypeAct
import com.caltarel.ui.activity.calendar.NewSelectDateAct
import com.caltarel.ui.activity.interview.BeforeChangeInterviewCitySelectAct
import com.caltarel.ui.activity.visacountryshow.VisaDetailActivity
import com.caltarel.ui.adapter.order.BeforeOrderDetailApplicantAdapter
import com.caltarel.ui.dialog.CallPhoneDialog
import com.caltarel.ui.dialog.MenuPopupWindow
import com.caltarel.ui.dialog.ModifyApplicantInfoDialog
import com.caltarel.ui.dialog.application.ShareApplicationDialog
import com.caltarel.ui.dialog.order.OrderCancelDialog
import com.caltarel.ui.view.RefreshImageView
import com.caltarel.utils.ApkUtils
import com.caltarel.utils.DateUtils
import com.caltarel.utils.SensorsUtils
import com.caltarel.utils.ShareUtils
import com.caltarel.utils.StatusBarUtils
import com.qiyukf.unicorn.api.Unicorn

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.HashSet

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_before_order_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Only showAllOrders and showProductCityDates replace the order, product and holiday data; every
 * other path either reads them or asks the presenter to reload.
 */
class BeforeOrderDetailActivity : BaseLoadViewActivity(), IBeforeOrderDetailContract.View {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_before_order_detail
    }

    /**
     * Casts the base mPresenter, which comes from createPresenter, so the cast holds only while
     * createPresenter keeps returning this presenter type.
     */
    override fun getPresenter() = mPresenter as BeforeOrderDetailPresenter
    override fun createPresenter(): BeforeOrderDetailPresenter {
        return BeforeOrderDetailPresenter(this)
    }

    companion object {
        @JvmStatic
        fun start(context: Context, userOrderId: Int, dataType: Int) {
            // Opens the page with createOrder 0, so no import toast is shown and the adapter is
            // never flagged as a new order.
            start(context,userOrderId, dataType,0)
        }

        @JvmStatic
        fun start(context: Context, userOrderId: Int, dataType: Int, createOrder:Int) {
            // The three extra keys must match the ones read in beforePresenterInit, where each
            // missing extra falls back to 0.
            val intent = Intent(context, BeforeOrderDetailActivity::class.java)
            intent.putExtra("user_order_id", userOrderId)
            intent.putExtra("user_data_type", dataType)
            intent.putExtra("create_order",createOrder)
            context.startActivity(intent)
        }
    }

    /**
     * 订单ID
     */
    var userOrderId: Int = 0
        private set

    /**
     * 页面数据类型，决定首次加载后跳转的页面
     */
    var dataType: Int = 0
        private set

    /**
     * 是否由创建订单进入，为1时展示资料导入结果
     */
    private var createOrder: Int = 0

    /**
     * 上次点击时间, 防止重复点击
     */
    var lastClickTime: Long = 0

    /**
     * 申请人列表adapter
     */
    private var applicantAdapter: BeforeOrderDetailApplicantAdapter? = null

    /**
     * 是否为新创建的订单，传给申请人列表adapter
     */
    private var isNewOrder: Boolean = false

    //日期选择请求码
    private val requestCode: Int = 200

    /**
     * 当前订单
     */
    private var userOrder: UserOrder = UserOrder()

    /**
     * 用于跳转到管理资料
     */
    private var originalUserOrder: UserOrder = UserOrder()

    /**
     * 出行日期是否早于最早可出行日期
     */
    private var departDateInvalid: Boolean = false

    override fun onRetry() {

    }

    override fun beforePresenterInit() {
        super.beforePresenterInit()
        // EventBus refuses to register the same subscriber twice, hence the check; registering
        // this early lets events posted by other screens reach this page from the start.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        userOrderId = intent.getIntExtra("user_order_id", 0)
        dataType = intent.getIntExtra("user_data_type", 0)
        createOrder = intent.getIntExtra("create_order", 0)
        // Starts the first load of the order by its ID; a missing extra leaves the ID at 0.
        presenter.fetchBeforeUserOrder(userOrderId)
    }

    override fun loadData() {
        super.loadData()
        initStatusBar3()
        initTitle()
        initClickListeners()
    }

    /**
     * 初始化状态栏
     */
    private fun initStatusBar3() {
        // Keeps an opaque status bar with dark icons and lets StatusBarUtils adjust the fl_header
        // frame so the custom header sits below the status bar.
        StatusBarUtils.with(this)
                .setTransparentStatusBar(false)
                .setDarkFont(true)
                .adjustTitleBar(findViewById<FrameLayout>(R.id.fl_header))
                .apply()
    }

    /**
     * 初始化标题栏
     */
    fun initTitle() {
        // The base title bar is hidden because this layout draws its own header with back,
        // customer service and menu buttons.
        hideTitleBar()
        back.setOnClickListener { onBackPressed() }
        iv_customer.setOnClickListener {
            callCustomerService()
        }
        iv_menu.setOnClickListener {
            // The popup is built on the first tap and reused. The cancel dialog is built inside
            // the popup's click, so it only exists once the user picks that menu entry, and it is
            // also reused.
            if (menuPopupWindow == null) {
                menuPopupWindow = MenuPopupWindow(this)
                menuPopupWindow?.let {
                    it.setOnClickListener(object : MenuPopupWindow.OnClickListener {
                        override fun onClick(window: PopupWindow) {
                            if (cancelOrderDialog == null) {
                                val instance = OrderCancelDialog.getInstance()
                                cancelOrderDialog = instance.createCancelOrderDialog(this@BeforeOrderDetailActivity,
                                        View.OnClickListener {
                                            // The cause is read from the OrderCancelDialog
                                            // instance at confirm time. An empty cause keeps the
                                            // dialog open with an error toast; otherwise the
                                            // cancel request goes out and the dialog closes.
                                            val cancelCause = instance.cancelCause
                                            if (TextUtils.isEmpty(cancelCause)) {
                                                showErrorToast("请选择取消原因")
                                                return@OnClickListener
                                            }
                                            cancelOrder(cancelCause)
                                            cancelOrderDialog?.dismiss()
                                        },
                                        View.OnClickListener { })
                            }
                            cancelOrderDialog?.show()
                        }
                    })
                }
            }
            menuPopupWindow?.show(it)
        }
    }

    var menuPopupWindow: MenuPopupWindow? = null

    var cancelOrderDialog: Dialog? = null

    /**
     * 一键客服
     */
    fun callCustomerService() {
        // The checks run in order: a logged-out user goes to the login screen; if the Unicorn
        // service is unavailable, a phone-call dialog is offered. Only when both pass does the
        // chat open, with originalUserOrder attached.
        val model = Model.getInstance()
        if (!model.isLoggedIn) {
            SelectLoginTypeAct.startDefault(cnt)
            return
        }
        if (!Unicorn.isServiceAvailable()) {
            CallPhoneDialog.alertCallPhoneDialog(this)
            return
        }
        //启动对话框
        QiyuActivity.startWithOrder(cnt, originalUserOrder)
    }

    /**
     * 初始化点击事件
     */
    private fun initClickListeners() {
        // Pull-to-refresh is split over two views. The pull-zoom container reports drags to
        // pullZoomListener, which drives the refresh icon, and the icon's refreshListener then
        // reloads the order.
        order_detail_refresh_iv.setOnRefreshListener(refreshListener)
        val pullZoomListener = content_pull_view
        pullZoomListener?.setOnPullZoomListener(this.pullZoomListener)

        //修改资料点击事件
        ll_reedit_applicant.setOnClickListener {
            // visaProduct is only assigned in showProductCityDates, so taps that come before the
            // product has arrived are ignored.
            if (!this::visaProduct.isInitialized) {
                return@setOnClickListener
            }
            val applicants = userOrder.applicantList
            val applicantList = ArrayList<DMArchives>()
            // Rebuilt on every open from the applicants now on the order;
            // subscribeSelectApplicantInfoEvent later compares picks against this set to flag
            // newly added applicants.
            originDMArchiveIds.clear()
            if (applicants != null && applicants.isNotEmpty()) {
                for (index in applicants.indices) {
                    val applicant = applicants[index]
                    // Each applicant becomes a selected, enabled DMArchives entry whose
                    // selectIndex is its list position, e.g. the third applicant gets 2, so the
                    // dialog starts with the current applicants in order.
                    val param = DMArchives()
                    param.archivesId = applicant.archivesId
                    originDMArchiveIds.add(applicant.archivesId)
                    param.fullName = applicant.applicantName
                    param.identityId = applicant.identityId
                    param.isSelect = DMArchives.ApplicantParamSelectStatus.SELECTED
                    param.enable = true
                    param.selectIndex = index
                    applicantList.add(param)
                }
            }
            modify_info_dialog.setData(visaProduct, userOrder.visaCountryId)
            modify_info_dialog.setApplicantParamList(applicantList)
            modify_info_dialog.setOriginDMArchivesId(originDMArchiveIds)
            modify_info_dialog.showIdentityFlag = false
            modify_info_dialog.show()
        }
        ll_visa_product.setOnClickListener {
            if (this::visaProduct.isInitialized && visaProduct != null){
                VisaDetailActivity.start(this, visaProduct)
            }
        }
        //预期出行日期
        tv_expected_travel_date.setOnClickListener { presenter.fetchEarliestDepartDate(originalUserOrder.userOrderId) }
        //修改预期出行日期
        ll_reedit_travel_date.setOnClickListener { presenter.fetchEarliestDepartDate(originalUserOrder.userOrderId) }
        tv_modify.setOnClickListener { presenter.fetchEarliestDepartDate(originalUserOrder.userOrderId) }
        // 提交订单
        ll_next.setOnClickListener {
            // Taps less than 500 ms after the last accepted tap are dropped; e.g. a second tap 300
            // ms later does nothing, while one 600 ms later goes through.
            if (System.currentTimeMillis() - lastClickTime < 500) {
                return@setOnClickListener
            }
            lastClickTime = System.currentTimeMillis()
            // canSubmit 0 blocks submission outright; updateOrderInfoViews also styles the button
            // as disabled in that case.
            if (userOrder.canSubmit == 0) {
                return@setOnClickListener
            }
            // The date check is redone against the current order before leaving. If the depart
            // date is earlier than earliestDepartDate, the order is reloaded instead of moving on,
            // so the page can show the date warning.
            updateDepartDateRange()
            if (isDepartDateInvalid()) {
                presenter.fetchBeforeUserOrder(userOrderId)
                return@setOnClickListener
            }
            // getTrackProperties reads visaProduct, a lateinit field that throws if read before
            // showProductCityDates has set it.
            SensorsUtils.trackResourceWithProps(R.string.order_submit, getTrackProperties())
            // The payment screen receives originalUserOrder, and this page finishes so that back
            // does not return to it.
            BeforePayOrderDetailActivity.start(this,originalUserOrder)
            finish()
        }
        modify_info_dialog.setAddOrderClickListener(object : ModifyApplicantInfoDialog.ModifyApplicantClickListener{
            override fun click(applicantParamList: MutableList<DMArchives>) {
                // The dialog's confirmed list, including any newly flagged entries, is sent as the
                // order's new applicant archives before the dialog closes.
                presenter.updateApplicantArchives(userOrderId,applicantParamList)
                modify_info_dialog.dismiss()
            }
        })
    }

    /**
     * 更新页面基础信息
     */
    private fun updateContentViews() {
        // The strip is drawn first, then the applicant list, which also refreshes the date and
        // product views through updateOrderInfoViews.
        updateScheduleView()
        updateApplicantList()
    }

    /**
     * 更新进度条
     */
    private fun updateScheduleView() {
        // statusArray and icons are parallel lists: the title and icon of entry i share index i,
        // so every removal must drop the same index from both. Index 0 holds an empty title.
        order_status_schedule_rv.setPadding(0, 0, 0, 0)
        val statusArray = mutableListOf("", "上传资料", "确认订单", "邮寄纸质资料", "资料预审核", "赴馆准备", "前往使馆面签", "送签使馆", "出签配送")
        var icons = mutableListOf(R.drawable.icon_order_detail_status_first, R.drawable.icon_order_detail_status_first, R.drawable.icon_order_detail_status_second, R.drawable.icon_order_detail_status_third, R.drawable.icon_order_detail_status_forth, R.drawable.icon_order_detail_status_fifth,
                R.drawable.icon_order_detail_status_sixth, R.drawable.icon_order_detail_status_seventh, R.drawable.icon_order_detail_status_enigth)
        //依照送签请求 或 面签请求 是否为 0 确认要展示的状态条数
        if (userOrder.needDelivery == 0 && userOrder.needInterview == 0){
            //移除不需要展示的状态
            val deliveryPosition = statusArray.indexOf("赴馆准备")
            // When needDelivery and needInterview are both 0, the two embassy steps at indices 5
            // and 6 go. Index 6 is removed before 5 so the first removal does not shift the
            // second, taking both lists from 9 to 7 entries.
            val interviewPosition = statusArray.indexOf("前往使馆面签")
            icons.removeAt(interviewPosition)
            icons.removeAt(deliveryPosition)
            statusArray.remove("赴馆准备")
            statusArray.remove("前往使馆面签")
        }else{
            //移除不需要展示的状态
            val statusPosition = statusArray.indexOf("送签使馆")
            statusArray.remove("送签使馆")
            icons.removeAt(statusPosition)
        }
        if (userOrder.havePickupMaterial == 0){
            //移除不需要展示的状态
            val materialPosition = statusArray.indexOf("邮寄纸质资料")
            icons.removeAt(materialPosition)
            statusArray.remove("邮寄纸质资料")
        }
        val scheduleList = ArrayList<Schedule>()
        for (i in statusArray.indices) {
            val schedule = Schedule()
            schedule.title = statusArray[i]
            schedule.ivIds = icons[i]
            // Only index 1, the "上传资料" step, gets status -1; every other step, the empty first
            // entry included, gets -2, whatever the order's data.
            schedule.status = if (i == 1) -1 else -2
            scheduleList.add(schedule)
        }
        order_status_schedule_rv.setBeforeSchedules(this, scheduleList)
    }


    /**
     * 更新申请人信息栏
     */
    private fun updateApplicantList() {
        updateOrderInfoViews()
        val applicants = userOrder.applicantList
        // Vertical scrolling is turned off so the list lays out inside the outer pull-zoom scroll
        // instead of scrolling on its own.
        item_applicant_container.layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // A new adapter is built on every refresh from the current applicants, originalUserOrder,
        // holidays and visaProduct. isNewOrder is true only for the first build after
        // showImportResult sets it, and is cleared right after.
        applicantAdapter = BeforeOrderDetailApplicantAdapter(isNewOrder,applicants,originalUserOrder,holidayDateList,visaProduct)
        //首次进入后，就设置为false
        isNewOrder = false
        applicantAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                // The tapped position is stored for later replies: showEarliestAppointmentDate and
                // the share listener both read currentApplicantPosition once their results arrive.
                currentApplicantPosition = i
                when {
                    view.id == R.id.tv_see_third || view.id == R.id.tv_choose || view.id == R.id.tv_choose_solid -> {
                        // The three interview-choice buttons fetch the earliest appointment dates;
                        // showEarliestAppointmentDate then routes the stored applicant.
                        presenter.fetchAppointmentEarliestDate(userOrderId)
                    }
                    view.id == R.id.ll_applicant_share -> {
                        // Sharing takes the applicant at the same index in originalUserOrder, so
                        // the two orders' applicant lists are read as matching by position.
                        val applicant = originalUserOrder.applicantList[currentApplicantPosition]
                        shareDialog.setData(presenter.buildApplicantSummary(originalUserOrder, applicant), shareListener)
                        shareDialog.show()
                    }
                }
            }
        })
        item_applicant_container.adapter = applicantAdapter
    }

    /**
     * Returns the flag from the most recent updateDepartDateRange call; it does not recompute.
     */
    fun isDepartDateInvalid(): Boolean {
        return departDateInvalid
    }

    /**
     * 更新订单相关部分数据 以及 样式
     * 出签信息 出行日期信息
     */
    private fun updateOrderInfoViews() {
        // updateDepartDateRange also sets the date text, moves calendar and sets
        // departDateInvalid, which the branches below read.
        val datePair = updateDepartDateRange()
        val startDateInterval = datePair.first
        val endDateInterval = datePair.second
        if (departDateInvalid) {
            // For an invalid date, the date gets the warning colour, the edit row and tip are
            // hidden, the modify link and warning row are shown, and the submit hint names the
            // date as the blocker.
            tv_expected_travel_date.setTextColor(Color.parseColor("#f43446"))
            //修改样式
            ll_reedit_travel_date.visibility = View.GONE
            tv_tip.visibility = View.GONE
            tv_modify.visibility = View.VISIBLE
            ll_modify_tip.visibility = View.VISIBLE
            next_tv_des.text = "（尚未修改出行日期）"
            ll_next.setBackgroundResource(R.drawable.unselect_applicant_shape)
        } else {
            tv_expected_travel_date.setTextColor(Color.parseColor("#666666"))
            //修改样式
            ll_reedit_travel_date.visibility = View.VISIBLE
            tv_tip.visibility = View.VISIBLE
            tv_modify.visibility = View.GONE
            ll_modify_tip.visibility = View.GONE
            // For a valid date, the hint under submit names missing materials only when canSubmit
            // is 0.
            next_tv_des.text = if (userOrder.canSubmit == 0) "（尚未完成资料）" else ""
        }
        // Submit looks enabled, and its hint hides, only when canSubmit is 1 and the date is
        // valid; this overrides the background set in either branch above.
        ll_next.setBackgroundResource(if (userOrder.canSubmit == 1 && !departDateInvalid) R.drawable.button_guide_click_shape else R.drawable.unselect_applicant_shape)
        next_tv_des.visibility = if (userOrder.canSubmit == 1 && !departDateInvalid) View.GONE else View.VISIBLE
        //设置提醒内容
        val departDateString = buildDepartDateTip(Calendar.getInstance().time.time + (startDateInterval - endDateInterval))
        if (userOrder.needEffectDate == 1) {
            //需要生效日期时 显示签证生效日期提醒
            val effectDateString = buildEffectDateTip(startDateInterval)
            tv_tip.text = effectDateString.append("\n").append(departDateString)
        } else {
            tv_tip.text = departDateString
        }
        //更新签证信息
        Glide.with(BaseApplication.getAppContext())
                .load(visaProduct.nationalFlagImg)
                .bitmapTransform(RoundedCornersTransformation(context, SizeUtils.dp2px(2f), 0)).into(iv_national_flag)
        tv_national_name.text = userOrder.country
        tv_visa_product_tip.text = "${userOrder.displayProductName} ${userOrder.productSpecialDesc}"
        // Shows the size of the applicant list, e.g. 3 applicants give "共3人".
        tv_count_num.text = "共${userOrder.applicantList?.size}人"
    }

    /**
     * 创建日期选择的日历
     */
    private var calendar = Calendar.getInstance()
    /**
     * Holds the holiday dates from the last showProductCityDates call; they go to the adapter, the
     * date picker and every follow-up screen.
     */
    var holidayDateList = ArrayList<String>()
        private set
    /**
     * 选择出团日期
     */
    lateinit var dateSelected: String


    private fun updateDepartDateRange(): Pair<Long, Long> {
        val departDate = userOrder.departDate
        // The stored yyyy-MM-dd string is shown with slashes instead of dashes.
        tv_expected_travel_date.text = departDate.replace("-", "/")
        val departDateMillis = DateUtils.parseTimeMillis(departDate, "yyyy-MM-dd")
        //更新日历选择组件显示时间
        if (calendar == null) {
            calendar = Calendar.getInstance()
        }
        if (!TextUtils.isEmpty(departDate)) {
            //更新日历选择组件显示时间
            val split = departDate.split("-")
            // The calendar is moved to the depart date so the picker opens there. The month is
            // reduced by one because Calendar months count from 0, e.g. a "03" month becomes 2.
            // This needs exactly three numeric dash-separated parts; a non-numeric part makes
            // parseInt throw.
            calendar.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]))
        }
        val endDateInterval = DateUtils.parseTimeMillis(userOrder.earliestDepartDate, "yyyy-MM-dd")
        // Both dates are parsed with the same pattern and compared as millis. A depart date one
        // day before the earliest date sets the flag; equal dates leave it false.
        departDateInvalid = departDateMillis < endDateInterval
        // first is the depart date in millis, second the earliest allowed depart date in millis.
        return Pair(departDateMillis, endDateInterval)
    }


    /**
     * 构建 准备出发日期提醒
     */
    private fun buildDepartDateTip(departDateInterval: Long): SpannableStringBuilder {
        val tip = SpannableStringBuilder()
        //如果时间间隔为0，不需要展示自己申请的时间
        if (departDateInterval == 0L) {
            tip.append("请于前完成签证资料并提交订单，避免耽误您的出行时间。")
            return tip
        }
        val departDate = DateUtils.formatDate(departDateInterval, "yyyy年MM月dd日")
        val tipString = "请于 $departDate 前完成签证资料并提交订单，避免耽误您的出行时间。"
        val span = ForegroundColorSpan(Color.parseColor("#FF7012"))
        // Only the date is coloured: "请于 " is 3 characters long, so the span runs from index 3 to
        // 3 plus the date length, covering exactly the inserted date.
        tip.append(tipString).setSpan(span, 3, 3 + departDate.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return tip
    }

    /**
     * 构建 签证时间提醒
     */
    private fun buildEffectDateTip(startDateInterval: Long): SpannableStringBuilder {
        val effectTip = SpannableStringBuilder()
        // A value of 0 yields the sentence without a date; otherwise the formatted date is
        // inserted without colour.
        if (startDateInterval == 0L) {
            effectTip.append("该签证生效日期为，如希望签证提前生效，请修改预计出行日期。")
            return effectTip
        }
        val startDate = DateUtils.formatDate(startDateInterval, "yyyy年MM月dd日")
        effectTip.append("该签证生效日期为 $startDate 如希望签证提前生效，请修改预计出行日期。")
        return effectTip
    }


    override fun showProductEarliestDate(earliestDate: VisaProductEarliestDate) {
        // The earliest date is passed straight to the date picker.
        openDateSelect(earliestDate)
    }

    lateinit var visaProduct: VisaProduct
    /**
     * 是否为第一次加载
     */
    private var isFirstLoad = true

    /**
     * 是否在刷新中
     */
    private var isRefreshing: Boolean = false

    override fun showProductCityDates(visaProductAndCityDate: VisaProductAndCityDate,holidayDateList: ArrayList<String>) {
        // visaProduct and the holidays are stored before updateContentViews, which reads both.
        visaProduct = visaProductAndCityDate.visaProduct
        val applicantSize = userOrder.applicantList.size
        this.holidayDateList = holidayDateList
        val appointmentEarliestDate = visaProductAndCityDate.orderAppointmentEarliestDate
        updateContentViews()
        // Automatic navigation happens only on the first load, only for a single-applicant order
        // with a nonzero dataType, and only while the order cannot yet be submitted.
        if (applicantSize == 1 && dataType != 0 && isFirstLoad) {
            if (userOrder.canSubmit != 1) {
                val message = handler.obtainMessage()
                // what 0 means no appointment city dates came back; what 1 carries them in obj for
                // the dataType 4 route.
                if (appointmentEarliestDate == null || appointmentEarliestDate.cityDate.isEmpty()) {
                    message.what = 0
                } else {
                    message.what = 1
                    message.obj = appointmentEarliestDate
                }
                // Sent after 500 ms; onDestroy removes pending messages, so no screen opens once
                // this page is gone.
                handler.sendMessageDelayed(message, 500)
            }
        }
        // Cleared even when nothing was sent, so later reloads never navigate on their own.
        isFirstLoad = false
    }

    /**
     * 首次加载后按数据类型进入到下一个页面
     */
    private val handler: Handler = object : Handler() {
        // The no-argument Handler uses the looper of the thread that creates this field with the
        // activity. Dispatch is by dataType: 2 and 3 open ManageInfoActivity variants, and any
        // value other than 2, 3 or 4 does nothing.
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (dataType) {
                2 -> {
                    ManageInfoActivity.openWithProductNoApplicant(context, originalUserOrder,holidayDateList,visaProduct)
                }
                3 -> {
                    ManageInfoActivity.openType3WithoutApplicant(context, originalUserOrder,holidayDateList)
                }
                4 -> {
                    // For dataType 4, a what 0 message opens the type-4 manage screen; otherwise
                    // the interview city picker opens for the order's only applicant.
                    if ((msg?.what ?: 0) == 0) {
                        ManageInfoActivity.openType4WithoutApplicant(context, originalUserOrder,holidayDateList)
                    } else {
                        // Only what 1 messages carry obj, so the cast matches what
                        // showProductCityDates put there, and index 0 is the single applicant that
                        // was checked there.
                        val interviewDate = msg!!.obj as OrderAppointmentEarliestDateGetV2
                        val applicant = originalUserOrder.applicantList.get(0)
                        BeforeChangeInterviewCitySelectAct.start(context, applicant, originalUserOrder,holidayDateList,interviewDate, 0)
                    }
                }
            }
        }
    }

    override fun showAllOrders(allOrder: AllOrder) {
        // beforeUserOrder feeds this page's views and checks; userOrder becomes originalUserOrder,
        // which goes to other screens, sharing and chat.
        userOrder = allOrder.beforeUserOrder
        originalUserOrder = allOrder.userOrder
        // Handles the one-time import toast and new-order flag before the product request is sent.
        showImportResult()
        // Ends any running pull-to-refresh animation now that data has arrived.
        order_detail_refresh_iv.finishRefresh()
        presenter.sendVisaProductRequest(this,userOrder)
    }

    /**
     * Marks the first showAllOrders call; showImportResult clears it at its end.
     */
    private var isFirstResume = true
    /**
     * 展示导入结果
     */
    fun showImportResult() {
        // Shown only when the page was opened with createOrder 1, and only on the first load,
        // after 500 ms. For example, importCount 4 and needUploadCount 2 give "4项资料导入成功" followed
        // by "剩余 2 项资料待上传"; an importCount of 0 gives the generic message.
        if (createOrder == 1 && isFirstResume) {
            base_load_title_bar?.postDelayed({
                if (originalUserOrder.importCount > 0) {
                    showSuccessToast("${originalUserOrder.importCount}项资料导入成功 \n剩余 ${originalUserOrder.needUploadCount} 项资料待上传")
                } else {
                    showSuccessToast("资料导入成功，请检查资料完整度！")
                }
            }, 500)
        }
        // Any nonzero createOrder marks the order as new, but only for the next adapter build.
        if (createOrder != 0 && isFirstResume) {
            isNewOrder = true
        }
        isFirstResume = false
    }

    override fun showEarliestAppointmentDate(cityDates: OrderAppointmentEarliestDateGetV2) {
        // -1 means no applicant row has been tapped (onDestroy also resets it); the applicant is
        // read from the adapter, i.e. from userOrder's list.
        if (currentApplicantPosition != -1) {
            val qApplicant = applicantAdapter?.getItem(currentApplicantPosition)
            if (qApplicant != null) {
                openChangeInterviewCity(qApplicant,cityDates)
            }
        }
    }

    override fun showOrderInfo(userOrder: UserOrder) {
        // Reloads this page and broadcasts the given order to other EventBus subscribers.
        presenter.fetchBeforeUserOrder(userOrder.userOrderId)
        val event = BeforeOrderdetailUpdateApplicantEvent()
        event.order = userOrder
        EventBus.getDefault().post(event)
    }

    override fun refreshOrderDetail() {
           presenter.fetchBeforeUserOrder(userOrderId)
    }

    /**
     * 修改订单人的面签城市
     */
    private fun openChangeInterviewCity(applicant: Applicant,v:OrderAppointmentEarliestDateGetV2) {
        // Looks up the tapped applicant in originalUserOrder by orderApplicantId; when none
        // matches, a blank Applicant is used.
        var targetApplicant = Applicant()
        for (applicantData in originalUserOrder.applicantList) {
            if (applicantData.orderApplicantId == applicant.orderApplicantId) {
                targetApplicant = applicantData
                // When the tapped applicant's departDate status is 2, the matched applicant's
                // interview choices are reset in place: prefer dates emptied, district cleared to
                // "" and -1, dateChoice set to -1 and appointmentEarliestDate set to "".
                if (applicant.departDate.status == 2) {
                    //更新新的将要提交到order 的 targetApplicant
                    val oldPreferDateList = targetApplicant.interview.preferDateList
                    oldPreferDateList?.clear()
                    targetApplicant.interview.embassyDistrictName = ""
                    targetApplicant.interview.embassyDistrictId = -1
                    targetApplicant.interview.dateChoice = -1 //清空优先面签日期的选择
                    targetApplicant.appointmentEarliestDate = ""
                }
                break
            }
        }
        val cityDate = v.cityDate
        // The city picker opens when city dates exist and no interview date choice is set
        // (dateChoice below 0, which the reset above ensures); otherwise the type-4 manage screen
        // opens.
        if (v != null && !cityDate.isEmpty() && targetApplicant.interview.dateChoice < 0) {
            BeforeChangeInterviewCitySelectAct.start(getContext(), targetApplicant, originalUserOrder, holidayDateList,v,0)
        } else {
            ManageInfoActivity.openType4(getContext(), originalUserOrder, targetApplicant,holidayDateList)
        }
    }

    /**
     * 取消订单
     */
    private fun cancelOrder(cause:String) {
        // Uses the ID of userOrder, not the page's userOrderId field.
        presenter.cancelOrder(userOrder.userOrderId,cause)
    }

    /**
     * 当前点击的 第几个applicant
     */
    var currentApplicantPosition: Int = -1

    /**
     * 刷新监听
     */
    private val refreshListener = object : RefreshImageView.OnRefreshListener {
        override fun onRefresh(view: View?) {
            // Called once the icon starts refreshing; showAllOrders later calls finishRefresh to
            // stop it.
            presenter.fetchBeforeUserOrder(userOrderId)
        }

        override fun onRefreshReset(v: View?) {
            content_pull_view.smoothScrollToTop()
        }
    }

    private var pullZoomListener: PullToZoomBase.OnPullZoomListener = object : PullToZoomBase.OnPullZoomListener {
        override fun onPullZooming(newScrollValue: Int) {
            // Negative values are the pull distance and are fed to the icon unless a refresh is
            // already running.
            isRefreshing = true
            if (newScrollValue < 0) {
                if (!order_detail_refresh_iv.isRefreshing()) {
                    order_detail_refresh_iv.setRefreshDiff(newScrollValue)
                }
            }
        }

        override fun onPullZoomEnd() {
            isRefreshing = false
            // On release, nothing happens if a refresh is already running; otherwise a refresh
            // starts when the pull passed the threshold, and the icon snaps back when it did not.
            if (order_detail_refresh_iv.isRefreshing()) {
                return
            }
            if (order_detail_refresh_iv.isOverRefreshDistance()) {
                order_detail_refresh_iv.startRefresh()
            } else {
                order_detail_refresh_iv.resetRefresh()
            }

        }
    }

    /**
     * 分享对话框监听
     */
    val shareListener = object : ShareApplicationDialog.ApplicationShareListener {

        override fun weixin() {
            // The click is tracked before the install check, so it is logged even when WeChat is
            // missing.
            SensorsUtils.trackResourceWithProps(R.string.order_applicant_share, getTrackProperties())
            if (ApkUtils.isWeChatInstalled(context)) {
                shareDialog.dismiss()
                // currentApplicantPosition was set when the share row was tapped, and indexes
                // originalUserOrder's applicants.
                val applicant = originalUserOrder.applicantList[currentApplicantPosition]
                ShareUtils.shareToWechat(presenter.buildShareParam(originalUserOrder, applicant), platformListener)
            } else {
                showErrorToast("尚未安装微信")
            }
        }

        override fun qq() {
        }
    }

    /**
     * Created on first use and then reused for every share.
     */
    private val platformListener: PlatformActionListener by lazy {
        object : PlatformActionListener {
            override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
                showSuccessToast(R.string.share_success)
            }

            override fun onCancel(platform: Platform, i: Int) {
                showErrorToast(R.string.share_cancel)
            }

            override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                showErrorToast(R.string.share_error)
            }
        }
    }

    /**
     * Built on first use, when the activity can already supply its context.
     */
    private val shareDialog: ShareApplicationDialog by lazy {
        ShareApplicationDialog(context)
    }

    /**
     * 原有申请人的档案ID，用于判定新添加的申请人
     */
    var originDMArchiveIds = HashSet<Int>()
        private set

    /**
     * Values come from visaProduct and DataManager, with numbers turned into strings; reading
     * visaProduct before it is set throws.
     */
    private fun getTrackProperties(): HashMap<String, String> {
        val properties = HashMap<String, String>()
        properties["country"] = visaProduct.country
        properties["user_account_id"] = "" + DataManager.userAccountId2.toString()
        val appVersion = DataManager.getAppVersion()
        properties["product_name"] = visaProduct.productName
        properties["version"] = appVersion
        properties["platform_type"] = "" + DataManager.platformType.toString()
        properties["visa_product_id"] = visaProduct.visaProductId.toString()
        properties["visa_type"] = visaProduct.visaType
        return properties
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun entryMyOrder(event: ResultEvent<*>) {
        // EventBus matches subscribers by event class, so this method and subscribeAinmResult both
        // receive every ResultEvent and each filters on its own result value; 29 here closes the
        // page unless it is already destroyed.
        if (event.result == 29 && !isDestroyed) {
            this@BeforeOrderDetailActivity.finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeSuccess(event: OrderDetailEvent) {
        // Any OrderDetailEvent closes this page if it is not already finishing.
        if (!isFinishing) {
            finish()
        }
    }

    /**
     * 上传成功后刷新当前订单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeSuccess(event: OnUploadSuccessEvent) {
        presenter.fetchBeforeUserOrder(userOrderId)
    }

    /**
     * 更新修改 的 applicant 数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeSelectApplicantInfoEvent(event: SelectOrAddApplicantPresenter.ApplicantInfoEvent) {
        // Picks whose archive ID is not in originDMArchiveIds (collected when the edit dialog last
        // opened) are flagged as new before the list replaces the dialog's contents.
        val applicantParam = event.applicants
        for (item in applicantParam) {
            //如果原先的申请人ID不包含新选取的申请人ID 则意味着新加入的申请人
            if (!originDMArchiveIds.contains(item.archivesId)) {
                item.isNewAddApplicant = true
            }
        }
        modify_info_dialog.setApplicantParamList(applicantParam)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeAinmResult(event: ResultEvent<Int>) {
        if (event.result == 6) {
            // A ResultEvent with result 6 removes an item from the edit dialog.
            modify_info_dialog.deleteItem(event)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeTripInfoDateSelect(event: SingleDateSelectEvent) {
        // Only answers to this page's picker are handled, i.e. events carrying the requestCode 200
        // set in openDateSelect.
        if (event.requestCode!=this.requestCode){
            return
        }
        val year = event.year
        val month = event.calendarMonth
        val day = event.day
        // The month goes straight into Calendar.set, so it must already be zero-based; the shared
        // calendar now holds the pick, and the next picker opens there.
        calendar.set(year, month, day)
        val selectedStr = DateUtils.formatDate(calendar.timeInMillis, "yyyy/MM/dd")
        // The yyyy-MM-dd form is sent to the presenter; the slash form is for display.
        dateSelected = DateUtils.formatDate(calendar.timeInMillis, "yyyy-MM-dd")
        presenter.updateDepartDate(userOrderId, dateSelected)
        tv_expected_travel_date.text = selectedStr
        // The tips are rebuilt from the picked date right away, without waiting for a reload, and
        // the warning row is hidden; departDateInvalid is not recomputed here.
        val departDateString = buildDepartDateTip(calendar.timeInMillis)
        if (userOrder.needEffectDate == 1) {
            //需要生效日期时 显示签证生效日期提醒
            val effectDateString = buildEffectDateTip(calendar.timeInMillis)
            tv_tip.text = effectDateString.append("\n").append(departDateString)
        } else {
            tv_tip.text = departDateString
        }
        tv_tip.visibility = View.VISIBLE
        ll_modify_tip.visibility = View.GONE

    }

    override fun onDestroy() {
        // Pending auto-navigation messages are dropped first so the handler cannot open a screen
        // after destroy.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Resets the tapped position so no applicant counts as selected.
        currentApplicantPosition = -1
    }



    private fun openDateSelect(date: VisaProductEarliestDate) {
        // The picker receives the holidays, the product's day counts, the shared calendar as its
        // start position, the earliest date and requestCode, which comes back in
        // SingleDateSelectEvent.
        val data = NewSelectDateAct.SelectDataParam()
        data.holidayList = holidayDateList
        data.needDay = visaProduct.needDays
        data.periodDays = visaProduct.getVisaPeriodDays
        data.requestCode = requestCode
        data.selectCalendar = calendar
        data.visaProductEarliestDate = date
        data.titleName = "选择预计出行时间"
        data.visaForm = visaProduct.visaForm
        data.tipEarliestWith3Days = true
        NewSelectDateAct.start(this, data)
    }

}

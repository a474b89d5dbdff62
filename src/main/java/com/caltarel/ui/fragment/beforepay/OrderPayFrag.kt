/*
 * Drives the order payment page hosted by a BaseUserOrderAct. It draws the order held in
 * mAct.userOrderInfo (applicants, address, depart calendar, coupons, balance, courier pickup,
 * insurance and total) and hands user actions to OrderPayPresenter, which keeps the selected
 * coupon, address, user info and share flag. Data arrives in two ways: through the
 * IOrderPayContract.IView callbacks, and through EventBus events from other screens, which are
 * received between onCreateView and onDestroy. Most handlers change presenter or order state and
 * then rerun refresh methods that read that state back. Each of these ends by recomputing the
 * total in onPayFailed.
 */
package com.caltarel.ui.fragment.beforepay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.ContentFrameLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener

import com.alipay.handler.OrderPayHandler
import com.blankj.utilcode.util.LogUtils
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.base.basevp.BaseUserOrderAct
import com.caltarel.base.fragment.BaseLoadMvpFragment
import com.caltarel.bean.event.AddressEvent
import com.caltarel.bean.event.CouponEvent
import com.caltarel.bean.event.FillInsuranceInfoRefreshEvent
import com.caltarel.bean.event.NetError
import com.caltarel.bean.event.PayEvent
import com.caltarel.bean.event.RequestError
import com.caltarel.bean.event.SFOrderPickInfoEvent
import com.caltarel.bean.event.ServerError
import com.caltarel.bean.event.SingleDateSelectEvent
import com.caltarel.bean.result.address.Address
import com.caltarel.bean.result.user.Coupon
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.VisaProductEarliestDate
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.pay.PayRequestInfo
import com.caltarel.kotlin.extend.removeGlobalLayoutListener
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.PayModel
import com.caltarel.mvp.contract.order.beforesubmit.IOrderPayContract
import com.caltarel.mvp.presenter.OrderPayPresenter
import com.caltarel.mvp.presenter.SFOrderPickupPresenter
import com.caltarel.ui.activity.ManageInfoActivity
import com.caltarel.ui.activity.calendar.MultiSelectDateAct
import com.caltarel.ui.activity.my.CouponListActivity
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity
import com.caltarel.ui.activity.sf.SFOrderPickUpAct
import com.caltarel.ui.dialog.PayDialog
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.ui.dialog.interview.IInterviewDateOverdueDialogView
import com.caltarel.ui.dialog.interview.InterviewDateOverdueDialog
import com.caltarel.ui.holder.ItemOrderPayApplicantInfoHolder
import com.caltarel.ui.view.insurance.InsuranceInfoView
import com.caltarel.ui.view.orderPay.BalanceInputDialog
import com.caltarel.ui.view.orderPay.IssueInvoiceContentView
import com.caltarel.ui.view.orderPay.OrderPayAddressSelectView
import com.caltarel.ui.view.orderPay.OrderPayCalendarView
import com.caltarel.ui.view.orderPay.PayDetailDialog
import com.caltarel.ui.view.orderpickup.SFServiceItemView
import com.caltarel.utils.FloatUtils
import com.caltarel.utils.ResourceUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderPayFrag : BaseLoadMvpFragment(), IOrderPayContract.IView {
  /**
   * Cast on first use, so the fragment must be attached to a BaseUserOrderAct before this is read;
   * any other host throws ClassCastException.
   */
  private val mAct: BaseUserOrderAct by lazy { activity as BaseUserOrderAct }
  /**
   * Width of the fee-detail row. It is captured once by listenDetailContainerLayout, and 0 means
   * it has not been measured yet.
   */
  private var detailContainerWidth = 0
  /**
   * Cached by updateCalendar so that applyPendingState can give the calendar the same earliest
   * date again; it stays null until showEarliestDate is first called.
   */
  private var earliestDate: VisaProductEarliestDate? = null
  /**
   * Built on first payment with this order's id. The same 248 is passed to payByType in
   * subscribeOrderPay.
   */
  private val mHandler: OrderPayHandler by lazy { OrderPayHandler(mAct, mAct.userOrderInfo.userOrderId, 248, false) }
  /**
   * Both payment buttons make the identical submitOrder call, passing the dialog itself, the
   * invoice view and the order. The share button is shown at creation and hidden again by
   * mPlatformActionListener after a successful share.
   */
  private val mPayDialog: PayDialog by lazy {
    PayDialog(context).apply {
      setPayListener(object : PayDialog.PayListener {
        override fun wxPay() {
          getPresenter().submitOrder(context!!, this@apply, requireView().findViewById(R.id.issue_invoice_content), mAct.userOrderInfo)
        }

        override fun zhifubaoPay() {
          getPresenter().submitOrder(context!!, this@apply, requireView().findViewById(R.id.issue_invoice_content), mAct.userOrderInfo)
        }
      })
      showWxShare()
      setShareListener(mPlatformActionListener)
    }
  }

  /**
   * Clicking in the overdue dialog sends the applicants whose interview dates have lapsed to the
   * presenter, which opens the multi-date picker for them.
   */
  private val mInterviewDateOverdueDialog: IInterviewDateOverdueDialogView by lazy {
    InterviewDateOverdueDialog(object : IInterviewDateOverdueDialogView.OnChangeInterviewDateOverdueListener {
      override fun click(order: UserOrder, applicantOverDueList: ArrayList<Applicant>) {
        getPresenter().showMultiSelectDate(context!!, mAct.userOrderInfo, applicantOverDueList)
      }
    })
  }

  public override fun createContentView2(): View {
    return View.inflate(context, R.layout.frag_order_pay, null)
  }

  /**
   * If the host has no order yet, the holder fragment is asked to reload; loadOrderData is then
   * called with whatever userOrderInfo holds.
   */
  override fun onLoadSuccess() {
    if (mAct.userOrderInfo == null) {
      mAct.holderFragment.reload()
    }
    getPresenter().loadOrderData(mAct.userOrderInfo)
  }

  override fun loadData() {
    // Adjust-resize lets the window shrink when the keyboard opens, so the invoice inputs near the
    // bottom stay reachable.
    activity?.let { it.window?.let { it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) } }
    // Click listeners are bound only here, once per load; the refresh methods rebind only the
    // dialog callbacks.
    bindClickListeners()
    initInvoiceView()
  }

  override fun onRetry() {
    super.onRetry()
    refreshAll()
  }

  /**
   * Insurance data is seeded from the order as soon as the presenter exists, before any view
   * callback can ask hasRecommendInsurance.
   */
  protected fun createOrderPayPresenter(): OrderPayPresenter {
    return OrderPayPresenter(this).apply {
      initInsuranceData(mAct.userOrderInfo)
    }
  }

  override fun getPresenter() = mPresenter as OrderPayPresenter
  override fun createPresenter(): BasePresenter<*> {
    return createOrderPayPresenter()
  }

  override fun getOrderNo(): String {
    // Returns the departure date string currently held by the calendar view.
    return requireView().findViewById<OrderPayCalendarView>(R.id.depart_calendar_view).departDate
  }

  /**
   * Holiday dates come only from a ManageInfoActivity host; any other host gives an empty list, so
   * the calendar marks no holidays.
   */
  override fun getDateList(): ArrayList<String> =
      if (mAct is ManageInfoActivity) {
        (mAct as ManageInfoActivity).holidayDates()
      } else {
        ArrayList()
      }

  override fun getOverdueDialog(): IInterviewDateOverdueDialogView = mInterviewDateOverdueDialog

  /**
   * Payment counts as enabled exactly when the invoice view reports an invoice header.
   */
  override fun isPayEnabled() = requireView().findViewById<IssueInvoiceContentView>(R.id.issue_invoice_content).hasInvoiceHeader()
  /**
   * Reports true exactly when the invoice view holds a taxpayer number.
   */
  override fun isAgreementChecked(): Boolean = requireView().findViewById<IssueInvoiceContentView>(R.id.issue_invoice_content).hasTaxpayerNumber()
  /**
   * True while either slide-in panel is mid-animation; togglePayDetailPanel uses this to avoid
   * starting a second animation.
   */
  private fun isAnyPanelShowing(): Boolean {
    return requireView().findViewById<PayDetailDialog>(R.id.pay_detail_dialog).isAnimating || requireView().findViewById<BalanceInputDialog>(R.id.balance_input_dialog).isAnimating
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // Guarded because onCreateView can run again on the same instance (for example, coming back
    // from the back stack), and EventBus throws if a subscriber registers twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this)
    }
    return super.onCreateView(inflater, container, savedInstanceState)
  }

  override fun onResume() {
    super.onResume()
    // Title, back button and keyboard handling are set only while this fragment is the page shown
    // (the pager also resumes its neighbours). Data is reloaded only when loadPager state is 1.
    if (mAct.isFragmentVisible(this)) {
      mAct.titleBar?.setTitleText(getString(R.string.order_pay))
      mAct.titleBar?.setLeftVisible(false)
      mAct.setClickHideKeyBoard(false)
      if (getLoadPager().curState == 1) {
        refreshOrderInfo()
        getPresenter().reloadCouponsForProduct(mAct, mAct.userOrderInfo)
      }
    }
  }

  override fun onPause() {
    super.onPause()
    // Restores tap-to-hide-keyboard for the host's other pages and drops any loading indicator
    // this page left up.
    mAct.setClickHideKeyBoard(true)
    mAct.hideLoading()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Unregistering happens in onDestroy, not onDestroyView, so events can still arrive while the
    // view is gone. That is why refreshAll and several helpers check view for null first.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this)
    }
  }

  private fun togglePayDetailPanel() {
    //更新费用详情数据
    val detailDialog = requireView().findViewById<PayDetailDialog>(R.id.pay_detail_dialog)
    val title = ResourceUtils.getString2(R.string.pay_detail_title_text)
    // Fee lines are rebuilt from the current order before any show, so the panel never opens with
    // stale numbers.
    detailDialog.setFeeInfo(title, presenter.buildPayDetails(mAct.userOrderInfo))
    val isChecked = requireView().findViewById<CheckBox>(R.id.is_show_detail_checkbox).isChecked

    // The checkbox is flipped before the animation check, so a tap during an animation still
    // toggles it. payDetailCallback then sets it back to match when the running animation
    // finishes.
    requireView().findViewById<CheckBox>(R.id.is_show_detail_checkbox).isChecked = !isChecked

    if (isAnyPanelShowing()) {
      return
    }

    // Uses the state from before the flip. Example: unchecked and idle → checkbox becomes true and
    // show() runs, and onShow confirms true.
    if (!isChecked) {
      requireView().findViewById<PayDetailDialog>(R.id.pay_detail_dialog).show()
    } else {
      requireView().findViewById<PayDetailDialog>(R.id.pay_detail_dialog).hide()
    }

  }

  private fun toggleBalanceInput() {
    val payModel = PayModel.getInstance()
    // The maximum usable balance depends on the order, the selected coupon, the share reduction
    // and the user's balance (0 while user info is not loaded).
    val maxBalance = payModel.calculateAvailableAmount(mAct.userOrderInfo,getPresenter().getSelectedCoupon(),mAct.userOrderInfo.shareAmount,getPresenter().getUserInfo()?.balance?:0)

    // With nothing usable, tapping the balance row does nothing at all.
    if (maxBalance == 0) return

    if (requireView().findViewById<BalanceInputDialog>(R.id.balance_input_dialog).isInputShown) {
      requireView().findViewById<BalanceInputDialog>(R.id.balance_input_dialog).hideInput()
    } else {
      requireView().findViewById<BalanceInputDialog>(R.id.balance_input_dialog).showInput()
    }
  }

  private fun bindClickListeners() {
    requireView().findViewById<AppCompatTextView>(R.id.care_url).setOnClickListener { getPresenter().openServiceProtocol() }
    //提交
    requireView().findViewById<AppCompatButton>(R.id.next).setOnClickListener {
      // The invoice e-mail is checked first; if it is invalid, only an error toast is shown and
      // the presenter is never reached.
      if (!requireView().findViewById<IssueInvoiceContentView>(R.id.issue_invoice_content).isEmailValid()) {
        showErrorToast("请补全发票信息")
        return@setOnClickListener
      }
      presenter.payBtnClick(mAct, mAct.userOrderInfo, requireView().findViewById(R.id.issue_invoice_content))
    }
    //优惠券使用
    requireView().findViewById<RelativeLayout>(R.id.coupon_click_container).setOnClickListener {
      // The coupon picker gets the full coupon list and the order id.
      CouponListActivity.startForSelection(mAct, getPresenter().getCoupons(), mAct.userOrderInfo.userOrderId)
    }
    //余额使用
    requireView().findViewById<RelativeLayout>(R.id.balance_info_container).setOnClickListener {
      toggleBalanceInput()
    }
    //费用明细
    requireView().findViewById<LinearLayout>(R.id.detail_click_container).setOnClickListener { togglePayDetailPanel() }
  }

  /**
   * Runs the same steps as refreshAll, except the view guard, the courier row and the insurance
   * row.
   */
  override fun getFragHandler() {
    refreshOrderInfo()
    refreshCouponInfo()
    hidePayDialog()
    listenDetailContainerLayout()
    bindPayDetailCallback()
    bindBalanceListener()
  }

  /**
   * 刷新订单数据
   */
  override fun refreshAll() {
    // Event handlers can call this after the view is destroyed, so there is nothing to redraw
    // then.
    if (view == null) return
    // Order info runs first because it stores the address in the presenter and redraws the
    // applicants. Coupons and balance follow, and both read presenter state that the later steps'
    // totals depend on.
    refreshOrderInfo()
    refreshCouponInfo()
    hidePayDialog()
    listenDetailContainerLayout()
    bindPayDetailCallback()
    bindBalanceListener()
    getLoadView()
    refreshInsuranceInfo()
  }

  private fun refreshInsuranceInfo() {
    // The insurance row is bound only when the presenter recommends insurance; otherwise it is
    // just hidden, with no rebinding.
    if(presenter.hasRecommendInsurance()){
        requireView().findViewById<InsuranceInfoView>(R.id.insurance_info_view).visibility=View.VISIBLE
        navigateToOrder()
    }else{
        requireView().findViewById<InsuranceInfoView>(R.id.insurance_info_view).visibility=View.GONE
    }
  }

  override fun getLoadView() {
    // The courier pickup row appears only when the presenter finds a qualified applicant on the
    // order.
    if (getPresenter().hasQualifiedApplicant(mAct.userOrderInfo)) {
      showSfServiceItem()
    } else {
      requireView().findViewById<SFServiceItemView>(R.id.sf_service_item_view).visibility = View.GONE
    }
  }

  override fun applyPendingState() {
    val userOrder = mAct.userOrderInfo
    // Reuses the cached earliestDate, which may still be null if no earliest date has been
    // reported.
    requireView().findViewById<OrderPayCalendarView>(R.id.depart_calendar_view).setData(userOrder.departDate, userOrder.getVisaPeriodDays, userOrder.visaForm, mAct.userOrderInfo.needDays, getDateList(),earliestDate)
  }

  override fun navigateToOrder() {
    // Binding happens only when the product carries insurance; otherwise the view keeps whatever
    // it last showed.
    if (presenter.getVisaProduct()?.productInsurance!=null){
      requireView().findViewById<InsuranceInfoView>(R.id.insurance_info_view).setData(mAct.userOrderInfo,presenter.getVisaProduct()!!.productInsurance!!,presenter.getOnResumeCallbackList2())
      requireView().findViewById<InsuranceInfoView>(R.id.insurance_info_view).setOnTitleClickListener(insuranceTitleClickListener)
    }

  }

  override fun showEarliestDate(earliestDate: VisaProductEarliestDate) {
    updateCalendar(earliestDate)
  }

  private fun showSfServiceItem() {
    // Looked up through view? so a call after the view is destroyed returns quietly instead of
    // throwing.
    val sfServiceItemView = view?.findViewById<SFServiceItemView>(R.id.sf_service_item_view)
    if (sfServiceItemView == null) return
    sfServiceItemView.visibility = View.VISIBLE
    sfServiceItemView.bindPickup(mAct.userOrderInfo, mAct.userOrderInfo.firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime)
    sfServiceItemView.bindOrder(mAct.userOrderInfo)
    // The click callback is reattached on every bind, so the row always reports to this fragment's
    // mSfOrderPayClick.
    sfServiceItemView.setSfServicePayClick(mSfOrderPayClick)
  }

  private val mSfOrderPayClick: SFServiceItemView.SfOrderPayClick by lazy {
    object : SFServiceItemView.SfOrderPayClick {
      override fun sfServiceItemClick(selectSfServiceCheckBox: AppCompatCheckBox, selected: Boolean) {
        handleSfServiceItemTap()
      }

      override fun sfServiceInfoClick() {
        // With no pickup awaiting collection or time selection, a fresh pickup screen opens;
        // otherwise the presenter handles the existing pickup.
        if (null == mAct.userOrderInfo.firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime) {
          SFOrderPickUpAct.launchPickup(mAct, mAct.userOrderInfo, false)
        } else {
          getPresenter().launchPickup(mAct, mAct.userOrderInfo)
        }
      }


    }
  }

  private fun handleSfServiceItemTap() {
    // There are three cases. If pickup is needed and one exists, the row expands. If pickup is
    // needed and none exists, the pickup screen opens. If pickup is not needed, the row shows its
    // tip with 300. In every case the total is recomputed afterwards.
    if (mAct.userOrderInfo.needPickup == 1) {
      if (null != mAct.userOrderInfo.firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime) {
        LogUtils.d(TAG, "sfServiceItemClick: setViewToSfServiceInfoContainer")
        requireView().findViewById<SFServiceItemView>(R.id.sf_service_item_view).expand()
      } else {
        LogUtils.d(TAG, "sfServiceItemClick: startActivityNormal")
        SFOrderPickUpAct.launchPickup(mAct, mAct.userOrderInfo, false)
      }
    } else {
      requireView().findViewById<SFServiceItemView>(R.id.sf_service_item_view).setViewToTip(300)
    }
    onPayFailed()
  }

  override fun refreshOrderInfo() {
    // The root layout is looked up through view? so this is a no-op before the view exists or
    // after it is destroyed.
    if (view?.findViewById<RelativeLayout>(R.id.view_order_pay) == null) return
    applyAddress(presenter.getSelectedAddress())
    addApplicantHolder()
    // The request is asynchronous. The calendar is only redrawn when showEarliestDate later
    // delivers the result to updateCalendar.
    presenter.loadEarliestDepartDate(mAct.userOrderInfo.userOrderId)
    onPayFailed()
  }

  private fun updateCalendar(earliestDate: VisaProductEarliestDate) {
    this.earliestDate = earliestDate
    val order = mAct.userOrderInfo
    requireView().findViewById<OrderPayCalendarView>(R.id.depart_calendar_view).setData(order.departDate, order.getVisaPeriodDays, order.visaForm, order.needDays, getDateList(),earliestDate)
  }

  /**
   * True only when pickup is needed and a pickup is awaiting collection or time selection.
   */
  override fun isDateValid(): Boolean = mAct.userOrderInfo.needPickup == 1 && null != mAct.userOrderInfo.firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime

  /**
   * 申请人重新选择日期
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun subscribeMultiDateSelectEvent(event: MultiSelectDateAct.MultiDateSelectEvent) {
    // Events with dataForUi 2 are skipped. For the rest, selectCalendarDayList must be non-null or
    // the !! throws NullPointerException.
    if (event.dataForUi == 2) return
    getPresenter().onApplicantDateSelected(mAct.userOrderInfo, event.userOrderId, event.applicantIdList, event.selectCalendarDayList!!)
  }

  private fun addApplicantHolder() {
    // A new holder is built on every refresh, and the container is emptied first, so repeated
    // refreshes replace the applicant view instead of stacking copies.
    val applicantInfoHolder = ItemOrderPayApplicantInfoHolder(mAct)
    val holderView = applicantInfoHolder.mHolderView
    applicantInfoHolder.bindOrder(mAct.userOrderInfo)
    requireView().findViewById<ContentFrameLayout>(R.id.order_container).removeAllViews()
    requireView().findViewById<ContentFrameLayout>(R.id.order_container).addView(holderView)
  }

  private fun listenDetailContainerLayout() {
    val detailClickContainer: LinearLayout = requireView().findViewById<LinearLayout>(R.id.detail_click_container)
    // Each call adds a one-shot listener that removes itself after its first layout pass. Because
    // the width is taken only while still 0, later calls keep the first measurement.
    detailClickContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
      override fun onGlobalLayout() {
        if (detailContainerWidth == 0) {
          detailContainerWidth = requireView().findViewById<LinearLayout>(R.id.detail_click_container).measuredWidth
        }

        removeGlobalLayoutListener(this, requireView().findViewById(R.id.detail_click_container))
      }
    })
  }

  override fun showPayDialog() {
    // The price is set before show() so the dialog opens with the current total.
    mPayDialog.setPayPrice(getPresenter().calcPayAmount(mAct.userOrderInfo))
    mPayDialog.show()
  }

  private fun bindPayDetailCallback() {
    requireView().findViewById<PayDetailDialog>(R.id.pay_detail_dialog).setAnimationCallback(payDetailCallback)
  }

  private fun bindBalanceListener() {
    requireView().findViewById<BalanceInputDialog>(R.id.balance_input_dialog).setUseBalanceClickListener(useBalanceClickListener)
  }

  private fun initInvoiceView() {
    // Gives the invoice view the page's NestedScrollView, then its tip text from the order.
    requireView().findViewById<IssueInvoiceContentView>(R.id.issue_invoice_content).setScrollView(requireView().findViewById<NestedScrollView>(R.id.nsv))
    requireView().findViewById<IssueInvoiceContentView>(R.id.issue_invoice_content).setInvoiceTipDesc(mAct.userOrderInfo.invoiceDesc)
  }

  /**
   * 刷新优惠券信息
   */
  private fun refreshCouponInfo() {
    val userCoupons = getPresenter().getCoupons()

    // With coupons present, the count label shows the list size. The amount label appears only for
    // a selected coupon with a non-zero amount: for example, couponAmount 500 is passed to
    // FloatUtils.format as 5.0f.
    if (userCoupons != null && !userCoupons.isEmpty()) {
      requireView().findViewById<AppCompatTextView>(R.id.useage_coupon_count).text = getString(R.string.useage_coupon_count_text_with_bracket, userCoupons.size.toString())
      val coupon = getPresenter().getSelectedCoupon()
      if (coupon == null) {
        requireView().findViewById<AppCompatTextView>(R.id.coupon_amount_tv).visibility = View.INVISIBLE
      } else if (0 == coupon.couponAmount) {
        requireView().findViewById<AppCompatTextView>(R.id.coupon_amount_tv).visibility = View.INVISIBLE
      } else {
        requireView().findViewById<AppCompatTextView>(R.id.coupon_amount_tv).visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.coupon_amount_tv).text = getString(R.string.munus_price_show,
            FloatUtils.format(coupon.couponAmount / 100f))
      }
    } else {
      // A null or empty list shows a count of 0 and hides the amount.
      requireView().findViewById<AppCompatTextView>(R.id.useage_coupon_count).text = getString(R.string.useage_coupon_count_text_with_bracket, 0.toString())
      requireView().findViewById<AppCompatTextView>(R.id.coupon_amount_tv).visibility = View.INVISIBLE
    }
    onPayFailed()
  }

  override fun onPayFailed() {
    // Recomputes the total from the presenter. Amounts are held in hundredths, so 12345 is
    // formatted as 123.45f. Nearly every state change in this fragment ends by calling this.
    requireView().findViewById<TextView>(R.id.total_pay_fee).text = getString(R.string.price_show,
        FloatUtils.format(getPresenter().calcPayAmount(mAct.userOrderInfo) / 100f))
  }

  private fun updateCouponDisplay(userCoupons: List<Coupon>?) {
    val coupon = getPresenter().getSelectedCoupon()
    if (coupon == null) {
      requireView().findViewById<AppCompatTextView>(R.id.coupon_amount_tv).visibility = View.INVISIBLE
    } else if (0 == coupon.couponAmount) {
      requireView().findViewById<AppCompatTextView>(R.id.coupon_amount_tv).visibility = View.INVISIBLE
    } else {
      requireView().findViewById<AppCompatTextView>(R.id.coupon_amount_tv).visibility = View.VISIBLE
      requireView().findViewById<AppCompatTextView>(R.id.coupon_amount_tv).text = getString(R.string.munus_price_show,
          FloatUtils.format(coupon.couponAmount / 100f))
    }
    // Unlike refreshCouponInfo, only a null list clears the selected coupon. It also uses the
    // count string without brackets and writes a zero amount, while an empty list keeps the
    // bracketed count.
    if (userCoupons != null) {
      requireView().findViewById<AppCompatTextView>(R.id.useage_coupon_count).text = getString(R.string.useage_coupon_count_text_with_bracket, userCoupons.size.toString())
    } else {
      getPresenter().selectCoupon(null)
      requireView().findViewById<AppCompatTextView>(R.id.useage_coupon_count).text = getString(R.string.useage_coupon_count_text, 0.toString())
      requireView().findViewById<AppCompatTextView>(R.id.coupon_amount_tv).text = getString(R.string.munus_price_show, FloatUtils.format(0f))
    }
    onPayFailed()
  }

  override fun hidePayDialog() {
    // This redraws the balance row. It hides the entry arrow and the amount when no balance can be
    // used, and it limits the input dialog to the computed maximum.
    val maxBalance = getPresenter().calcMaxBalance(mAct.userOrderInfo)
    if (maxBalance == 0) {
      hideBalanceEntry()
      requireView().findViewById<AppCompatTextView>(R.id.use_balance_price_tv).visibility = View.INVISIBLE
      // The used amount is written in both branches and again at the end, so the label always
      // matches userOrderInfo.balanceAmount.
      requireView().findViewById<AppCompatTextView>(R.id.use_balance_price_tv).text = getString(R.string.munus_price_show, FloatUtils.format(mAct.userOrderInfo.balanceAmount / 100f))
    } else {
      requireView().findViewById<AppCompatTextView>(R.id.use_balance_price_tv).visibility = View.VISIBLE
      showBalanceEntry()
      requireView().findViewById<AppCompatTextView>(R.id.use_balance_price_tv).text = getString(R.string.munus_price_show, FloatUtils.format(mAct.userOrderInfo.balanceAmount / 100f))
    }
    requireView().findViewById<BalanceInputDialog>(R.id.balance_input_dialog).setMaxUseBalance(maxBalance)
    // Until user info has loaded the balance reads 0, as in calcMaxBalance.
    requireView().findViewById<AppCompatTextView>(R.id.balance_all_price_tv).text = getString(R.string.all_balance_text, FloatUtils.format((getPresenter().getUserInfo()?.balance ?: 0) / 100f))
    requireView().findViewById<AppCompatTextView>(R.id.use_balance_price_tv).text = getString(R.string.munus_price_show, FloatUtils.format(mAct.userOrderInfo.balanceAmount / 100f))
  }

  fun hideBalanceEntry() {
    requireView().findViewById<AppCompatImageView>(R.id.balance_entry_iv).visibility = View.INVISIBLE
  }

  fun showBalanceEntry() {
    requireView().findViewById<AppCompatImageView>(R.id.balance_entry_iv).visibility = View.VISIBLE
  }

  ///////////////////////////////////////////////////////////////////////////
  // event handler
  ///////////////////////////////////////////////////////////////////////////
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun subscribeSFDoor2DoorInfoEvent(event: SFOrderPickInfoEvent) {
    getPresenter().onSfOrderPickInfo(mAct.userOrderInfo, event)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun subscribeTripInfoDateSelectEvent(event: SingleDateSelectEvent) {
    getPresenter().onSingleDateSelected(mAct.userOrderInfo, event)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun subscribeOrderInsuranceSubmitSuccessEvent(event: FillInsuranceInfoRefreshEvent) {
    getPresenter().onFillInsuranceInfoRefresh(mAct.userOrderInfo, event)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun subscribeRefreshViewEvent(event: RefreshOrderPayEvent) {
    // Every instance of this page receives the event, so only the one showing the same order
    // refreshes.
    if (event.userOrder.userOrderId != mAct.userOrderInfo.userOrderId) return
    refreshAll()
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun subscribeRefreshOrderPickupFeeEvent(event: SFOrderPickupPresenter.RefreshOrderPickUpFeeEvent) {
    // Fee updates apply only when the order already has a pickup awaiting collection or time
    // selection.
    if (null == mAct.userOrderInfo.firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime) return
    // A null supplier address in the event leaves the order's current one in place.
    if (event.supplierAddress != null) {
      mAct.userOrderInfo.supplierAddress = event.supplierAddress
    }
    // The four fields are copied into the existing pickup object rather than replacing it, so
    // anything already holding that object sees the new values.
    mAct.userOrderInfo.firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime?.let {
      it.pickupType = event.orderPickup.pickupType
      it.pickupAmount = event.orderPickup.pickupAmount
      it.address = event.orderPickup.address
      it.pickupTime = event.orderPickup.pickupTime
    }
    view?.findViewById<SFServiceItemView>(R.id.sf_service_item_view)?.bindOrder(mAct.userOrderInfo)
    refreshAll()
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun subscribeAddressEvent(event: AddressEvent<*>) {
    LogUtils.d(TAG, "getAddressEvent: " + event.type)
    // Type 1 clears the address, type 2 selects event.obj, and type 3 clears it only if it is the
    // selected one; other types are ignored. For types 2 and 3, obj must be an Address or the cast
    // throws.
    if (event.type == 1) {
      getPresenter().clearAddress()
    } else {
      if (event.type == 2) {
        getPresenter().setSelectedAddress(event.obj as Address)
      } else {
        if (event.type == 3) {
          getPresenter().clearAddressIfSelected(event.obj as Address)
        }
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun subscribeCouponSelected(event: CouponEvent<List<Coupon>>) {
    // Only event 1 is handled. The steps run in this order: store the coupons, redraw them, reset
    // the used balance to 0, reapply the share reduction against the new coupon's deduction, then
    // redraw the balance row with its new maximum.
    if (event.event == 1) {
      LogUtils.d(TAG, "getCouponSelected: event->" + event.obj)
      getPresenter().setCoupons(event.obj as ArrayList<Coupon>)
      updateCouponDisplay(getPresenter().getCoupons())
      refreshOrderPriceData()
      if (getPresenter().shareFlag == 1) {
        getPresenter().applyShareAmount(mAct.userOrderInfo, PayModel.getInstance().calculateCouponDeduction(mAct.userOrderInfo, getPresenter().getSelectedCoupon()))
      }
      hidePayDialog()
      onPayFailed()
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun subscribeOrderPay(payRequestInfo: PayRequestInfo) {
    // Starts payment with the pay dialog, the order handler and the same 248 used to build
    // mHandler.
    getPresenter().payByType(mAct as BaseActivity, mPayDialog, mHandler, 248, mAct.userOrderInfo)
  }


  ///////////////////////////////////////////////////////////////////////////
  // network
  ///////////////////////////////////////////////////////////////////////////
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun subscribeNetError(error: NetError) {
    // Only errors tagged 28 are shown by this page; errors with any other tag are ignored here.
    if (28 == error.error) {
      showErrorToast(R.string.net_error)
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun subscribeServerError(error: ServerError) {
    if (28 == error.error) {
      showErrorToast(error.msg)
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun subscribeRequestError(error: RequestError<*>) {
    if (28 == error.error) {
      showErrorToast(error.msg)
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun subscribePayEvent(event: PayEvent<PayEvent.PayFunc>) {
    // After this order is paid, the page opens the order detail and finishes the host, so going
    // back does not return to the payment page.
    if (event.event == 97 && event.mT == PayEvent.PayFunc.sPayForOrder) {
      OrderDetailActivity.start(mAct, mAct.userOrderInfo.userOrderId)
      mAct.finish()
    }
  }

  private fun applyAddress(address: Address?) {
    // The add/change callback is reattached on each call. A null address shows the add prompt;
    // otherwise the address is stored in the presenter, shown, and its e-mail is copied into the
    // invoice view.
    requireView().findViewById<OrderPayAddressSelectView>(R.id.address_select_view).setAddAddressCallback(mAddAddressCallback)
    if (address == null) {
      requireView().findViewById<OrderPayAddressSelectView>(R.id.address_select_view).showAddAddressView()
    } else {
      getPresenter().setSelectedAddress(address)
      requireView().findViewById<OrderPayAddressSelectView>(R.id.address_select_view).showSelectedAddress(address)
      requireView().findViewById<IssueInvoiceContentView>(R.id.issue_invoice_content).setInvoiceEmail(address.email)
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // 169 is the request code mAddAddressCallback passes to openAddressList. An OK result with no
    // Intent makes the !! throw.
    if (resultCode == Activity.RESULT_OK && requestCode == 169) {
      applyAddress(data!!.getSerializableExtra("ADDRESS_SELECTED") as Address)
    }
  }

  private fun refreshOrderPriceData() {
    // Drops any balance the user entered by applying 0 through the presenter.
    getPresenter().applyBalance(mAct.userOrderInfo, 0)
  }

  private val mAddressEmailInfoPromptDialog: PdvDialog by lazy {
      PdvDialog.PdvDialogBuilder(mAct)
          .title(R.string.tip)
          .content(ResourceUtils.getString2(R.string.please_input_email_address))
          .canOutSizeClickCancel(false)
          .confirmClickListener("补充邮箱",
                                object : PdvDialog.OnPdvDialogClickListener {
                                  override fun click(dialog: PdvDialog?) {
                                    getPresenter().openEditAddress(mAct)
                                  }
                                }

                               )
          .showCancelBtn(true)
          .create()
  }


  private val mAddAddressCallback: OrderPayAddressSelectView.AddAddressCallback by lazy {
    object : OrderPayAddressSelectView.AddAddressCallback {
      override fun onAddAddressClick() {
        // Adding and changing both open the same address list with request code 169, so the result
        // always comes back through onActivityResult.
        getPresenter().openAddressList(activity!!, this@OrderPayFrag, 169)
      }

      override fun onChangeAddressClick() {
        getPresenter().openAddressList(activity!!, this@OrderPayFrag, 169)
      }

    }
  }

  private val payDetailCallback: PayDetailDialog.AnimationCallback by lazy {
    // Keeps the detail checkbox matching the panel once each animation ends, including animations
    // started from canPopBackStack.
    object : PayDetailDialog.AnimationCallback {
      override fun onShow() {
        requireView().findViewById<CheckBox>(R.id.is_show_detail_checkbox).isChecked = true
      }

      override fun onHide() {
        requireView().findViewById<CheckBox>(R.id.is_show_detail_checkbox).isChecked = false
      }

    }
  }

  private val insuranceTitleClickListener: InsuranceInfoView.OnTitleClickListener by lazy {
    object : InsuranceInfoView.OnTitleClickListener {
      override fun onTitleClick(isInsuranceSelect: Boolean) {
        // Toggling insurance changes the price, so the total is recomputed.
        onPayFailed()
      }
    }
  }
  /**
   * 返回键处理：依次关闭余额输入框、费用明细和支付弹窗
   */
  override fun canPopBackStack(): Boolean {
    // Each check uses view? first, so a back press after the view is destroyed falls through to
    // the parent. Returning true consumes the press, so each press closes only one layer.
    if (view?.findViewById<BalanceInputDialog>(R.id.balance_input_dialog) != null && requireView().findViewById<BalanceInputDialog>(R.id.balance_input_dialog).isInputShown) {
      requireView().findViewById<BalanceInputDialog>(R.id.balance_input_dialog).hideInput()
      return true
    }
    if(view?.findViewById<CheckBox>(R.id.is_show_detail_checkbox)!=null&&requireView().findViewById<CheckBox>(R.id.is_show_detail_checkbox).isChecked){
      requireView().findViewById<PayDetailDialog>(R.id.pay_detail_dialog).hide()
      return true
    }
    if (mPayDialog.isShowing) {
      mPayDialog.dismiss()
      return true
    }
    return super.canPopBackStack()
  }

  override fun refreshPayState() {
    // Puts the address area back into its add-address state.
    requireView().findViewById<OrderPayAddressSelectView>(R.id.address_select_view).showAddAddressView()
  }

  /**
   * 监听余额使用点击
   */
  private val useBalanceClickListener = object : BalanceInputDialog.UseBalanceClickListener {
    override fun onUseBalance(userBalance: EditText?, newUsedBalance: String?) {
      getPresenter().applyBalanceInput(mAct.userOrderInfo, userBalance!!, newUsedBalance!!, requireView().findViewById<BalanceInputDialog>(R.id.balance_input_dialog)!!)
    }

  }

  private val mPlatformActionListener: PlatformActionListener by lazy {
    object : PlatformActionListener {
      /**
       * A completed share closes the pay dialog and sets shareFlag to 1. From then on,
       * subscribeCouponSelected reapplies the share reduction whenever the coupon changes. The
       * balance is reset, then the total and balance row are redrawn, and the dialog is told the
       * reduction and its share button is hidden.
       */
      override fun onComplete(platform: Platform, action: Int, hashMap: HashMap<String, Any>) {
        mPayDialog.dismiss()
        getPresenter().shareFlag = 1
        showSuccessToast(ResourceUtils.getString2(R.string.share_success))
        refreshOrderPriceData()
        getPresenter().applyShareAmount(mAct.userOrderInfo, PayModel.getInstance().calculateCouponDeduction(mAct.userOrderInfo, getPresenter().getSelectedCoupon()))
        onPayFailed()
        hidePayDialog()
        mPayDialog.showReducePrice(mAct.userOrderInfo.shareAmount)
        mPayDialog.hideWxShare()
      }

      override fun onError(platform: Platform, action: Int, throwable: Throwable) {
        showErrorToast(ResourceUtils.getString2(R.string.share_error))
      }

      override fun onCancel(platform: Platform, action: Int) {
        showErrorToast(ResourceUtils.getString2(R.string.share_cancel))
      }

    }
  }

  companion object {
    private val TAG = OrderPayFrag::class.java.getSimpleName()
  }

  /**
   * Posted to ask every payment page showing this order to run refreshAll;
   * subscribeRefreshViewEvent ignores other order ids.
   */
  class RefreshOrderPayEvent(val userOrder: UserOrder)
}

/*
 * Binds home-page order cards and a trailing refresh entry in a multi-type RecyclerView list, and
 * sends every click to HomePresenter. For type 10 items, bindItem reads a UserOrder. It fills the
 * title, applicant summary, schedule title, a styled visa-date line and an optional tip, then
 * picks one action button through getOperateClickType. The button and the whole card both call
 * presenter.onOrderOperate, and the card always passes DETAIL. Type 11 items only wire a click
 * that calls presenter.refreshMain. The helper methods only read the order and keep no state
 * between bindings.
 */
package com.caltarel.ui.fragment.homepager

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TextUtil
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.base.config.constants.TimeFormat
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.mvp.presenter.home.HomePresenter
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.data.ApplicantUtils
import com.caltarel.utils.data.UserOrderUtils

class HomePageOrderRvAdapter(
  private var presenter: HomePresenter,
  orders: MutableList<HomePageOrderRvItem<Any?>>?
) : BaseMultiItemQuickAdapter<HomePageOrderRvItem<Any?>, BaseViewHolder>(
  orders
) {
  /**
   * Each item's type value must match one of these registrations: 10 maps to the order card layout
   * and 11 to the horizontal more layout.
   */
  init {
    addItemType(10, R.layout.item_home_page_order_v3)
    addItemType(11, R.layout.item_horizontal_more)
  }

  override fun convert(
    helper: BaseViewHolder?,
    item: HomePageOrderRvItem<Any?>?
  ) {
    // The base adapter passes nullable arguments; both are asserted non-null, so a null holder or
    // item throws here.
    bindItem(helper!!, item!!)
  }

  protected fun bindItem(helper: BaseViewHolder, item: HomePageOrderRvItem<Any?>) {
    when (item.type) {
      10 -> {
        // Type 10 items must carry a UserOrder in data, or this cast fails.
        val order = item.data as UserOrder
        //1 or 2 标题
        helper.getView<TextView>(R.id.product_name_tv).text = order.country + "-" + order
            .visaType
        //3.申请人
        helper.getView<TextView>(R.id.applicant_info_tv).text = getApplicantSummary(order)
        //4.1 状态
        val orderScheduleStatusTv =
          helper.getView<TextView>(R.id.order_schedule_status_tv)
        // A missing schedule or title shows an empty status instead of null.
        val orderScheduleTitle =
          (order.orderSchedule?.title)?:""
        orderScheduleStatusTv.text = orderScheduleTitle

        //4.2 预估 或者 预定 出签时间
        val toSignTimeTv = helper.getView<TextView>(R.id.to_sign_time_tv)
        // The tips icon is set as the end drawable only while the presenter reports the schedule
        // unfinished; passing 0 clears it, which matters because views are recycled.
        toSignTimeTv.setCompoundDrawablesWithIntrinsicBounds(
          0, 0, if (presenter.isScheduleFinished(order)) 0 else R.drawable.icon_home_order_tips, 0
        )
        toSignTimeTv.text = buildVisaStatusText(order)
        //4.3 点击可查看的时间说明
        toSignTimeTv.setOnClickListener {
          presenter.showVisaTimeDes(order)
        }
        //5.产品预估时效
        if (TextUtil.isEmpty(getSignTimeTip(order))) {
          helper.getView<TextView>(R.id.sign_time_tip_tv).visibility = View.GONE
        } else {
          helper.getView<TextView>(R.id.sign_time_tip_tv).visibility = View.VISIBLE
          helper.getView<TextView>(R.id.sign_time_tip_tv).text = getSignTimeTip(order)
        }

        //6.2 可点击按钮
        val orderOperateBtn = helper.getView<TextView>(R.id.order_operate_btn)
        val type = getOperateClickType(order)
        // Visibility is reset to VISIBLE before the switch because a recycled view may still be
        // INVISIBLE from an order that got NONE.
        orderOperateBtn.visibility = View.VISIBLE
        when (type) {
          OrderOperateClickType.NONE -> orderOperateBtn.visibility =
            View.INVISIBLE
          OrderOperateClickType.DETAIL -> orderOperateBtn.text = "查看详情"
          OrderOperateClickType.SEND_DATA -> orderOperateBtn.text = "寄送资料"
          OrderOperateClickType.PICKUP_DYNAMIC_INFO -> orderOperateBtn.text = "查看取件动态"
          OrderOperateClickType.PICK_SF_TIME -> orderOperateBtn.text = "选择取件时间"
          OrderOperateClickType.EXPRESS -> orderOperateBtn.text = "查看物流"
          OrderOperateClickType.PAY -> orderOperateBtn.text = "立即支付"
          OrderOperateClickType.INTERVIEW_NOTICE -> orderOperateBtn
              .text = "查看赴馆通知"
          OrderOperateClickType.ORDER_FEE_PAYABLE -> orderOperateBtn.text =
            ResourceUtils.getString2(R.string.order_fee_payable)
        }
        // The listener captures the type computed in this bind, so a click sends that type until
        // the row is bound again.
        orderOperateBtn.setOnClickListener {
          presenter.onOrderOperate(
            order,
            type
          )
        }

        //7. 进入详情页
        helper.itemView.setOnClickListener {
          presenter.onOrderOperate(
            order,
            OrderOperateClickType.DETAIL
          )
        }
      }

      // Type 11 items use no data; the click area only asks the presenter to refresh the main
      // page.
      11 -> helper.getView<View>(R.id.click_area).setOnClickListener {
        presenter
            .refreshMain()
      }
    }
  }

  /**
   * 是否存在满足赴馆通知条件的申请人
   */
  private fun hasEligibleApplicant(order: UserOrder): Boolean {
    // Without an interview or delivery requirement no applicant qualifies, and the non-null
    // assertion on applicantList below is never reached.
    if (!UserOrderUtils.hasInterviewOrDelivery(order)) {
      return false
    }

    // Once the guard passes, applicantList must be non-null or this throws.
    with(order.applicantList!!) {
      return this.any { ApplicantUtils.isPendingInterview(it) }
    }
  }

  /**
   * 根据订单进度获取操作按钮的类型
   */
  private fun getOperateClickType(order: UserOrder): OrderOperateClickType {
    // An outstanding price difference takes precedence over any schedule state; after that, a null
    // schedule yields NONE before the stage switch.
    if (order.unpaidPriceDiff != null) {
      return OrderOperateClickType.ORDER_FEE_PAYABLE
    }
    if (order.orderSchedule == null) {
      return OrderOperateClickType.NONE
    }
    when (order.orderSchedule!!.scheduleX) {
      4, 5 -> {
        //赴馆
        return if (hasEligibleApplicant(order))
          OrderOperateClickType.INTERVIEW_NOTICE else OrderOperateClickType.DETAIL
      }
      // Stage 8 gives EXPRESS for any status other than 0, including a null status, and DETAIL
      // only for exactly 0.
      8 -> return if (order.orderSchedule?.status != 0) OrderOperateClickType.EXPRESS else
        OrderOperateClickType
          .DETAIL
      1 -> return OrderOperateClickType.PAY
      9 ->
        return OrderOperateClickType.NONE
      // Stage 2 checks pickup first: a waiting pickup with an empty pickupTime asks for a time to
      // be chosen, and any other pickup case shows pickup progress; without pickup it falls
      // through to the supplier address checks.
      2 -> {
        if (order.isOrderPickupAndNoCancel) {
          val orderPickup = order.firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime
          return if (orderPickup != null && TimeFormat.isEmptyDate(orderPickup.pickupTime))
            OrderOperateClickType.PICK_SF_TIME
          else
            OrderOperateClickType
                .PICKUP_DYNAMIC_INFO
        }
        // Example: a null supplierAddress with orderStatus 4 gives NONE; with an address and
        // schedule status 0 the result is SEND_DATA.
        return when {
          order.supplierAddress == null->
            if (order.orderStatus == 4)
              OrderOperateClickType.NONE
            else
              OrderOperateClickType.DETAIL
          order.orderSchedule?.status == 0 -> {
            OrderOperateClickType.SEND_DATA
          }
          else -> {
            OrderOperateClickType.DETAIL
          }
        }
      }
      else -> return OrderOperateClickType.DETAIL
    }
  }

  /**
   * 获取签证时长提示
   */
  private fun getSignTimeTip(order: UserOrder): CharSequence {
    // A null schedule, like schedules not listed, falls
    // through to the remainingDays checks.
    when (order.orderSchedule?.scheduleX) {
      // These stages never show a tip, while stages 2 and 3 always show one of two fixed hints,
      // chosen by whether an interview or delivery is needed.
      0, 1, 7, 8, 9 -> return ""
      2, 3 -> {
        if (order.needInterview > 0 || order.needDelivery > 0)
          return "预约成功后即可预估出签时间"
        return "送签后即可预估出签时间"
      }
    }
    // A negative remainingDays shows the order's own tips text; otherwise a missing visaDate falls
    // back to the same two hints, and a known date shows nothing.
    if (order.remainingDays < 0) {
      return order.tips
    } else if (TextUtil.isEmpty(order.visaDate)) {
      if (order.needInterview > 0 || order.needDelivery > 0)
        return "预约成功后即可预估出签时间"
      return "送签后即可预估出签时间"
    }
    return ""
  }

  /**
   * 获取申请人摘要信息
   * 如果有1位申请人，返回[name]
   * 如果有n位申请人，返回[name]等共n人
   * 如果无申请人，返回空文本
   */
  private fun getApplicantSummary(order: UserOrder): String {
    // Example: three applicants give the first applicant's name followed by the total-count suffix
    // with 3.
    if (order.applicantList == null) return ""
    with(order.applicantList!!) {
      return when {
        this.isEmpty() -> ""
        this.size == 1 -> this[0].applicantName
        else -> "${this[0].applicantName}等共${this.size}人"
      }
    }
  }

  /**
   * 出签状态加出签日期的富文本
   */
  private fun buildVisaStatusText(order: UserOrder): SpannableStringBuilder {
    // The date part comes from formatVisaDate, so it reads ?月?日 whenever no date can be derived.
    val visaDate = formatVisaDate(order)
    val spanUtils = SpanUtils()
    // visaStatus 1 and 2 have their own labels; any other value, including 3, uses the estimated
    // label.
    val statusTitle = when (order.visaStatus) {
      1 -> "出签成功"
      2 -> "拒签"
      else -> "预计出签"
    }
    // SpanUtils applies each style call to the most recent append: the label is 12dp grey, the
    // space stays unstyled, and the date is 16dp in the main color.
    spanUtils.append(statusTitle).setFontSize(SizeUtils.dp2px(12.0f))
        .setForegroundColor(ResourceUtils.getColor2(R.color.app_second_text_gray_color))
        .append(" ").append(visaDate).setFontSize(SizeUtils.dp2px(16.0f))
        .setForegroundColor(ResourceUtils.getColor2(R.color.app_main_color))
    // Strikethrough affects only the last appended segment, the date, and is added only when
    // remainingDays is negative.
    if (order.remainingDays < 0) {
      spanUtils.setStrikethrough()
    }
    return spanUtils.create()
  }

  /**
   * 将签证日期格式化为 x月x日，无法得出时返回 ?月?日
   */
  private fun formatVisaDate(order: UserOrder): String {
    val orderSchedule = order.orderSchedule
    // A null schedule counts as stage 1, so both yield the placeholder, as do visaStatus 3 and an
    // empty visaDate.
    if ((orderSchedule?.scheduleX ?: 1) != 1 && order.visaStatus != 3 &&
        !TextUtil.isEmpty(order.visaDate)) {
      // Expects hyphen-separated year, month and day, and trailing empty parts are dropped; toInt
      // strips leading zeros, so month 05 and day 09 become 5月9日.
      val split = order.visaDate.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
      // Any other part count falls back to the placeholder; a non-numeric part would make toInt
      // throw.
      if (split.size == 3) {
        return "${split[1].toInt()}月${split[2].toInt()}日"
      }
    }
    return "?月?日"
  }

  companion object
}

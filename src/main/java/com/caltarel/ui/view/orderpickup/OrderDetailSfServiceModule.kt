/*
 * A LinearLayout section of an order detail screen for the SF pickup service. setData stores the
 * order, shows or hides the tip icon, fills a one-line summary and rebuilds one
 * OrderDetailSfOrderPickItem row per pickup. Each row's cancel and time-selection clicks are
 * forwarded to this module's listener fields, which are read at click time, so listeners set after
 * setData still receive them. The tip icon opens a dialog built from the stored order, so a tap
 * before setData does nothing.
 */
package com.caltarel.ui.view.orderpickup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.blankj.utilcode.util.LogUtils
import com.caltarel.R
import com.caltarel.base.config.Constants
import com.caltarel.bean.result.user.OrderPickup
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.ui.dialog.CustomContentDialog
import com.caltarel.ui.dialog.SfTipDialogView
import com.caltarel.utils.FloatUtils
import com.caltarel.utils.ResourceUtils
import kotlinx.android.synthetic.main.module_sf_service.view.*

/**
 * @功能:  订单详情中的顺丰上门取资料服务模块
 */
class OrderDetailSfServiceModule : LinearLayout {
    private var cancelSfClickListener: CancelSfClickListener? = null
    private var selectSfTimeClickListener: SelectSfTimeClickListener? = null
    // Order from the last setData call; showSfTipDialog reads it and does nothing while it is
    // null.
    private var userOrder: UserOrder? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.module_sf_service, this)
        sf_tip_img.setOnClickListener { showSfTipDialog() }
    }

    private fun showSfTipDialog() {
        userOrder?.apply {
            val context = context
            val contentView = SfTipDialogView(context)
            // Inside apply, this is the stored UserOrder, so the dialog content is built from that
            // order.
            contentView.setUserOrder(this)
            val customContentDialog = CustomContentDialog(
                    context,
                    contentView)
            customContentDialog.setCustomTitle("顺丰上门取资料服务")
            customContentDialog.show()
        }
    }

    fun setData(userOrder: UserOrder) {
        this.userOrder = userOrder
        userOrder.apply {
            // Status 3 hides the tip icon and, below, switches the summary to the pickup amount
            // instead of a status text.
            if (orderStatus != 3) {
                sf_tip_img.visibility = View.VISIBLE
            } else {
                sf_tip_img.visibility = View.GONE
            }
            // A null list skips the whole block, and an empty list only logs, so in both cases the
            // summary text and the previous rows stay as they were.
            orderPickupList?.apply {
                if (this.isEmpty()) {
                    LogUtils.e("不需要展示 检查外部判断条件是否正确")
                } else {
                    val orderPickup = this[0]
                    if (userOrder.orderStatus == 3) {
                        // The amount is divided by 100f before formatting, e.g. a pickupAmount of
                        // 1250 becomes 12.5 and is then formatted into price_show.
                        sf_service_show_text.text = ResourceUtils.getFormattedString(
                                R.string.price_show,
                                FloatUtils.format(orderPickup.pickupAmount / 100f))
                    } else {
                        // With a single pickup its status text is shown; with two or more the
                        // summary is blanked.
                        if (this.size == 1) {
                            sf_service_show_text.text = Constants.PickupStatus.getStatusText(orderPickup.pickupStatus)
                        } else {
                            sf_service_show_text.text = ""
                        }
                    }
                    // Clearing first keeps repeated setData calls from stacking duplicate rows.
                    sf_orderpick_list.removeAllViews()
                    this.forEachIndexed { index, element ->
                        val item = OrderDetailSfOrderPickItem(context)
                        item.setData(userOrder, element)
                        // Only the last row hides its dashed line, e.g. with 3 pickups rows 0 and
                        // 1 show it and row 2 does not.
                        item.setDashLineVisible(index < this.size - 1)
                        item.setCancelSfClickListener(object : OrderDetailSfOrderPickItem.CancelSfClickListener {
                            override fun onCancel(orderPickup: OrderPickup) {
                                // If no listener has been set, the click is dropped.
                                cancelSfClickListener?.onCancelSfClick(orderPickup)
                            }

                        })
                        item.setSelectSfTimeClickListener(object : OrderDetailSfOrderPickItem.SelectSfTimeClickListener {
                            override fun onTimeSelected(orderPickup: OrderPickup) {
                                selectSfTimeClickListener?.onSelectSfTime(orderPickup)
                            }
                        })
                        sf_orderpick_list.addView(item)
                    }

                }

            }
        }
    }

    fun setCancelSfClickListener(cancelSfClickListener: CancelSfClickListener) {
        this.cancelSfClickListener = cancelSfClickListener
    }

    fun setSelectSfTimeClickListener(selectSfTimeClickListener: SelectSfTimeClickListener) {
        this.selectSfTimeClickListener = selectSfTimeClickListener
    }

    fun interface CancelSfClickListener {
        fun onCancelSfClick(orderPickup: OrderPickup)
    }

    fun interface SelectSfTimeClickListener {
        fun onSelectSfTime(orderPickup: OrderPickup)
    }


}

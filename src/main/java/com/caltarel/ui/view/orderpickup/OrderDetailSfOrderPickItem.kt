/*
 * Shows one courier pickup of an order as an inflated row: address, pickup time, type, an optional
 * status line, and cancel or select-time controls. setData stores the pickup and chooses what is
 * visible from the order status, pickup status and pay status. The click handlers later pass that
 * stored pickup to listeners registered through the two setters. Both cancel controls open the
 * same confirmation dialog before the cancel listener is told.
 */
package com.caltarel.ui.view.orderpickup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltarel.R
import com.caltarel.base.config.Constants
import com.caltarel.base.config.constants.TimeFormat
import com.caltarel.bean.result.user.OrderPickup
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.utils.ResourceUtils

class OrderDetailSfOrderPickItem : RelativeLayout {
    /**
     * Set only by setData. The click paths do nothing until it is non-null.
     */
    private var orderPickup: OrderPickup? = null

    private var selectTimeListener: SelectSfTimeClickListener? = null

    private var cancelListener: CancelSfClickListener? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Inflating into this makes the row's child views available to every later findViewById call.
     * Both cancel controls route to one dialog.
     */
    init {
        View.inflate(context, R.layout.item_sf_orderpick, this)
        findViewById<Button>(R.id.cancel_sf_btn2).setOnClickListener {
            onCancelSfBtn2()
        }
        findViewById<TextView>(R.id.cancel_sf_btn1).setOnClickListener {
            onCancelSfBtn1()
        }
        findViewById<Button>(R.id.select_sf_time_btn).setOnClickListener {
            onSelectTimeClick()
        }
    }

    fun setData(userOrder: UserOrder, orderPickup: OrderPickup) {
        this.orderPickup = orderPickup
        // noTime is true when TimeFormat.isEmptyDate reports no pickup time.
        val noTime = TimeFormat.isEmptyDate(orderPickup.pickupTime)
        // Status 5 shows the waiting-for-date text just like a missing time, even if a time is
        // present.
        val hasSetTime = orderPickup.pickupStatus == 5
        findViewById<TextView>(R.id.sf_address_tv).text = orderPickup.address?.addressForDisplay
        findViewById<TextView>(R.id.sf_time_tv).text = if (hasSetTime || noTime) {
            // 时间未确定
            ResourceUtils.getString2(R.string.wait_select_pickup_date)
        } else {
            // 时间已经确定
            orderPickup.showDate
        }

        findViewById<TextView>(R.id.sf_type_tv).text = orderPickup.pickupType
        // A null pickup list counts as one pickup, which hides the status line in
        // updateStatusView.
        val orderCount = userOrder.orderPickupList?.size ?: 1
        updateStatusView(orderPickup, noTime, orderCount)
        updateButtons(userOrder, orderPickup, noTime)
    }

    private fun updateStatusView(orderPickup: OrderPickup, noTime: Boolean, orderCount: Int) {
        // Checks run in order. A single pickup always hides the status line. With several pickups,
        // statuses 0 and 4 are always shown. Otherwise the line is hidden when there is no time or
        // payStatus is 0. Example: two pickups, status 2, payStatus 0 gives a hidden line.
        if (orderCount == 1) {
            findViewById<LinearLayout>(R.id.sf_status_item).visibility = View.GONE
        } else if (orderPickup.pickupStatus == 0
                || orderPickup.pickupStatus == 4) {
            findViewById<LinearLayout>(R.id.sf_status_item).visibility = View.VISIBLE
            findViewById<TextView>(R.id.sf_status_tv).text = Constants.PickupStatus.getStatusText(orderPickup.pickupStatus)
        } else if (noTime || orderPickup.payStatus == 0) {
            findViewById<LinearLayout>(R.id.sf_status_item).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.sf_status_item).visibility = View.VISIBLE
            findViewById<TextView>(R.id.sf_status_tv).text = Constants.PickupStatus.getStatusText(orderPickup.pickupStatus)
        }
    }

    private fun updateButtons(userOrder: UserOrder, orderPickup: OrderPickup, noTime: Boolean) {
        // First match wins, and orderStatus 3 hides every control. Example: payStatus 0 with
        // status 1 shows only cancel_sf_btn1, even with no time. payStatus 1, status 1 and no time
        // shows the button container. The same case with a time set shows cancel_sf_btn1.
        if (userOrder.orderStatus == 3) {
            findViewById<TextView>(R.id.cancel_sf_btn1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.sf_button_container).visibility = View.GONE
        } else if (orderPickup.payStatus == 0
                && orderPickup.pickupStatus != 0
                && orderPickup.pickupStatus != 4) {
            findViewById<TextView>(R.id.cancel_sf_btn1).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.sf_button_container).visibility = View.GONE
        } else if (noTime && (orderPickup.pickupStatus != 0)
                && (orderPickup.pickupStatus != 4)) {
            // 待设置时间
            findViewById<TextView>(R.id.cancel_sf_btn1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.sf_button_container).visibility = View.VISIBLE
        } else if (orderPickup.pickupStatus == 1) {
            findViewById<TextView>(R.id.cancel_sf_btn1).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.sf_button_container).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.cancel_sf_btn1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.sf_button_container).visibility = View.GONE
        }
    }

    private fun onCancelSfBtn2() {
        showCancelDialog()
    }

    private fun onCancelSfBtn1() {
        showCancelDialog()
    }

    /**
     * Requires the listener set via setSelectSfTimeClickListener. Without it the click is ignored.
     */
    private fun onSelectTimeClick() {
        if (orderPickup != null) {
            selectTimeListener?.onTimeSelected(orderPickup!!)
        }
    }

    /**
     * Only the confirm action notifies cancelListener. The think-again button carries a label but
     * no handler here.
     */
    private fun showCancelDialog() {
        PdvDialog.PdvDialogBuilder(context).title(R.string.tip).content("确定要取消顺丰上门取资料服务吗？请确认您的资料已自行邮寄，否则会影响您的办签进度。")
                .cancelClickListener(R.string.think_again).confirmClickListener(R.string.confirm, object : PdvDialog.OnPdvDialogClickListener {
            override fun click(dialog: PdvDialog) {
                if (orderPickup != null) {
                    cancelListener?.onCancel(orderPickup!!)
                }
            }
        }).show()
    }

    /**
     * INVISIBLE keeps the dash line's space, so row height stays the same when it is hidden.
     */
    fun setDashLineVisible(visible: Boolean) {
        if (visible) {
            findViewById<View>(R.id.sf_dash_line).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.sf_dash_line).visibility = View.INVISIBLE
        }
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    fun setSelectSfTimeClickListener(l: SelectSfTimeClickListener) {
        selectTimeListener = l
    }

    /**
     * Only one listener is held; it receives the stored pickup after the dialog's confirm.
     */
    fun setCancelSfClickListener(l: CancelSfClickListener) {
        cancelListener = l
    }

    interface SelectSfTimeClickListener {
        fun onTimeSelected(orderPickup: OrderPickup)
    }

    interface CancelSfClickListener {
        fun onCancel(orderPickup: OrderPickup)
    }
}

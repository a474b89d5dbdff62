/*
 * Defines the view for placing an order with a countdown. It exposes its order parameters, a
 * Handler and runDelayed so the presenter can schedule work. It also tracks the countdown seconds
 * and whether the order is placed, and shows or dismisses a dialog while the order is being
 * placed.
 */
package com.caltarel.mvp.contract.order.express

import android.os.Handler
import com.caltarel.mvp.BaseRootView
import com.caltarel.ui.activity.sf.PlaceAnSfOrderActivity

interface IPlaceAnSfOrderContract {
    interface View : BaseRootView {
        val orderParam: PlaceAnSfOrderActivity.PlaceAnSfOrderParam

        /**重试次数*/
        fun getFunType(): Int

        /**设置倒计时的时间*/
        fun setCountdown(second: Long)

        /**
         * Read as an Int while setCountdown takes a Long, so callers convert between the two.
         */
        val countdownSeconds: Int
        val handler: Handler
        fun runDelayed(task: Runnable, mills: Long)

        /**显示填写订单信息的loading*/
        fun showPlaceOrderDialog()

        fun dismissPlaceOrderDialog()

        fun submitOrder()

        val isOrderPlaced: Boolean
    }
}

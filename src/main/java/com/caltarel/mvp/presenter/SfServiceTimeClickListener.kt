/*
 * Handles the select-time click in the order detail module. It ignores the OrderPickup it receives
 * and opens PlaceAnSfOrderActivity's confirm screen for the order given at construction, using the
 * view's context.
 */
package com.caltarel.mvp.presenter

import com.caltarel.bean.result.user.OrderPickup
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.mvp.contract.order.aftersubmit.IOrderDetailContract
import com.caltarel.ui.activity.sf.PlaceAnSfOrderActivity
import com.caltarel.ui.view.orderpickup.OrderDetailSfServiceModule

/**
 * @desc 顺丰约取件时间点击
 */
class SfServiceTimeClickListener(private val view: IOrderDetailContract.View, private val order: UserOrder) : OrderDetailSfServiceModule.SelectSfTimeClickListener {

    override fun onSelectSfTime(orderPickup: OrderPickup) {
        PlaceAnSfOrderActivity.startConfirm(view.context, order)
    }
}

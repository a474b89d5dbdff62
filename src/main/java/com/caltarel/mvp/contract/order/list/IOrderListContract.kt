/*
 * Specifies a fragment view for an order list. showOrderList takes a nullable list of UserOrder
 * and a flag for whether the refresh succeeded. Other calls show an empty state, hide the list,
 * and open the detail page for an order that may be null.
 */
package com.caltarel.mvp.contract.order.list

import com.caltarel.bean.result.user.UserOrder
import com.caltarel.mvp.BaseMvpFragView

/**
 * 功能：新版订单列表合约
 *
 */
interface IOrderListContract {
    interface IView : BaseMvpFragView {
        /**显示列表*/
        fun showOrderList(userOrderList: List<UserOrder>?, isRefreshSuccess: Boolean)

        /**显示空列表状态*/
        fun showEmptyOrders()

        /**隐藏列表数据*/
        fun hideOrderList()

        /**打开订单详情页*/
        fun showOrderDetail(userOrder: UserOrder?)

        /**
         * An empty companion object lets extension functions be declared on IView.Companion.
         */
        companion object
    }
}

/*
 * Defines the home fragment view: it is refreshed and fed sidebar, order notify and order data,
 * shows messages, and receives tab changes, order clicks and cancels, and express info dialog
 * requests.
 */
package com.caltarel.mvp.contract.home

import com.caltarel.bean.event.Sidebar
import com.caltarel.bean.result.user.OrderNotify
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.mvp.BaseMvpFragView
import java.util.ArrayList

/**
 * 描述：首页契约
 */
interface IHomeContract {
    interface IView : BaseMvpFragView {
        fun refreshHome()
        fun showSidebar(sidebar: Sidebar)
        fun showOrderNotify(notify: OrderNotify)
        fun showOrder(order: UserOrder)
        /**
         * Takes the order together with its applicants in one call, unlike showOrder.
         */
        fun showOrderWithApplicants(order: UserOrder,list:ArrayList<Applicant>)
        fun showMessage(message:String)
        fun onTabSelected(tab:Int)
        fun onOrderClick(order: UserOrder)
        fun onOrderCancel(order:UserOrder)
        /**
         * Accepts a null UserOrder, so implementations must handle a missing order.
         */
        fun showExpressInfoDialog(userOrder: UserOrder?)
    }
}

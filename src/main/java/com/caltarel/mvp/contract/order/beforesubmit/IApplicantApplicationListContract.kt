/*
 * Defines the calls a presenter can make on a view. The view shows one UserOrder, refreshes its
 * list, or falls back to an empty state.
 */
package com.caltarel.mvp.contract.order.beforesubmit

import com.caltarel.bean.result.user.UserOrder
import com.caltarel.mvp.BaseView

/**
 * 功能：提交前申请人页面合约
 */
interface IApplicantApplicationListContract {
    interface View : BaseView {
        fun showOrder(userOrder: UserOrder)

        fun refreshList()

        fun showEmptyView()
    }
}

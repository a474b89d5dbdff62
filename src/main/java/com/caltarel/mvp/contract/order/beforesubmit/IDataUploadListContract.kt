/*
 * Declares a fragment view that receives an AllOrder to display. It has a single callback and no
 * return values.
 */
package com.caltarel.mvp.contract.order.beforesubmit

import com.caltarel.bean.result.user.AllOrder
import com.caltarel.mvp.BaseMvpFragView

interface IDataUploadListContract {
    interface IView : BaseMvpFragView {
        /**显示所有订单的数据*/
        fun showAllOrders(allOrder: AllOrder)
    }
}

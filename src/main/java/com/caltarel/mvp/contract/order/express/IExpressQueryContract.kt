/*
 * Pairs a view for tracking shipments with a presenter that fetches the data. fetchData takes a
 * type code, an optional OrderPickup, an optional Express and a user order id. The view can show
 * an ExpressQuery, a PickupRouteQuery or an error, with showQueryLoading and hideLoading4 for the
 * loading state.
 */
package com.caltarel.mvp.contract.order.express

import com.caltarel.bean.result.express.Express
import com.caltarel.bean.result.express.ExpressQuery
import com.caltarel.bean.result.express.PickupRouteQuery
import com.caltarel.bean.result.user.OrderPickup
import com.caltarel.mvp.BaseView

interface IExpressQueryContract {
    interface View : BaseView {
        /**显示加载中*/
        fun showQueryLoading()

        /**结束加载层*/
        fun hideLoading4()

        /**显示查询失败*/
        fun showQueryError()

        /**显示快递信息*/
        fun showExpressQuery(expressQuery: ExpressQuery)

        /**显示自提信息*/
        fun showPickupRoute(pickupRouteQuery: PickupRouteQuery)
    }

    interface IPresenter {
        /**
         * Both orderPickup and express are nullable, so implementations must cope with either one
         * being absent.
         */
        fun fetchData(getDataType: Int, orderPickup: OrderPickup?, express: Express?, userOrderId: Int)
    }
}

/*
 * Pairs a view that refreshes shipment details with a presenter. The presenter queries by tracking
 * number and classify type, using a Context supplied by the caller.
 */
package com.caltarel.mvp.contract.order.express

import android.content.Context
import com.caltarel.mvp.BaseView

interface IOrderExpressDetailContract {
    interface View : BaseView {
        /**刷新快递详细信息*/
        fun refreshExpressDetail()
    }

    interface Presenter {
        /**查询快递信息*/
        fun queryExpress(context: Context, trackingNo: String, classifyType: Int)
    }
}

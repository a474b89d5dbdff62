/*
 * Describes an invoice view that exposes a Handler and an Int invoice status. It accepts a refresh
 * interval as a Long and can be asked to refresh.
 */
package com.caltarel.mvp.contract.order.invoice

import android.os.Handler
import com.caltarel.mvp.BaseView

interface IInvoiceContract {
    interface View : BaseView {
        /**刷新发票状态*/
        fun refreshInvoice()

        /**设置刷新间隔*/
        fun setRefreshInterval(refreshInterval: Long)

        fun getHandler(): Handler

        /**获取发票状态*/
        fun getInvoiceStatus(): Int
    }
}

/*
 * Declares a view for an insurance after-sale service that shows its status and a countdown from a
 * remaining time given as a Long.
 */
package com.caltarel.mvp.contract.order.insurance

import com.caltarel.mvp.BaseView

interface IInsuranceAfterSaleServiceContract {
    interface IInsuranceAfterSaleServiceView : BaseView {
        /**显示加载状态*/
        fun showServiceStatus()

        /**显示相应的倒计时*/
        fun showCountdown(leftTime: Long)
    }
}

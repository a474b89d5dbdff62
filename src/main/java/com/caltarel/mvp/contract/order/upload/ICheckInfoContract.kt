/*
 * Declares a view that shows a countdown given as a Long number of seconds.
 */
package com.caltarel.mvp.contract.order.upload

import com.caltarel.mvp.BaseView

/**
 * 功能：验证信息界面
 *
 */
interface ICheckInfoContract {
    interface IView : BaseView {
        /**显示倒计时*/
        fun showCheckCountdown(second: Long)
    }
}

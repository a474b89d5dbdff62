/*
 * Describes a passport view. The presenter shows or hides the page, sets a delay, shows a passport
 * number or an error, and refreshes the view.
 */
package com.caltarel.mvp.contract.order.upload

import com.caltarel.mvp.BaseView

/**
 * 功能：护照界面Fragment合约
 *
 */
interface IPassportFragContract {
    interface IView : BaseView {
        /**显示填写护照号界面*/
        fun showPassportPage()

        /**设置发送handler延时*/
        fun setPassportDelay(humanTime: Long)

        /**显示表单中的护照号码*/
        fun showPassportNumber(number: String)

        /**隐藏护照界面*/
        fun hidePassportPage()

        /**显示护照填写错误*/
        fun showPassportError()

        /**刷新护照界面*/
        fun refreshPassport()
    }
}

package com.caltarel.mvp.contract.order.beforesubmit

import com.caltarel.bean.result.user.VisaProductEarliestDate
import com.caltarel.mvp.BaseMvpFragView
import com.caltarel.ui.dialog.interview.IInterviewDateOverdueDialogView

/**
 * 功能：订单支付页面合约，定义订单支付页面View应当具有的行为
 *
 */
interface IOrderPayContract {
    /**
     * Unlike the older date selector, dateList here is non-null.
     */
    interface IView : BaseMvpFragView {
        /**显示最早面试日期提示*/
        fun showEarliestDate(earlyDate: VisaProductEarliestDate)

        /**返回支付是否可用*/
        fun isPayEnabled(): Boolean

        /**获取面试日期过期弹窗*/
        fun getOverdueDialog(): IInterviewDateOverdueDialogView

        /**获取多次面试时间列表*/
        fun getDateList(): ArrayList<String>

        /**判断多次面试时间合法性*/
        fun isDateValid(): Boolean

        /**显示公共支付弹窗*/
        fun showPayDialog()

        /**隐藏公共支付弹窗*/
        fun hidePayDialog()

        /**订单协议是否同意*/
        fun isAgreementChecked(): Boolean

        /**获取订单号*/
        fun getOrderNo(): String

        /**刷新支付按钮状态*/
        fun refreshPayState()

        /**支付失败*/
        fun onPayFailed()

        /**
         * Loading state shown for the payment step.
         */
        fun showPayLoading() {}

        /**
         * Ends the state started by showPayLoading.
         */
        fun hidePayLoading() {}

        /**处理手动搜索的标记*/
        fun applyPendingState()

        /**跳转到订单tab页面*/
        fun navigateToOrder()

        /** Shows or hides the SF pickup item. */
        fun getLoadView()

        /** Redraws every part of the screen from the loaded order data. */
        fun refreshAll()

        /** Redraws order, coupons and balance after the product price changed. */
        fun getFragHandler()

        /** Redraws the address, applicants and total of the order. */
        fun refreshOrderInfo()
    }
}

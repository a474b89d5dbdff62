/*
 * Specifies a fragment view for picking interview dates. The presenter can show or hide the
 * picker, report a time error, and open or close an overdue dialog. It can also read back the
 * chosen dates as a list of strings that may be null.
 */
package com.caltarel.mvp.contract.order.beforesubmit

import com.caltarel.mvp.BaseMvpFragView
import com.caltarel.ui.dialog.interview.IInterviewDateOverdueDialogView

/**
 * 功能：面试日期选择合约
 */
interface IInterviewDateSelectContract {
    interface IView : BaseMvpFragView {
        /**显示日期选择控件*/
        fun showDatePicker()

        /**隐藏日期选择控件*/
        fun hideDatePicker()

        /**显示时间错误*/
        fun showTimeError()

        /**显示过期弹窗*/
        fun showOverdueDialog()

        /**隐藏过期弹窗*/
        fun dismissOverdueDialog()

        /**
         * Returns the dialog itself so the caller can work with it through
         * IInterviewDateOverdueDialogView, not only show or dismiss it.
         */
        fun getOverdueDialog(): IInterviewDateOverdueDialogView

        /**获取多次面试时间*/
        fun getSelectedDates(): ArrayList<String>?
    }
}

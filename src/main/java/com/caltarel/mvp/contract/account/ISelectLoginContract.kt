/*
 * Defines a login-choice view that reports its login mode as an Int and shows a loading toast.
 */
package com.caltarel.mvp.contract.account

import com.caltarel.mvp.BaseView

interface ISelectLoginContract {
    interface View:BaseView{
        fun getLoginMode():Int
        fun showLoadingToastCancelBackPress(msg: String, isShowOkCancel: Boolean)
    }
}

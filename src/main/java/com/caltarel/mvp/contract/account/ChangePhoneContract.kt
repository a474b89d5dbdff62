/*
 * Lists the states a phone-change view can be switched to: phone input, code input and success.
 */
package com.caltarel.mvp.contract.account

import com.caltarel.mvp.BaseView

interface ChangePhoneContract {

    interface View : BaseView{
        fun showPhoneInput()

        fun showCodeInput()

        fun showChangeSuccess()
    }
}

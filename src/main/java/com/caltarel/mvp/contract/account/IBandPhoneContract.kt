/*
 * Defines what a phone-binding presenter reads from and asks of its view: the entered phone and
 * code, a countdown, a dialog for an already bound phone, and a success call.
 */
package com.caltarel.mvp.contract.account

import com.caltarel.mvp.BaseView

/**
 * 描述：绑定手机号
 */
interface IBandPhoneContract {
    interface View : BaseView{
        fun getPhoneNumber():String
        fun getVerificationCode():String
        fun startCountdown()
        fun showPhoneBoundDialog()
        fun onBindSuccess()
    }
}

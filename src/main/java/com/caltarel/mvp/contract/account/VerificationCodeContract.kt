/*
 * Defines a verification-code view that starts a countdown, reports code errors, hides the
 * keyboard, shows a WxBindPhone result and runs delayed Runnables.
 */
package com.caltarel.mvp.contract.account

import com.caltarel.bean.result.login.WxBindPhone
import com.caltarel.mvp.BaseView

interface VerificationCodeContract {
    interface View : BaseView{
        fun startCodeCountdown()
        fun showWxBindPhone(wxBindPhone: WxBindPhone)
        fun postDelayed3(runnable:Runnable,delayMillis:Long)
        fun showCodeError()
        fun hideKeyboard3()
    }
}

/*
 * Declares a login view that lets the presenter schedule a Runnable after delayMillis through the
 * view.
 */
package com.caltarel.mvp.contract.account

import com.caltarel.mvp.BaseView

interface ILoginContract {
    interface View : BaseView{
        fun postDelayed2(runnable:Runnable,delayMillis:Long)
    }
}

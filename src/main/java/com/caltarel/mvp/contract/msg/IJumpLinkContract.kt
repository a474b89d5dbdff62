/*
 * Defines a jump-link presenter: setNeedLogin and setAutoJump configure it, requestJumpLink
 * reports through a JumpLinkPresenter callback, and jump opens a url with a Context.
 */
package com.caltarel.mvp.contract.msg

import android.content.Context
import com.caltarel.mvp.presenter.JumpLinkPresenter

interface IJumpLinkContract {
    interface Presenter{
        fun setNeedLogin(isNeedLogin:Boolean)
        fun setAutoJump(isAutoJump:Boolean)
        fun requestJumpLink(callback: JumpLinkPresenter.JumpLinkRequestCallback)
        fun jump(context: Context,jumpUrl:String)
    }
}

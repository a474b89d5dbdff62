/*
 * Extends the start screen so that, after the normal navigation, it also forwards a deep link from
 * the launching intent, or the wx_show_msg extra, to a jump presenter created lazily.
 */
package com.caltarel.ui.activity.appstart

import com.blankj.utilcode.util.TextUtil
import com.caltarel.mvp.contract.msg.IJumpLinkContract
import com.caltarel.mvp.presenter.JumpLinkPresenter

class AppStart2 : AppStart() {
    private var jumpPresenter:IJumpLinkContract.Presenter?=null

    /**
     * The link is forwarded even when super took the guide-page path, and super's result is
     * returned unchanged.
     */
    override fun navigateNext2():Boolean {
        val result = super.navigateNext2()
        if (!TextUtil.isEmpty(intent.scheme) && intent.data!=null) {
            if (jumpPresenter == null){
                jumpPresenter = JumpLinkPresenter(JumpLinkPresenter.Type.H5)
            }
            jumpPresenter!!.jump(cnt, intent.data.toString())
            return result
        }
        val showToMsg =intent.getStringExtra("wx_show_msg")
        if (!TextUtil.isEmpty(showToMsg) ){
            if (jumpPresenter == null){
                jumpPresenter = JumpLinkPresenter(JumpLinkPresenter.Type.WX)
            }
            jumpPresenter!!.jump(cnt, showToMsg.toString())
            return result
        }
        return result
    }

}

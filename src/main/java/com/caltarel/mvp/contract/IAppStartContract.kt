/*
 * Defines the app start view: it receives a SysConfig to show and is told when to move on.
 */
package com.caltarel.mvp.contract

import com.caltarel.bean.result.sys.SysConfig
import com.caltarel.mvp.BaseView

interface IAppStartContract {
    interface View : BaseView {
        fun showSysConfig(config:SysConfig)
        fun navigateNext()
    }
}

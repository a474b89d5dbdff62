/*
 * Describes a view that the presenter both reads and drives. It reports an Int info status and
 * whether the info is complete. The presenter sets whether submit is enabled and asks for a
 * refresh.
 */
package com.caltarel.mvp.contract.order.beforesubmit

import com.caltarel.mvp.BaseView

/**
 * 功能：管理信息合约
 */
interface IManageInfoContract {
    interface View : BaseView {
        /**
         * 设置提交是否可用
         */
        fun setSubmitEnabled(enable: Boolean)

        /**
         * 获取当前信息的状态
         */
        fun getInfoStatus(): Int

        /**
         * 判断信息是否完整
         */
        fun isInfoComplete(): Boolean

        /**刷新信息*/
        fun refreshInfo()
    }
}

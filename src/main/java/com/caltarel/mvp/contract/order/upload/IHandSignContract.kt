/*
 * Declares a view that both supplies and accepts a signature path as a String.
 */
package com.caltarel.mvp.contract.order.upload

import com.caltarel.mvp.BaseView

/**
 * 功能：手签页面合约
 *
 */
interface IHandSignContract {
    interface View : BaseView {
        /**获得手签路径*/
        fun getSignaturePath(): String

        fun setSignaturePath(path: String)

    }
}

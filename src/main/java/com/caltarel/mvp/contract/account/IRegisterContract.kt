/*
 * Declares the register view contract, which adds no methods to BaseView.
 */
package com.caltarel.mvp.contract.account

import com.caltarel.mvp.BaseView

interface IRegisterContract {
    interface View : BaseView
}

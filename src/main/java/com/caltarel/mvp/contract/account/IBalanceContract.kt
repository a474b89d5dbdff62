/*
 * Declares a balance view contract that adds nothing to BaseRootView.
 */
package com.caltarel.mvp.contract.account

import com.caltarel.mvp.BaseRootView

interface IBalanceContract {
    interface View : BaseRootView {
    }
}

/*
 * Declares the edit-address view contract, which adds no methods to BaseView.
 */
package com.caltarel.mvp.contract.account.address

import com.caltarel.mvp.BaseView

interface IEditAddressContract {
    interface View : BaseView
}

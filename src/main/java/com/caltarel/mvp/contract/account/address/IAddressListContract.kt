/*
 * Defines an address list view that refreshes its list, handles a delete result and exposes the
 * current selection.
 */
package com.caltarel.mvp.contract.account.address

import com.caltarel.bean.result.address.Address
import com.caltarel.bean.result.address.AddressDeleteResult
import com.caltarel.mvp.BaseRootView

interface IAddressListContract {
    interface View : BaseRootView {
        fun refreshAddressList()
        fun onDeleteSuccess(result: AddressDeleteResult)
        fun getSelectedPosition(): Int
        /**
         * Returns a nullable Address, so callers must check for null before using it.
         */
        fun getSelectedAddress(): Address?
    }
}

/*
 * Declares a country-filter view that supplies the filter keyword and accepts the current
 * continent name and a searching flag.
 */
package com.caltarel.mvp.contract.product

import com.caltarel.mvp.BaseRootView

/**
 * 新的国家选择过滤的接口
 */
interface INewCountryFilterContract {

    interface View : BaseRootView {
        fun getFilterKeyword(): String

        fun setContinentName(currentContinentName: String)

        fun setSearching(searching: Boolean)
    }

}

package com.caltarel.mvp.contract.product

import com.caltarel.mvp.BaseRootView

interface ICountryFilterContract {
    /**
     * The presenter pulls the keyword with getSearchKeyword and pushes the chosen continent name back.
     */
    interface View : BaseRootView {
        fun getSearchKeyword(): String
        fun setContinentName(currentContinentName: String)
        fun setLoading(isShown: Boolean)
    }
}

package com.caltarel.mvp.contract.product

import com.caltarel.mvp.BaseRootView

interface ICountryFilterContract {
    /**
     * The presenter pulls the keyword with getSearchKeyword and pushes results back as one String.
     */
    interface View : BaseRootView {
        fun getSearchKeyword(): String
        fun showCountry(cityArray: String)
        fun setLoading(isShown: Boolean)
    }
}

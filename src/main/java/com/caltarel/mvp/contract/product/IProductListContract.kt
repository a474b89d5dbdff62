/*
 * Pairs a presenter whose province lookup may return null with a view that shows, empties or hides
 * a product list.
 */
package com.caltarel.mvp.contract.product

import com.caltarel.bean.result.address.ProvinceModel
import com.caltarel.mvp.BaseView

/**
 * 签证产品列表的Contract
 */
interface IProductListContract {

    interface Presenter {
        fun getProvince(): ProvinceModel?
    }

    interface IView : BaseView {

        //          显示产品列表
        fun showProductList()

        //          显示列表为空

        fun showProductEmpty()

        //          隐藏产品列表
        fun hideProductList()

        companion object
    }


}

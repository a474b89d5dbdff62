/*
 * Declares a fragment view that shows a product brief query, which may be null.
 */
package com.caltarel.mvp.contract.product

import com.caltarel.bean.result.visainfo.VisaProductBriefQuery
import com.caltarel.mvp.BaseMvpFragView

/**
 * 国家产品列表的View
 */
interface IVisaCountryProductListFragContract {

    interface View : BaseMvpFragView {

        fun showProductBrief(query: VisaProductBriefQuery?)
    }

}

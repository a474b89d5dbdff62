/*
 * Declares a product-search view that shows hot keywords and hot countries, shows a loading or
 * empty state, refreshes search history, and clears its data through resetSearch.
 */
package com.caltarel.mvp.contract.product

import com.caltarel.bean.result.visainfo.search.VisaHotKeyword
import com.caltarel.bean.result.visainfo.search.VisaHotSearchCountry
import com.caltarel.mvp.BaseView

/**
 * 搜索产品的Contract
 */
interface ISearchContract{

    interface View : BaseView{
        //显示热词条目
        fun showHotKeyword(hotKeyword: VisaHotKeyword)

        //显示热搜国家
        fun showHotCountry(hotSearchCountry: VisaHotSearchCountry)

        //Loading搜索
        fun showSearchLoading()

        //刷新历史搜索
        fun refreshHistorySearch()

        //展示搜索为空
        fun showSearchEmpty()

        //移除数据 重置
        fun resetSearch()
    }
}

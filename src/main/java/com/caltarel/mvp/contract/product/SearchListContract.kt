/*
 * Declares a search-result list view that shows product results and Q&A results, each with an
 * isLoadMore flag. It reports the current page through getSearchPage and shows loading and empty
 * states.
 */
package com.caltarel.mvp.contract.product

import com.caltarel.bean.result.visainfo.qa.Qa
import com.caltarel.bean.result.visainfo.search.VisaHomepageProductSearch
import com.caltarel.mvp.BaseView

/**
 * function:搜索结果的ListContract
 */
interface SearchListContract {
    interface View : BaseView {

        // 列表展示服务
        fun showProductResults(searchResults: VisaHomepageProductSearch, isLoadMore: Boolean)

        // 问答展示服务
        fun showQaResults(qaList: Qa, isLoadMore: Boolean)

        //获取搜索页码
        fun getSearchPage(): Int

        //搜索加载
        fun showListLoading()

        fun hideListLoading()

        //搜索空
        fun showListEmpty()
    }
}

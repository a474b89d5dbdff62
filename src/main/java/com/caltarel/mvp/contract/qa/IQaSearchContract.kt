/*
 * Declares a Q&A search view that shows the keyword and loading and empty states, refreshes or
 * resets its results, and hands out the adapters behind its list. Two getters return the same
 * type, HeaderSearchResultCountryAdapter, so callers must choose the right one by method name.
 */
package com.caltarel.mvp.contract.qa

import com.caltarel.mvp.BaseView
import com.caltarel.ui.adapter.faq.FrequentlyAskedQuestionItemAdapter
import com.caltarel.ui.adapter.faq.HeaderSearchResultCountryAdapter
import com.caltarel.ui.adapter.search.SearchingAdapter

/**
 * 问答搜索
 */
interface IQaSearchContract {

    interface IView : BaseView {

        //显示关键字
        fun showSearchKeyword(keyword: String)

        //显示列表结构Loading
        fun showQaSearchLoading()

        //隐藏列表结构Loading
        fun hideQaSearchLoading()

        //显示列表结构为空
        fun showQaSearchEmpty()

        //刷新列表
        fun refreshQaSearch()

        // 重置所有，清空所有的数据表
        fun resetQaSearch()

        //只返回RV所用的Adapter
        fun getSearchingAdapter(): SearchingAdapter

        //只返回问答简答搜索结果
        fun getCountryResultAdapter(): HeaderSearchResultCountryAdapter

        //获取FAQAdapter
        fun getFaqAdapter(): FrequentlyAskedQuestionItemAdapter

        //只返回国家简答搜索结果
        fun getCountryHeaderAdapter(): HeaderSearchResultCountryAdapter

    }
}

/*
 * Presenter for a Q&A search screen that fetches suggestions while the user types, runs keyword
 * searches with paging, keeps a search history in shared preferences and loads hot keywords. A
 * submitted search goes through one reused search protocol; each successful page is pushed into
 * the view's adapters, and the page counter moves forward. The searchResult field blocks repeats
 * while a request is pending, and latestSearchResult decides which keyword loadMore may page. A
 * fresh submitSearchResult resets paging to page 1, so it must come before any loadMore for that
 * keyword.
 */
package com.caltarel.mvp.presenter

import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.bean.result.visainfo.QaHotKeywordQuery
import com.caltarel.bean.result.visainfo.search.QaSearch
import com.caltarel.bean.result.visainfo.search.QaSearchAssociation
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.faq.QaHotKeywordQueryProtocol
import com.caltarel.http.protocol.faq.QaSearchAssociationProtocol
import com.caltarel.http.protocol.faq.QaSearchProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.QaDataUtils
import com.caltarel.mvp.contract.qa.IQaSearchContract
import com.caltarel.ui.view.loadmore.FaqLoadMoreView
import com.caltarel.utils.SPUtil
import com.caltarel.utils.ThreadUtils

/**
 * function:搜索功能Presenter
 *
 */
class QaSearchPresenter(view: IQaSearchContract.IView) : BasePresenter<IQaSearchContract.IView>(view) {
    private var hotKeywordQuery: QaHotKeywordQuery? = null
    /**
     * Built on first use with whatever searchingKeyword holds then; every request after that
     * changes the keyword through setKeyword, so the constructor argument only counts once.
     */
    private val qaSearchAssociationProtocol by lazy { QaSearchAssociationProtocol(searchingKeyword) }
    /**
     * One instance is reused for all search requests; prepareSearchProtocol overwrites its keyword
     * and page before each call.
     */
    private val qaSearchResultProtocol by lazy { QaSearchProtocol(searchResult, page) }
    private var searchingKeyword = ""
    private var searchAssociation: QaSearchAssociation? = null
    /**
     * Holds the text of the search in flight and is cleared on success or failure, so submitting
     * the same text again while it is pending is ignored.
     */
    private var searchResult = ""
    /**
     * Unlike searchResult, this stays set after the request ends, and loadMore only pages the
     * keyword stored here.
     */
    private var latestSearchResult = ""
    private var search: QaSearch? = null
    /**
     * Next page to request: submitSearchResult sets it to 1, and showSearchResult adds one after
     * each page. For example, a new search asks for page 1, then page becomes 2, and the next
     * loadMore asks for page 2.
     */
    private var page = 1

    fun getOnResumeCallbackList2(): QaSearchAssociation? {
        return searchAssociation
    }

    fun getOnPauseCallbackList2(): QaSearch? {
        return search
    }

    fun getHotKeywordQuery(): QaHotKeywordQuery? {
        return hotKeywordQuery
    }

    fun searchAssociations(searchingStr: String) {
        // Clearing the remembered keyword on empty input means the same text typed again later
        // sends a new suggestion request.
        if (TextUtil.isEmpty(searchingStr)) {
            searchingKeyword = ""
            return
        }
        // The lock is the class object, so it is shared by every presenter instance, not just this
        // one.
        synchronized(QaSearchPresenter::class.java) {
            // Text equal to the last requested keyword sends no new request.
            if (!TextUtil.equals(searchingKeyword, searchingStr)) {
                searchingKeyword = searchingStr
                qaSearchAssociationProtocol.setKeyword(searchingStr)
                val observer = qaSearchAssociationProtocol
                        .executeWithLifecycle()
                        .subscribeWith(object : CommonSubscriber<QaSearchAssociation>(rootView, false) {
                            override fun success(data: QaSearchAssociation) {
                                handleAssociation(data)
                            }

                            private fun handleAssociation(data: QaSearchAssociation) {
                                updateAssociation(data)
                            }

                        })
                addDisposable2(observer)
            }
        }

    }

    fun submitSearchResult(searchResult: String) {
        if (TextUtil.isEmpty(searchResult)) {
            rootView.showErrorToast("搜索内容不能为空")
            return
        }
        synchronized(QaSearchPresenter::class.java) {
            // Compares against the search still in flight, not the last completed one.
            if (!TextUtil.equals(searchResult, this.searchResult)) {
                rootView.showSearchKeyword(searchResult)
                this.searchResult = searchResult
                this.latestSearchResult = searchResult
                // History is written before the request, so searches that fail are still recorded.
                saveSearchHistory(searchResult)
                rootView.showLoadingToast(R.string.loadingCN)
                page = 1
                val observer = prepareSearchProtocol(searchResult, page)
                        .executeWithLifecycle()
                        .subscribeWith(object : CommonSubscriber<QaSearch>(rootView, false) {
                            override fun success(data: QaSearch) {
                                handleSearchResult(data)
                            }

                            private fun handleSearchResult(data: QaSearch) {
                                rootView.hideLoading()
                                showSearchResult(true, data)
                                // Cleared so the same keyword can be submitted again once this
                                // response has arrived.
                                this@QaSearchPresenter.searchResult = ""
                            }

                            override fun failure(error: ApiErrorModel) {
                                rootView.hideLoading()
                                this@QaSearchPresenter.searchResult = ""
                            }

                        })
                addDisposable2(observer)
            }
        }

    }

    /**
     * Stores history as one string joined by "|||", newest first. A duplicate leaves the stored
     * string unchanged and does not move the entry to the front.
     */
    private fun saveSearchHistory(s: String) {
        val history = SPUtil.getInstance().getStringByResId(R.string.sp_search_history_key_word, "")
        if (TextUtil.isEmpty(history)) {
            // 第一次
            val newHistory = s + "|||" + history
            SPUtil.getInstance().putStringByResId(R.string.sp_search_history_key_word, newHistory)
        } else {
            val splitArr = history.split("|||")
            var i = 0
            var isSame = false
            for (sr in splitArr) {
                if (TextUtil.equals(sr, s)) {
                    isSame = true
                    break
                }
            }
            if (!isSame) {
                val sb = StringBuilder()
                sb.append(s)
                // keep at most 5 earlier non-empty entries after the new one
                for (sr in splitArr) {
                    if (i >= 5 || TextUtil.isEmpty(sr)) {
                        continue
                    }
                    i++
                    sb.append("|||")
                    sb.append(sr)
                }
                SPUtil.getInstance().putStringByResId(R.string.sp_search_history_key_word, sb.toString())
            }
        }
        // The view is refreshed even when the entry was a duplicate and nothing was written.
        rootView.refreshQaSearch()
    }

    private fun showSearchResult(newSearch: Boolean, search: QaSearch) {
        // Moves to the next page on every response, including empty ones.
        page++
        this.search = search
        if (newSearch) {
            val countryList = search.qaCountryList
            val faqList = search.qaList
            // The result view is reset when either list has items; if both are empty or null,
            // showQaSearchLoading is called instead.
            if (countryList != null && !countryList.isEmpty()) {
                rootView.resetQaSearch()
            } else if (faqList != null) {
                if (!faqList.isEmpty()) {
                    rootView.resetQaSearch()
                } else {
                    rootView.showQaSearchLoading()
                }
            } else {
                rootView.showQaSearchLoading()
            }
        }
        val faqAdapter = rootView.getFaqAdapter()
        if (newSearch) {
            // A new search replaces both adapters' data, while a later page appends only the FAQ
            // list and leaves the country header as it is.
            faqAdapter.setNewData(search.qaList)
            rootView.getCountryHeaderAdapter().setNewData(search.qaCountryList)
        } else {
            val faqList = search.qaList
            if (faqList != null) {
                faqAdapter.addData(faqList)
            }
        }

        val loadMoreView = faqAdapter.getLoadMoreView()
        if (loadMoreView is FaqLoadMoreView) {
            // The "no more" footer is hidden when the adapter holds no rows at all.
            loadMoreView.setHideNoMore(faqAdapter.getData().isEmpty())
        }
        // 如果为空或者已到最后一页，则状态为END
        val faqList = search.qaList
        // Paging goes on only when this page had items and totalCount is still larger than the
        // rows held. For example, with totalCount 25 and pages of 10, 10 and 5, the third page
        // gives 25, which is not larger than 25, so loading ends.
        if (faqList != null && !faqList.isEmpty()
                && search.totalCount > faqAdapter.getData().size) {
            // 成功
            faqAdapter.loadMoreComplete()
        } else {
            faqAdapter.loadMoreEnd(false)
        }
    }

    private fun prepareSearchProtocol(keyword: String, page: Int): QaSearchProtocol {
        qaSearchResultProtocol.setKeyword(keyword)
        qaSearchResultProtocol.setPage(page)
        return qaSearchResultProtocol
    }

    fun loadMore(keyword: String) {
        // Calls for any keyword other than the last submitted search are ignored.
        if (TextUtil.equals(keyword, latestSearchResult)) {
            val subscriberWith = prepareSearchProtocol(keyword, page)
                    .executeWithLifecycle()
                    .subscribeWith(object : CommonSubscriber<QaSearch>(rootView, false) {
                        override fun success(data: QaSearch) {
                            handleSearchResult(data)
                        }

                        override fun failure(error: ApiErrorModel) {
                            loadMoreFail2()
                        }

                        private fun handleSearchResult(data: QaSearch) {
                            // Checked again when the page arrives, so a page for an older keyword
                            // is not appended after a new search has started.
                            if (TextUtil.equals(keyword, latestSearchResult)) {
                                showSearchResult(false, data)
                            }
                        }

                    })
            addDisposable2(subscriberWith)

        }
    }

    private fun loadMoreFail2() {
        // The failure state is posted to the UI thread before the adapter is touched.
        ThreadUtils.runOnUiThread(Runnable { rootView.getFaqAdapter().loadMoreFail() })
    }

    fun searchHotKeyword(searchHotKeyword: String) {
        submitSearchResult(searchHotKeyword)
    }

    /**
     * Returns null when nothing is stored; otherwise returns every split piece, so a history saved
     * once as "g|||" gives ["g", ""].
     */
    fun getSearchHistory(): List<String>? {
        val searchHistoryStr = SPUtil.getInstance().getStringByResId(R.string.sp_search_history_key_word, "")
        if (TextUtil.isEmpty(searchHistoryStr)) {
            return null
        }
        val stringArray = searchHistoryStr.split("|||")
        val list = ArrayList<String>()
        for (str in stringArray) {
            list.add(str)
        }
        return list
    }

    fun loadHotKeywords() {
        val observer = QaHotKeywordQueryProtocol()
                .executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<QaHotKeywordQuery>(rootView, false) {
                    override fun success(data: QaHotKeywordQuery) {
                        handleHotKeywords(data)
                    }

                    private fun handleHotKeywords(data: QaHotKeywordQuery) {
                        // Stored so getHotKeywordQuery can return it; it is null until this
                        // response arrives.
                        hotKeywordQuery = data
                        rootView.showQaSearchEmpty()
                    }

                })
        addDisposable2(observer)

    }

    fun openSearch(searchContent: String) {
        QaDataUtils.startQuizAct(rootView, searchContent)
    }

    private fun updateAssociation(association: QaSearchAssociation) {
        // Kept for getOnResumeCallbackList2, then both suggestion adapters get the new lists.
        searchAssociation = association
        val view = rootView
        view.hideQaSearchLoading()
        view.getSearchingAdapter().setNewData(association.qaList)
        view.getCountryResultAdapter().setNewData(association.qaCountryList)
    }

    companion object

}

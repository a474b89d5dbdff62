/*
 * Runs keyword searches for either the Q&A tab or the product tab, chosen by the view's
 * getSearchPage value, and pages through the results. A new search puts its term in pendingKeyword
 * and copies it to keyword only on success. The load-more methods then page from that saved
 * keyword. page is reset to 1 by search and goes up only when a next page loads. Tapping a product
 * first fetches full product data and then opens the detail screen. Tapping a Q&A item opens its
 * detail screen directly.
 */
package com.caltarel.mvp.presenter.search

import android.annotation.SuppressLint
import com.blankj.utilcode.util.TextUtil
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.bean.result.visainfo.qa.Qa
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer
import com.caltarel.bean.result.visainfo.search.VisaHomepageProductSearch
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.visa.VisaHomepageProductSearchProtocol
import com.caltarel.http.protocol.visa.VisaHomepageQaSearchProtocol
import com.caltarel.http.protocol.visa.VisaProductIdQueryProtocol2
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.product.SearchListContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.ui.activity.faq.QaDetailActivity
import com.caltarel.ui.activity.visacountryshow.VisaDetailActivity
import com.caltarel.utils.SensorsUtils

class SearchListPresenter(rootView: SearchListContract.View) : BasePresenter<SearchListContract.View>(rootView) {

    /**
     * The last term whose search succeeded, or empty before any success. It is written only in the
     * success callbacks of search.
     */
    private var keyword: String = ""
    /**
     * The term of the request just sent. The success callbacks read it back to save it as keyword.
     */
    private var pendingKeyword: String = ""
    /**
     * The last page loaded. Load-more requests ask for page + 1 and raise this only on success.
     */
    private var page = 1

    /**
     * 返回最近一次搜索成功的关键字
     */
    public fun getKeyword() = keyword

    @SuppressLint("CheckResult")
    fun search(keyword: String, force: Boolean) {
        // Repeating the saved term is skipped unless force is set. For example, search("visa",
        // false) after a successful "visa" search returns at once.
        if (!force && TextUtil.equals(this.keyword, keyword)) {
            return
        }

        // An empty term falls back to the saved keyword, so search("", true) reruns the previous
        // query.
        this.pendingKeyword = if (TextUtil.isEmpty(keyword)) this.keyword else keyword
        // Every new search restarts paging before its request is sent.
        page = 1

        // 2: 问答页，1: 产品页
        if (rootView.getSearchPage() == 2) {
            // true here and false in loadMoreQa tell showQaResults whether this is the first page
            // or an appended one.
            addDisposable2(
                    VisaHomepageQaSearchProtocol(this.pendingKeyword, page).executeWithLifecycle().subscribeWith(object : CommonSubscriber<Qa>(rootView, false) {
                        override fun success(data: Qa) {
                            // The term is saved only now, so a failed search leaves keyword and
                            // the skip check unchanged.
                            this@SearchListPresenter.keyword = pendingKeyword
                            rootView.showListEmpty()
                            rootView.showQaResults(data, true)
                        }

                        override fun failure(apiError: ApiErrorModel) {
                            rootView.showListEmpty()
                            rootView.showErrorToast(apiError.message)
                        }
                    }))
        } else {
            // Values other than 1 and 2 send no request, even though pendingKeyword and page were
            // already updated.
            if (rootView.getSearchPage() == 1) {
                // The product search also sends the location held in DataManager's other-config
                // manager.
                addDisposable2(VisaHomepageProductSearchProtocol(this.pendingKeyword, page, DataManager.otherConfigManager.location).executeWithLifecycle()
                        .subscribeWith(object : CommonSubscriber<VisaHomepageProductSearch>(rootView, false) {
                            override fun success(data: VisaHomepageProductSearch) {
                                this@SearchListPresenter.keyword = pendingKeyword
                                rootView.showListEmpty()
                                rootView.showProductResults(data, true)
                            }

                            override fun failure(apiError: ApiErrorModel) {
                                rootView.showListEmpty()
                                rootView.showErrorToast(apiError.message)
                            }
                        })
                )
            }
        }
    }

    @SuppressLint("CheckResult")
    fun loadMoreProducts(keyword: String) {
        // Queries the saved keyword, not the argument, and asks for page + 1. For example, after a
        // search page is 1, so page 2 is requested, and page becomes 2 only if that succeeds.
        addDisposable2(VisaHomepageProductSearchProtocol(this.keyword, page + 1, DataManager.otherConfigManager.location).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<VisaHomepageProductSearch>(rootView, false) {
                    override fun success(data: VisaHomepageProductSearch) {
                        page += 1
                        rootView.showProductResults(data, false)
                    }

                    // page is unchanged on failure, so the next call asks for the same page again.
                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showListEmpty()
                        rootView.showListLoading()
                    }
                })
        )
    }

    @SuppressLint("CheckResult")
    fun loadMoreQa(keyword: String) {
        // Uses the same paging as products and shares the single page counter with the product
        // tab.
        addDisposable2(VisaHomepageQaSearchProtocol(this.keyword, page + 1).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<Qa>(rootView, false) {
                    override fun success(data: Qa) {
                        page += 1
                        rootView.showQaResults(data, false)
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showListEmpty()
                        rootView.hideListLoading()
                    }
                })
        )
    }

    @SuppressLint("CheckResult")
    fun openProductDetail(item: VisaProduct) {
        // Fetches the full product by id before navigating, so the detail screen gets the server's
        // data rather than the list item.
        addDisposable2(VisaProductIdQueryProtocol2(item.visaProductId).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<VisaProduct>(rootView) {
                    override fun success(data: VisaProduct) {
                        SensorsUtils.trackEnterProductDetail("", data)
                        VisaDetailActivity.start(rootView.getContext(), data)
                    }
                })
        )
    }

    /**
     * Opens the detail screen straight from the list item with 0 as the third argument. No network
     * request is made.
     */
    fun openQaDetail(item: QaQuestionAndAnswer) {
        QaDetailActivity.start(rootView.getContext(), item, 0)
    }

}

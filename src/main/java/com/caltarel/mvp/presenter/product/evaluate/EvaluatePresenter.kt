/*
 * Loads the product reviews for the evaluate screen. onNewIntent reads the product id.
 * getOnPauseCallbackList2 fetches the first page and stores its list. loadMoreReviews fetches
 * later pages and hands each one straight to the view. The stored list is replaced on every
 * first-page success and is never changed by later pages. onNewIntent must run before either
 * request, or the query uses id 0.
 */
package com.caltarel.mvp.presenter.product.evaluate

import android.annotation.SuppressLint
import android.content.Intent
import com.caltarel.bean.result.visainfo.UserReview
import com.caltarel.bean.result.visainfo.UserReviewQuery
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.visa.VisaReviewQueryProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.product.evaluate.IEvaluateContract

class EvaluatePresenter(rootView: IEvaluateContract.View) : BasePresenter<IEvaluateContract.View>(rootView) {

    /**
     * Stays 0 until onNewIntent runs, and becomes -1 when the intent has no VISA_PRODUCT_ID extra.
     */
    private var productId = 0
    private var reviews: List<UserReview>? = null

    /**
     * Overwrites the stored list with whatever the first-page response held, including null.
     */
    public fun setReviews(reviewList: List<UserReview>?) {
        this.reviews = reviewList
    }

    /**
     * 返回当前的评价列表
     */
    public fun getReviews(): List<UserReview>? {
        return reviews
    }

    override fun onNewIntent(intent: Intent) {
        productId = intent.getIntExtra("VISA_PRODUCT_ID", -1)
    }

    /**
     * 加载第一页评价，根据结果显示列表或空页面
     */
    @SuppressLint("CheckResult")
    fun getOnPauseCallbackList2() {
        // Only the product id is passed, so this asks for the first page. The returned disposable
        // is not kept, which is why the CheckResult warning is suppressed.
        VisaReviewQueryProtocol(productId).executeWithLifecycle().subscribe(object : CommonSubscriber<UserReviewQuery>(rootView.getContext(), false) {
            override fun success(data: UserReviewQuery) {
                rootView.showEvaluateLoading()

                setReviews(data.reviewList)

                // A null list and an empty list both lead to initListener2. For example,
                // reviewList = [] goes there, while a list with one review goes to onRefresh.
                if (reviews == null || reviews!!.isEmpty()) {
                    rootView.initListener2()
                } else {
                    rootView.onRefresh()
                }
            }

            // On failure the stored list keeps its previous value.
            override fun failure(apiError: ApiErrorModel) {
                rootView.showEvaluateLoading()
                rootView.showErrorToast(apiError.message)
                rootView.initData2()
            }
        })
    }

    @SuppressLint("CheckResult")
    public fun loadMoreReviews(pageIndex: Int) {
        // Unlike the first-page call, nothing is stored in reviews. The view receives the whole
        // query object.
        VisaReviewQueryProtocol(productId, pageIndex).executeWithLifecycle().subscribe(object : CommonSubscriber<UserReviewQuery>(rootView.getContext(), false) {
            override fun success(data: UserReviewQuery) {
                rootView.showReviewQuery(data)
            }

            // A failed page only hides the loading state. No error message is shown.
            override fun failure(apiError: ApiErrorModel) {
                rootView.hideEvaluateLoading()
            }
        })
    }

}

/*
 * Declares a review view with calls to show and hide loading and one call that displays a
 * UserReviewQuery.
 */
package com.caltarel.mvp.contract.product.evaluate

import com.caltarel.bean.result.visainfo.UserReviewQuery
import com.caltarel.mvp.BaseRootView

/**
 * function:评价
 */
interface IEvaluateContract {

    interface View : BaseRootView {
        fun showEvaluateLoading()

        fun hideEvaluateLoading()

        //展示评价数据
        fun showReviewQuery(query: UserReviewQuery)
    }


}

package com.caltarel.ui.view.visaDetail

/**
 * description ： 保险推荐 item 点击
 */
interface InsuranceRecommendClickListener {
    /**
     * Called when the detail text in InsuranceRecommendView is clicked.
     */
    fun onRecommendClick()
}

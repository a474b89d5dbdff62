/*
 * Fragment base whose load-success callback puts the pager into state code 1 via showLoading.
 */
package com.caltarel.base.fragment


abstract class BaseMvpSuccessFragment : BaseLoadMvpFragment() {

    override fun onLoadSuccess() {
        showLoading()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

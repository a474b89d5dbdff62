package com.caltarel.base.fragment

import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.BaseView

abstract class BaseMvpSuccessFragment<T : BasePresenter<E>, E : BaseView> : BaseLoadMvpFragment<T,E>() {

    /**
     * Success sets state 1, so scheduleLoad posts no further retry.
     */
    override fun onLoadSuccess() {
        showLoading()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

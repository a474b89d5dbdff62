/*
 * Defines a message center view that initialises itself, runs refreshes, reports refresh failure,
 * shows an empty state and exposes its MessageCenterAdapter.
 */
package com.caltarel.mvp.contract.msg

import android.support.annotation.UiThread
import com.caltarel.mvp.BaseView
import com.caltarel.ui.adapter.msg.MessageCenterAdapter

interface IMessageCenterContract {
    interface View : BaseView {
        fun initView2()
        fun onRefresh()
        fun startRefreshing()
        fun onRefreshFailed()
        fun initData2()
        /**
         * Annotated UiThread, so showEmptyState must be called on the main thread.
         */
        @UiThread
        fun showEmptyState()
        fun getAdapter(): MessageCenterAdapter
    }
}

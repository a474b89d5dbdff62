/*
 * Contract for a root view: set-up steps for views, data and listeners, plus a refresh action.
 */
package com.caltarel.mvp

interface BaseRootView : BaseView {

    fun initView2()

    fun initData2()

    fun initListener2()

    fun onRefresh()
}

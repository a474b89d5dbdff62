/*
 * Contract for fragment views that expose a BaseLoadPager and switch between loading, error,
 * content and empty states.
 */
package com.caltarel.mvp

import com.caltarel.base.BaseLoadPager

interface BaseMvpFragView : BaseView {
    fun getLoadPager(): BaseLoadPager
    fun showLoading()

    fun showError()

    fun showContent()

    fun showEmpty()
}

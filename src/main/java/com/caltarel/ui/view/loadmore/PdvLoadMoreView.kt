/*
 * Declares the layout and the loading, retry and end container ids for a plain load-more footer,
 * leaving all footer state switching to LoadMoreView.
 */
package com.caltarel.ui.view.loadmore

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.caltarel.R

class PdvLoadMoreView : LoadMoreView() {
    override fun getLayoutId(): Int {
        return R.layout.pdv_load_more
    }

    override fun getLoadingViewId(): Int {
        return R.id.item_loadmore_container_loading
    }

    override fun getLoadFailViewId(): Int {
        return R.id.item_loadmore_container_retry
    }

    override fun getLoadEndViewId(): Int {
        return R.id.no_more_footer
    }
}

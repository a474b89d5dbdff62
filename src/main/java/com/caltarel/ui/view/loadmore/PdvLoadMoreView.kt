package com.caltarel.ui.view.loadmore

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.caltarel.R

/**
 * Layout and view ids only; unlike the other two views, it attaches no click handlers.
 */
class PdvLoadMoreView : LoadMoreView() {
    override fun c(): Int {
        return R.layout.pdv_load_more
    }

    override fun d(): Int {
        return R.id.item_loadmore_container_loading
    }

    override fun e(): Int {
        return R.id.item_loadmore_container_retry
    }

    override fun f(): Int {
        return R.id.no_more_footer
    }
}

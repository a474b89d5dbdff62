/*
 * Provides the layout and the loading, retry and end container ids for a list's load-more footer,
 * and wires the end footer's go_to_qa_btn to a callback. The callback is stored by
 * setGoToQaListener and read only when the button is tapped, so it can be set before or after the
 * footer is shown.
 */
package com.caltarel.ui.view.loadmore

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.caltarel.R

class MyQaLoadMoreView : LoadMoreView() {

    private var goToQaListener: GoToQaClickListener? = null

    /**
     * setGone with visible true shows the end footer and with false hides it; the click listener
     * is reattached on each call, replacing the previous one.
     */
    override fun visibleLoadEnd(holder: BaseViewHolder?, visible: Boolean) {
        val foot = getLoadEndViewId()
        // The go_to_qa_btn listener is attached only when getLoadEndViewId() returns a nonzero id.
        if (foot != 0) {
            holder?.setGone(foot, visible)
            holder?.getView<android.view.View>(R.id.go_to_qa_btn)?.setOnClickListener {
                // With no listener set, the tap does nothing.
                goToQaListener?.onGoToQaClick()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.my_qa_load_more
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

    interface GoToQaClickListener{
        fun onGoToQaClick()
    }

    fun setGoToQaListener(listener: GoToQaClickListener) {
        goToQaListener = listener
    }

}

package com.caltarel.ui.view.loadmore

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.caltarel.R

/**
 * Load-more footer for the FAQ list that can hide its noMoreTvContainer and forwards taps on
 * layout_ask to a WantQuizClickListener.
 */
class FaqLoadMoreView : LoadMoreView() {

    private var hideNoMore: Boolean = false

    private var wantQuizListener : WantQuizClickListener? = null

    override fun visibleLoadEnd(holder: BaseViewHolder?, visible: Boolean) {
        val foot = getLoadEndViewId()
        // The view is updated and the click listener attached only when getLoadEndViewId() returns
        // a nonzero id.
        if (foot != 0) {
            holder?.setGone(foot, visible)
            holder?.getView<View>(R.id.layout_ask)?.setOnClickListener {
                // The listener is read at click time, so setting it after this runs still takes
                // effect.
                wantQuizListener?.onWantQuizClick()
            }
        }
    }

    override fun convert(holder: BaseViewHolder?) {
        // Visibility is set after super.convert, so hideNoMore decides the final state of
        // noMoreTvContainer in this call.
        super.convert(holder)
        holder?.getView<View>(R.id.noMoreTvContainer)?.visibility = if (hideNoMore) View.GONE else View.VISIBLE
    }

    override fun getLayoutId(): Int {
        return R.layout.faq_load_more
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

    fun setHideNoMore(hideNoMore: Boolean) {
        // Takes effect on the next convert(holder) call; views already bound are left as they are.
        this.hideNoMore = hideNoMore
    }

    fun setWantQuizListener(listener: WantQuizClickListener) {
        wantQuizListener = listener
    }

    interface WantQuizClickListener{
        fun onWantQuizClick()
    }
}

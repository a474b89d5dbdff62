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

    override fun a(holder: BaseViewHolder?, visible: Boolean) {
        val foot = f()
        // The view is updated and the click listener attached only when f() returns a nonzero id.
        if (foot != 0) {
            holder?.setGone(foot, visible)
            holder?.getView<View>(R.id.layout_ask)?.setOnClickListener {
                // The listener is read at click time, so setting it after this runs still takes
                // effect.
                wantQuizListener?.onWantQuizClick()
            }
        }
    }

    override fun c(holder: BaseViewHolder?) {
        // Visibility is set after super.c, so hideNoMore decides the final state of
        // noMoreTvContainer in this call.
        super.c(holder)
        holder?.getView<View>(R.id.noMoreTvContainer)?.visibility = if (hideNoMore) View.GONE else View.VISIBLE
    }

    override fun c(): Int {
        return R.layout.faq_load_more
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

    fun setHideNoMore(hideNoMore: Boolean) {
        // Takes effect on the next c(holder) call; views already bound are left as they are.
        this.hideNoMore = hideNoMore
    }

    fun setWantQuizListener(listener: WantQuizClickListener) {
        wantQuizListener = listener
    }

    interface WantQuizClickListener{
        fun onWantQuizClick()
    }
}

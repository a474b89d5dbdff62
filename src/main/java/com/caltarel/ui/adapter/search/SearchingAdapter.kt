package com.caltarel.ui.adapter.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.bean.result.visainfo.qa.QaQuestion

/**
 * The list is cast unchecked; the caller must pass QaQuestion elements, or a ClassCastException
 * surfaces when a row is bound.
 */
class SearchingAdapter(datas: List<*>?) : BaseQuickAdapter<QaQuestion, BaseViewHolder>(R.layout.item_view_search_result_question,datas as List<QaQuestion>?) {
    /**
     * Implement this method and use the helper to adapt the view to the given item.

     * @param helper A fully initialized helper.
     * *
     * @param item   The item that needs to be displayed.
     */
    protected override fun convert(helper: BaseViewHolder?, item: QaQuestion?) {
        renderQuestion(helper, item)
    }

    /**
     * Binding is skipped when either the question or the helper is null.
     */
    protected fun renderQuestion(helper: BaseViewHolder?, question: QaQuestion?) {
        if (question == null) {
            return
        }
        if (helper == null) {
            return
        }
        helper.setText(R.id.searchIngResultQuestionTv, question.question)
    }
}

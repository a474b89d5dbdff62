/*
 * Lists the user's questions in the shared question-brief layout. It shows the title, view and
 * answer counts capped at "9999+", and the country only when it is not empty. The answer block is
 * always hidden.
 */
package com.caltarel.ui.adapter.my

import android.view.View
import com.blankj.utilcode.util.TextUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer

class MyQuizAdapter(data: List<*>?) : BaseQuickAdapter<QaQuestionAndAnswer, BaseViewHolder>(R.layout.item_question_brief, data as MutableList<QaQuestionAndAnswer>?) {
    override fun convert(helper: BaseViewHolder?, item: QaQuestionAndAnswer?) {
        bindQuiz(helper,item)
    }

    protected fun bindQuiz(helper: BaseViewHolder?, item: QaQuestionAndAnswer?) {
        if (item == null) {
            return
        }

        if (helper == null) {
            return
        }

        val question = item.qaQuestion
        if (question != null) {
            helper.setText(R.id.questionBriefTitleTv, question.question)
            // Counts above 9999 show "9999+": 10000 gives "9999+", while 9999 gives "9999".
            helper.setText(R.id.questionBriefViewCountTv, if (question.viewCount > 9999) "9999+" else question.viewCount.toString())
            helper.setText(R.id.questionBriefAnswerCountTv, if (question.answerCount > 9999) "9999+" else question.answerCount.toString())
            helper.setText(R.id.questionBriefCountryTv, question.country)
            // setGone with true shows the view, and with false hides it with GONE.
            if (TextUtil.isEmpty(question.country)) {
                helper.setGone(R.id.questionBriefCountryTv, false)
            } else {
                helper.setGone(R.id.questionBriefCountryTv, true)
            }
        }

        // This runs even when qaQuestion is null, so no question row ever shows an answer block.
        val answerContainer = helper.getView<View>(R.id.questionBriefAnswerContainer)
        answerContainer.visibility = View.GONE
    }
}

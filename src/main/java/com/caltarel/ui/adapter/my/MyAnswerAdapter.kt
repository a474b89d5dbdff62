/*
 * Lists the user's answers in the shared question-brief layout. Each row shows the question title
 * and the text of the first answer, with its like count only when it is above zero. The count row,
 * country, avatar, answerer name and official mark are always hidden. The whole answer block is
 * hidden when there is no answer.
 */
package com.caltarel.ui.adapter.my

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer

class MyAnswerAdapter(data: List<*>?) : BaseQuickAdapter<QaQuestionAndAnswer, BaseViewHolder>(R.layout.item_question_brief,data as MutableList<QaQuestionAndAnswer>?) {
    override fun convert(helper: BaseViewHolder?, item: QaQuestionAndAnswer?) {
        bindAnswer(helper,item)
    }

    protected fun bindAnswer(helper: BaseViewHolder?, item: QaQuestionAndAnswer?) {
        if (item == null) {
            return
        }

        if (helper == null) {
            return
        }

        // These views are hidden on every bind because the shared layout also serves the quiz
        // list, where some of them are shown.
        val countContainer = helper.getView<View>(R.id.countContainer)
        countContainer.visibility = View.GONE

        val countryTv = helper.getView<View>(R.id.questionBriefCountryTv)
        countryTv.visibility = View.GONE

        val question = item.qaQuestion
        if (question != null) {
            helper.setText(R.id.questionBriefTitleTv, question.question)
            // The country text is set even though its view was just hidden above.
            helper.setText(R.id.questionBriefCountryTv, question.country)
        }

        // Only the first answer in qaAnswerList is shown; the list itself is read without a null
        // check.
        if (!item.qaAnswerList.isEmpty()) {
            val answer = item.qaAnswerList[0]
            // In this setGone call, true makes the view visible and false hides it with GONE.
            helper.setGone(R.id.questionBriefAnswerContainer, true)
            helper.setText(R.id.questionBriefContentTv, item.qaAnswerList[0].answer)

            val likeCountTv = helper.getView(R.id.questionBriefLikeCountTv) as TextView
            if (answer.likeCount > 0) {
                likeCountTv.visibility = View.VISIBLE
                likeCountTv.text = answer.likeCount.toString()
            } else {
                likeCountTv.visibility = View.GONE
            }

            val headPortraitsIv = helper.getView(R.id.questionBriefHeadPortraitsIv) as ImageView
            headPortraitsIv.visibility = View.GONE

            val answerNameTv = helper.getView<View>(R.id.questionBriefAnswerNameTv)
            answerNameTv.visibility = View.GONE

            helper.setGone(R.id.questionBriefOfficiallyIv, false)
        } else {
            // Hiding the block here is needed because a reused row may still show an answer from a
            // previous item.
            val answerContainer = helper.getView<View>(R.id.questionBriefAnswerContainer)
            answerContainer.visibility = View.GONE

        }

    }
}

/*
 * Renders a question preview row. It shows the question title with the keyword highlighted, view
 * and answer counts, and an optional country tag. Below that is a preview of the first answer with
 * its author, like count, official badge and round avatar. The hideCountry and keyword settings
 * live on the adapter and apply to every row, and their setters only assign the value, so rows
 * already on screen change only after the next bind. When the item has no answers, the answer
 * block is hidden and binding stops early.
 */
package com.caltarel.ui.adapter.faq

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.TextUtil
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer
import com.caltarel.utils.StringUtils

import jp.wasabeef.glide.transformations.CropCircleTransformation

/**
 * 功能：高频问题列表Adapter
 */

class FrequentlyAskedQuestionItemAdapter constructor(list: MutableList<QaQuestionAndAnswer>? = null)
  : BaseQuickAdapter<QaQuestionAndAnswer, BaseViewHolder>(R.layout.item_question_brief, list){
  private var hideCountry: Boolean = false
  private var keyword: String = ""

  override fun convert(holder: BaseViewHolder?, item: QaQuestionAndAnswer?) {
    bindQuestion(holder, item)
  }

  /***************************************Bind***************************************/
  protected fun bindQuestion(holder: BaseViewHolder?, answer: QaQuestionAndAnswer?) {
    if (answer == null) {
      return
    }
    if (holder == null) {
      return
    }
    val question = answer.qaQuestion
    if (question != null) {
      val questionBriefTitleTv:TextView = holder.getView(R.id.questionBriefTitleTv)
      StringUtils.setHighlightText(questionBriefTitleTv, question.question, keyword)

      // Counts above 9999 are capped as the text "9999+", so 12345 shows as "9999+" while 9999
      // shows as "9999". The answer count on the next line and the like count below use the same
      // cap.
      holder.setText(R.id.questionBriefViewCountTv, if (question.viewCount > 9999) "9999+" else question.viewCount.toString())
      holder.setText(R.id.questionBriefAnswerCountTv, if (question.answerCount > 9999) "9999+" else question.answerCount.toString())

      val countryNameTv:TextView = holder.getView(R.id.questionBriefCountryTv)
        // When hideCountry is set the text is also cleared. An empty country only hides the view
        // and leaves whatever text the recycled view held.
        if (hideCountry) {
          countryNameTv.text = ""
          countryNameTv.visibility = View.GONE
        } else {
          if (TextUtil.isEmpty(question.country)) {
            countryNameTv.visibility = View.GONE
          } else {
            countryNameTv.visibility = View.VISIBLE
            countryNameTv.text = question.country
          }
        }
    }

    // Only the first entry of qaAnswerList is ever shown, and this check keeps every index 0 read
    // below in range.
    if (answer.qaAnswerList.isEmpty()) {
      val div:View = holder.getView(R.id.questionBriefAnswerContainer)
      div.visibility = View.GONE
      return
    }

    // The container is shown again here because a recycled row may have been hidden by the
    // empty-answer branch above.
    holder.setVisible(R.id.questionBriefAnswerContainer, true)

    holder.setVisible(R.id.questionBriefOfficiallyIv, answer.qaAnswerList[0].official == 1)

    StringUtils.setHighlightText(holder.getView(R.id.questionBriefContentTv), answer.qaAnswerList[0].answer, keyword)

    holder.setText(R.id.questionBriefAnswerNameTv, answer.qaAnswerList[0].nickname)

    val likeCountTv = holder.getView<TextView>(R.id.questionBriefLikeCountTv)
    // A like count of 0 hides the view instead of showing "0". Counts from 1 to 9999 show the
    // number, and larger counts show "9999+".
    if (likeCountTv != null) {
      if (answer.qaAnswerList[0].likeCount == 0) {
        likeCountTv.visibility = View.GONE
      } else {
        likeCountTv.visibility = View.VISIBLE
        likeCountTv.text = if (answer.qaAnswerList[0].likeCount > 9999) "9999+" else answer.qaAnswerList[0].likeCount.toString()
      }
    }

    val avatar = answer.qaAnswerList[0].avatar
    loadAvatar(avatar, holder.getView(R.id.questionBriefHeadPortraitsIv))
  }

  private fun loadAvatar(avatar: String, view: ImageView) {
    // TextUtil.isEmpty(avatar) chooses between the default header drawable and the avatar URL. The gray
    // dot is shown while loading and on error, and the result is cropped to a circle.
    Glide.with(BaseApplication.getAppContext())
        .load(if(TextUtil.isEmpty(avatar)) R.drawable.my_frag_header_default else avatar)
        .placeholder(R.drawable.shape_o_e9e9e9_dot)
        .error(R.drawable.shape_o_e9e9e9_dot)
        .bitmapTransform(CropCircleTransformation(BaseApplication.getAppContext()))
        .into(view)
  }

  /***************************************Getter#Setter***************************************/
  fun setHideCountry(hideCountry: Boolean) {
    this.hideCountry = hideCountry
  }

  fun setKeyword(keyword: String) {
    this.keyword = keyword
  }

}

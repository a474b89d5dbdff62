/*
 * Shows recent questions as rows with a title, a country name and a round flag icon. bindQuiz
 * reads only qaQuestion from each item, and the answers it carries are not used here. Every branch
 * sets the visibility of both country views, so a recycled row never keeps a flag or name from a
 * previous item.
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

import jp.wasabeef.glide.transformations.CropCircleTransformation

/**
 * 功能：订阅国家对应的最新问答列表Adapter
 */

class LatestQuizAdapter : BaseQuickAdapter<QaQuestionAndAnswer, BaseViewHolder>{
  constructor(data: MutableList<QaQuestionAndAnswer>?) : super(R.layout.item_latest_quiz, data)

  override fun convert(holder: BaseViewHolder?, item: QaQuestionAndAnswer?) {
    bindQuiz(holder, item)
  }

  /***************************************Bind***************************************/
  protected fun bindQuiz(holder: BaseViewHolder?, answer: QaQuestionAndAnswer?) {
    // A null holder or item returns before any view is touched, leaving a recycled row as it was.
    if (holder == null) {
      return
    }
    if (answer == null) {
      return
    }
    val question = answer.qaQuestion
    // When qaQuestion is null the title is cleared and the country views are hidden.
    if (question != null) {
      // title
      val titleTv = holder.getView<TextView>(R.id.latestQuizItemTitleTv)
      titleTv.text = question.question

      val countryNameTv = holder.getView<TextView>(R.id.latestQuizItemCountryNameTv)
      val countryIconIv = holder.getView<ImageView>(R.id.latestQuizItemCountryIconIv)
      // If TextUtil.isEmpty(country) holds, the name and the flag are both hidden. The flag shows only
      // when a country is present and nationalFlag also fails that check.
      if (TextUtil.isEmpty(question.country)) {
        countryNameTv.visibility = View.GONE
        countryIconIv.visibility = View.GONE
      } else {
        // countryName
        countryNameTv.visibility = View.VISIBLE
        countryNameTv.text = question.country
        // nationFlag
        if (TextUtil.isEmpty(question.nationalFlag)) {
          countryIconIv.visibility = View.GONE
        } else {
          countryIconIv.visibility = View.VISIBLE
          // Glide is given the application context rather than the row's view, so the request
          // follows the application lifecycle rather than that of the screen holding the list.
          Glide.with(BaseApplication.context).load(question.nationalFlag)
              .bitmapTransform(CropCircleTransformation(BaseApplication.context))
              .into(countryIconIv)
        }
      }
    } else {
      holder.getView<TextView>(R.id.latestQuizItemTitleTv).text = ""
      holder.getView<TextView>(R.id.latestQuizItemCountryNameTv).visibility = View.GONE
      holder.getView<ImageView>(R.id.latestQuizItemCountryIconIv).visibility = View.GONE
    }
  }
}

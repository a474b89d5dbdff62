/*
 * Binds random recommended questions, each row showing the question text and a country container
 * with the country name and an optional round flag. A missing country or question hides the
 * container with INVISIBLE rather than GONE, so the container still takes its space in the row.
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
 * 功能：随机推荐列表Adapter
 */

class RandomQaAdapter : BaseQuickAdapter<QaQuestionAndAnswer, BaseViewHolder>{
  constructor(date: MutableList<QaQuestionAndAnswer>?) : super(R.layout.item_random_qa, date)

  override fun convert(holder: BaseViewHolder?, item: QaQuestionAndAnswer?) {
    bindQa(holder, item)
  }

  /***************************************Bind***************************************/
  protected fun bindQa(holder: BaseViewHolder?, answer: QaQuestionAndAnswer?) {
    if (holder == null || answer == null) {
      return
    }
    val question = answer.qaQuestion
    if (question != null) {
      // title
      val titleTv = holder.getView<TextView>(R.id.random_qa_item_question_tv)
      titleTv.text = question.question

      val countryFlagIv = holder.getView<ImageView>(R.id.random_qa_item_country_flag_iv)
      val countryTv = holder.getView<TextView>(R.id.random_qa_item_country_tv)
      val countryInfoContainer = holder.getView<View>(R.id.random_qa_item_country_info_container)
      if (TextUtil.isEmpty(question.country)) {
        countryInfoContainer.visibility = View.INVISIBLE
      } else {
        // The container and the name are both made visible again because an earlier bind of this
        // recycled row may have hidden the container. The name view itself is never hidden in this
        // adapter.
        countryInfoContainer.visibility = View.VISIBLE
        countryTv.visibility = View.VISIBLE
        // countryName
        countryTv.text = question.country
        // nationFlag
        if (TextUtil.isEmpty(question.nationalFlag)) {
          // When the country exists but nationalFlag is empty, only the flag is removed with GONE
          // and the name stays visible.
          countryFlagIv.visibility = View.GONE
        } else {
          countryFlagIv.visibility = View.VISIBLE
          Glide.with(BaseApplication.getAppContext()).load(question.nationalFlag)
              .bitmapTransform(CropCircleTransformation(BaseApplication.context))
              .into(countryFlagIv)
        }
      }

    } else {
      holder.getView<TextView>(R.id.random_qa_item_question_tv).text = ""
      holder.getView<View>(R.id.random_qa_item_country_info_container).visibility = View.INVISIBLE
    }

  }
}

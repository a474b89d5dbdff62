/*
 * Feeds the search history and hot country lists with rows of a country name over a rounded
 * background image. The caller chooses the row layout through the constructor, so one class serves
 * lists with different layouts as long as each contains searchResultItemCountryBgIv and
 * searchResultItemCountryNameTv.
 */
package com.caltarel.ui.adapter.faq

import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.bean.result.visainfo.Country

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * 功能：搜索历史及热门国家列表Adapter
 */

class SearchHistoryHotCountryAdapter : BaseQuickAdapter<Country, BaseViewHolder>{
  private var highlighted = false

  constructor(layoutResId: Int, list: MutableList<Country>?) : super(layoutResId, list)

  override fun convert(holder: BaseViewHolder?, item: Country?) {
    bindCountry(holder, item)
  }

  /***************************************Bind***************************************/
  protected fun bindCountry(holder: BaseViewHolder?, country: Country?) {
    if (country == null) {
      return
    }
    if (holder == null) {
      return
    }

    // The gradient serves as both placeholder and error image. Corner radius comes from
    // SizeUtils.dp2px(4f).
    Glide.with(BaseApplication.getAppContext()).load(country.backgroundImg)
        .placeholder(R.drawable.shape_rec_270angle_797979_c7c7c7gradient)
        .bitmapTransform(RoundedCornersTransformation(mContext, SizeUtils.dp2px(4f), 0))
        .error(R.drawable.shape_rec_270angle_797979_c7c7c7gradient)
        .into(holder.getView<ImageView>(R.id.searchResultItemCountryBgIv))
    // 自适应文字
    val countryNameTv: TextView = holder.getView(R.id.searchResultItemCountryNameTv)
    // Names of five or more characters drop to 12sp and shorter ones use 14sp, with a null name
    // counted as length 0. A 4-character name gets 14 and a 5-character one gets 12. The size is
    // set on every bind, so a recycled row does not keep the smaller size.
    countryNameTv.textSize = if((country.country?.length ?: 0) >= 5) 12f else 14f
    holder.setText(R.id.searchResultItemCountryNameTv, country.country)
  }

  /***************************************Getter#Setter***************************************/
  fun setHighlighted(highlighted: Boolean) {
    this.highlighted = highlighted
  }
}

/*
 * Lists country suggestions for a header search, each row showing the country name over its
 * background image with rounded corners. convert hands each item to bindCountry, which loads
 * backgroundImg through Glide with the application context and then sets the name text.
 */
package com.caltarel.ui.adapter.faq

import android.widget.ImageView

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.bean.result.visainfo.Country

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * 功能：头部搜索联想结果列表adapter
 */

class HeaderSearchResultCountryAdapter : BaseQuickAdapter<Country, BaseViewHolder>{
  /**
   * This form passes only the layout, so rows come from data given to the adapter afterwards.
   */
  constructor() : super(R.layout.item_view_search_result_country)

  constructor(data: MutableList<Country>?) : super(R.layout.item_view_search_result_country, data)

  override fun convert(holder: BaseViewHolder?, item: Country?) {
    bindCountry(holder, item)
  }

  /***************************************Bind***************************************/
  protected fun bindCountry(holder: BaseViewHolder?, country: Country?){
    // A null item or holder leaves the row untouched, so it keeps whatever a recycled view last
    // displayed.
    if (country == null) {
      return
    }
    if (holder == null) {
      return
    }
    // The same gradient drawable is both placeholder and error image, so a failed background looks
    // like one still loading. Corner radius comes from SizeUtils.dp2px(3f).
    Glide.with(BaseApplication.getAppContext()).load(country.backgroundImg)
        .placeholder(R.drawable.shape_rec_270angle_797979_c7c7c7gradient)
        .bitmapTransform(RoundedCornersTransformation(mContext, SizeUtils.dp2px(3f), 0))
        .error(R.drawable.shape_rec_270angle_797979_c7c7c7gradient)
        .into(holder.getView<ImageView>(R.id.searchResultItemCountryBgIv))
    holder.setText(R.id.searchResultItemCountryNameTv, country.country)
  }
}

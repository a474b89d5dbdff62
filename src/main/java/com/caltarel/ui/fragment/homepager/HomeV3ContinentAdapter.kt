/*
 * Binds each Continent to a card that shows a rounded background image, a marker image, and the
 * name with its destination count in two sizes, and forwards card clicks to
 * HomePresenter.onContinentClick. Images load through Glide with the application context, so the
 * requests are tied to the application's lifecycle and not to a screen. Gradient shapes serve as
 * both placeholder and error images. convert only asserts its arguments non-null and hands them to
 * bindContinent.
 */
package com.caltarel.ui.fragment.homepager

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.bean.result.visainfo.Continent
import com.caltarel.mvp.presenter.home.HomePresenter
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class HomeV3ContinentAdapter constructor(
    private val mPresenter: HomePresenter,
    continent: List<Continent>?
) : BaseQuickAdapter<Continent, BaseViewHolder>(R.layout.item_home_v3_continent,continent) {
  override fun convert(helper: BaseViewHolder?, item: Continent?) {
    // A null holder or item throws at these assertions.
    bindContinent(helper!!, item!!)
  }

  protected fun bindContinent(helper: BaseViewHolder, item: Continent) {
    // The background is center-cropped first and then rounded to a 6dp radius with zero margin, so
    // the rounding applies to the final cropped bounds.
    Glide.with(BaseApplication.getAppContext())
        .load(item.continentShadingPic)
        .bitmapTransform(
            CenterCrop(BaseApplication.getAppContext()), RoundedCornersTransformation
            (BaseApplication.getAppContext(), SizeUtils.dp2px(6.0f), 0)
        )
        .placeholder(R.drawable.shape_rec_6conner_270angle_797979_c7c7c7gradient)
        .error(R.drawable.shape_rec_6conner_270angle_797979_c7c7c7gradient)
        .into(helper.getView<View>(R.id.continent_bg_iv) as ImageView)
    Glide.with(BaseApplication.getAppContext())
        .load(item.continentPicture)
        .placeholder(R.drawable.shape_o_270angle_797979_c7c7c7gradient)
        .error(R.drawable.shape_o_270angle_797979_c7c7c7gradient)
        .into(helper.getView<View>(R.id.continent_mark_iv) as ImageView)
    // Name and count share one TextView: the name at 15dp, then a newline and the count at 12dp,
    // with each size applying to its own appended segment.
    helper.getView<TextView>(R.id.continent_name_tv).text = SpanUtils().append(item.continentName)
        .setFontSize(SizeUtils.dp2px(15.0f))
        .append("\n${item.totalCountry}个目的地")
        .setFontSize(SizeUtils.dp2px(12.0f)).create()
    // The click passes this row's continent with an empty string as the second argument.
    helper.itemView.setOnClickListener { view ->
      mPresenter.onContinentClick(item, "")
    }
  }
}

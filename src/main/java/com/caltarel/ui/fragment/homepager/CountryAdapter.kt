/*
 * Binds Country items into home page cards. Glide loads the background image with a center crop
 * and 6dp rounded top corners. The name is shown as a span followed by a gray space, and the
 * minimum price is divided by 100 before formatting. Clicks on the image go to
 * HomePresenter.onCountryClick with that item.
 */
package com.caltarel.ui.fragment.homepager

import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.bean.result.visainfo.Country
import com.caltarel.mvp.presenter.home.HomePresenter
import com.caltarel.utils.FloatUtils
import com.caltarel.utils.ResourceUtils
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class CountryAdapter(private val presenter: HomePresenter,list: List<Country>?) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_home_page_v3_country,list) {


    /**
     * Items are held as Any and cast here. A non-null item that is not a Country throws
     * ClassCastException, while a null one is skipped by bindCountry.
     */
    override fun convert(helper: BaseViewHolder?, item: Any?) = bindCountry(helper, item as Country?)

    protected fun bindCountry(helper: BaseViewHolder?, item: Country?){
        if(helper != null && item != null){
            val imageView = helper.getView<ImageView>(R.id.country_bg_img_view)
            Glide.with(BaseApplication.getAppContext())
                    .load(item.backgroundImg)
                    .placeholder(R.drawable.shape_rec_6conner_270angle_797979_c7c7c7gradient)
                    .error(R.drawable.shape_rec_6conner_270angle_797979_c7c7c7gradient)
                    .bitmapTransform(CenterCrop(mContext),RoundedCornersTransformation(mContext, SizeUtils.dp2px(6f), 1, RoundedCornersTransformation.CornerType.TOP))
                    .into(imageView)
            // Set on every bind, so a recycled view always reports the item it now shows.
            imageView.setOnClickListener { presenter.onCountryClick(item) }
            helper.setText(R.id.country_name_text_view,
                    SpanUtils().append(item.country).setFontSize(SizeUtils.dp2px(14f)).append(" ")
                            .setForegroundColor(ResourceUtils.getColor2(R.color.app_third_text_light_gray_color))
                            .create())
            // Example: minPrice 12900 becomes 129.0 before FloatUtils.format and the price_show
            // string.
            helper.setText(R.id.country_min_price_text_view,
                    SpanUtils().append(ResourceUtils.getFormattedString(R.string.price_show, FloatUtils.format((item.minPrice/100.0f)))).setFontSize(SizeUtils.dp2px(14f)).create())
        }
    }
}

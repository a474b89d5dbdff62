/*
 * Binds Country items into rows whose background layout is half as tall as the screen is wide.
 * Each row shows a center-cropped, rounded background image, the country name and an optional set
 * of visa type labels. Tapping the image posts a ProductListCountryClick on the default EventBus,
 * and the space-separated visa types become white TextViews in a CenterFlowLayout.
 */
package com.caltarel.ui.adapter.productlist

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.bean.result.visainfo.Country
import com.caltarel.ui.view.gragwithflowlayout.CenterFlowLayout
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.ScreenUtil

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import org.greenrobot.eventbus.EventBus

import kotlin.text.Regex

/**
 * @Description : 产品所在国家列表适配器
 */

class ProductListCountryAdapter2(list: List<Country>?) : BaseQuickAdapter<Country, BaseViewHolder>(R.layout.item_country, list) {
    /**
     * Delegates every bind to bindCountry.
     */
    protected override fun convert(helper: BaseViewHolder, countryEx: Country) {
        bindCountry(helper, countryEx)
    }

    protected fun bindCountry(helper: BaseViewHolder, countries: Country) {
        val bgImg = helper.getView<View>(R.id.country_bg_img_view) as ImageView
        val nameText = helper.getView<View>(R.id.country_name_text_view) as TextView
        val typeNameContainer = helper.getView<View>(R.id.type_name_container) as FrameLayout
        val bgLayout = helper.getView<View>(R.id.country_bg_layout) as RelativeLayout
        val shaderBg = helper.getView<View>(R.id.shader_bg)
        shaderBg.visibility = View.VISIBLE
        nameText.setTextSize(20f)
        bgLayout.setPadding(SizeUtils.dp2px(12f), 0, SizeUtils.dp2px(12f), SizeUtils.dp2px(9f))
        val layoutParams = bgLayout.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Size and padding are applied on every bind, and the height is half the screen width: a
        // 1080 px wide screen gives 540 px tall rows.
        layoutParams.height = ScreenUtil.getInstance().getScreenWidth() / 2
        bgLayout.layoutParams = layoutParams

        // The image is center-cropped first and then has all corners rounded by 6 dp, and
        // dontAnimate shows it without a fade.
        Glide.with(BaseApplication.getAppContext())
                .load(countries.backgroundImg)
                .placeholder(R.drawable.shape_rec_6conner_270angle_797979_c7c7c7gradient)
                .error(R.drawable.shape_rec_6conner_270angle_797979_c7c7c7gradient)
                .dontAnimate()
                .bitmapTransform(CenterCrop(BaseApplication.getAppContext()), RoundedCornersTransformation(BaseApplication.getAppContext(), SizeUtils.dp2px(6f), 0))
                .into(bgImg)
        nameText.text = countries.country
        // Posts the country together with the image view as an event, leaving the handling to
        // EventBus subscribers.
        bgImg.setOnClickListener { v ->
            val click = ProductListCountryClick(countries, bgImg)
            EventBus.getDefault().post(click)
        }

        // With no visa types the container is only hidden, so labels added by an earlier bind stay
        // inside it but are not visible.
        if (TextUtil.isEmpty(countries.visaType)) {
            typeNameContainer.visibility = View.GONE
        } else {
            typeNameContainer.visibility = View.VISIBLE
            val flowLayout = CenterFlowLayout(mContext)
            // Splits on single spaces and drops trailing empty pieces. The check below skips empty
            // pieces from doubled or leading spaces, so "A  B" yields two labels.
            for (item in countries.visaType.split(Regex(" ")).dropLastWhile { it.isEmpty() }.toTypedArray()) {
                if (TextUtil.isEmpty(item)) continue
                val tv = TextView(mContext)
                tv.setTextColor(ResourceUtils.getColor2(R.color.white))
                tv.text = item
                flowLayout.addView(tv)
            }
            // Old labels are cleared before the new layout is added, so a reused row never shows
            // another country's types.
            typeNameContainer.removeAllViews()
            typeNameContainer.addView(flowLayout)
        }
    }


    /**
     * Event posted when a country's background image is tapped.
     */
    class ProductListCountryClick(val country: Country, val clickView: ImageView)

}

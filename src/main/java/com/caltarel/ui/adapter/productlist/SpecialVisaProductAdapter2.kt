/*
 * Binds Country items into special-visa cards showing a background image with rounded top corners,
 * the country name, a brief text and outlined visa type labels. Tapping anywhere on the card opens
 * VisaCountryActivity for that country directly rather than posting an event. bindVisaTypes
 * rebuilds the label area on every bind.
 */
package com.caltarel.ui.adapter.productlist

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.bean.result.visainfo.Country
import com.caltarel.ui.activity.visacountryshow.VisaCountryActivity
import com.caltarel.ui.view.gragwithflowlayout.FlowLayout
import com.caltarel.utils.ResourceUtils

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class SpecialVisaProductAdapter2(list: List<Country>?) : BaseQuickAdapter<Country, BaseViewHolder>(R.layout.holder_special_visa, list) {

    /**
     * Delegates every bind to bindCountry.
     */
    protected override fun convert(helper: BaseViewHolder, data: Country) {
        bindCountry(helper, data)
    }

    protected fun bindCountry(helper: BaseViewHolder, data: Country) {
        val bgImg = helper.getView<View>(R.id.country_bg_img_view) as ImageView
        val nameTv = helper.getView<View>(R.id.country_name_tv) as TextView
        val briefTv = helper.getView<View>(R.id.brief_tv) as TextView

        // Only the top corners are rounded, by 3 dp, matching the gradient shape shown while
        // loading or on failure.
        Glide.with(BaseApplication.getAppContext())
                .load(data.backgroundImg)
                .placeholder(R.drawable.shape_rec_top_3conner_270angle_797979_c7c7c7gradient)
                .error(R.drawable.shape_rec_top_3conner_270angle_797979_c7c7c7gradient)
                .bitmapTransform(RoundedCornersTransformation(BaseApplication.getAppContext(), SizeUtils.dp2px(3f), 0, RoundedCornersTransformation.CornerType.TOP))
                .into(bgImg)
        nameTv.text = data.country
        briefTv.text = data.brief
        bindVisaTypes(helper, data.visaType)

        // The listener is set on the whole item view and captures this bind's country, and it is
        // replaced on each rebind.
        helper.itemView.setOnClickListener { v ->
            VisaCountryActivity.startActivity(mContext, data)
        }
    }

    /**
     * The container is cleared first, so an empty visaType leaves it empty instead of keeping a
     * previous row's labels. Otherwise, one FlowLayout holding all the labels is added.
     */
    private fun bindVisaTypes(helper: BaseViewHolder, visaType: String) {
        val typeNameContainer = helper.getView<View>(R.id.type_name_container) as FrameLayout //签证类型标签
        typeNameContainer.removeAllViews()
        if (!TextUtil.isEmpty(visaType)) {
            val flowLayout = FlowLayout(mContext)

            // Splits on single spaces, and every non-empty piece becomes its own label;
            // empty pieces from repeated, leading or trailing spaces are skipped.
            for (item in visaType.split(" ").filter { it.isNotEmpty() }) {
                // Each label is 13 sp white text, padded 5 dp horizontally and 2 dp vertically,
                // centered on its stroked drawable background.
                val tv = TextView(mContext)
                tv.setText(item)
                tv.setTextSize(13f)
                tv.setTextColor(ResourceUtils.getColor2(R.color.white))
                tv.setPadding(SizeUtils.dp2px(5f), SizeUtils.dp2px(2f), SizeUtils.dp2px(5f), SizeUtils.dp2px(2f))
                tv.gravity = Gravity.CENTER
                tv.setBackgroundResource(R.drawable.shape_rec_3conner_5p_black_white_stroke)
                flowLayout.addView(tv)
            }
            typeNameContainer.addView(flowLayout)
        }
    }
}

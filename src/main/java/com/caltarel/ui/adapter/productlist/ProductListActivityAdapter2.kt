/*
 * Binds VisaProduct items into hot-product rows for a BaseQuickAdapter. Each row gets a background
 * image with rounded top corners, a circle-cropped flag, the product name and a price in two text
 * sizes. The background height and the flag's top margin are measured once through a global layout
 * listener and kept in two adapter fields, so later binds reuse them instead of waiting for
 * layout. Taps on a row's corner-line layout are not handled here: they are posted on the default
 * EventBus as a ProductListActivityItemClick carrying the product and the tapped view.
 */
package com.caltarel.ui.adapter.productlist

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.kotlin.extend.removeGlobalLayoutListener
import com.caltarel.utils.FloatUtils

import jp.wasabeef.glide.transformations.CropCircleTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import org.greenrobot.eventbus.EventBus

/**
 * @Description : 热门产品适配器
 */

class ProductListActivityAdapter2(list: List<VisaProduct>?) : BaseQuickAdapter<VisaProduct, BaseViewHolder>(R.layout.item_hot_product, list) {
    /**
     * Cached background height in pixels. While it is 0, no row has been laid out yet, and
     * bindProduct takes the listener path.
     */
    private var imageHeight: Int = 0
    /**
     * Flag top margin in pixels, derived from imageHeight and the flag's measured height. A later
     * bind reuses it when its flag has not been measured yet.
     */
    private var flagTopMargin: Int = 0

    /**
     * BaseQuickAdapter calls this for each bound position, and all of the work is done in
     * bindProduct.
     */
    protected override fun convert(helper: BaseViewHolder, product: VisaProduct) {
        bindProduct(helper, product)
    }

    /**
     * Views are looked up by id on every call. The background colour and the shade image are set
     * unconditionally, so a reused holder always shows them.
     */
    protected fun bindProduct(helper: BaseViewHolder, visaProduct: VisaProduct) {
        val bgImg = helper.getView<View>(R.id.hot_product_bg_img) as AppCompatImageView
        val flagImg = helper.getView<View>(R.id.hot_product_national_flag_img) as AppCompatImageView
        val nameText = helper.getView<View>(R.id.hot_product_name) as AppCompatTextView
        val priceText = helper.getView<View>(R.id.hot_product_sell_price_text_view) as AppCompatTextView
        val sellCountText = helper.getView<View>(R.id.total_sell_count) as AppCompatTextView
        val connerLine = helper.getView<View>(R.id.conner_line) as RelativeLayout
        val productViewBg = helper.getView<View>(R.id.product_view_bg) as RelativeLayout
        val shadeImg = helper.getView<View>(R.id.shade_img) as ImageView
        productViewBg.setBackgroundResource(R.color.app_bg_color)
        shadeImg.setImageResource(R.drawable.white_top_conner_shade)
        // Until a layout pass fills imageHeight, each bind registers its own listener, and the
        // first one to run sets the cached value.
        if (imageHeight == 0) {
            bgImg.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val width = bgImg.measuredWidth
                    // Keeps a 73:28 width-to-height ratio, rounded to the nearest pixel. For
                    // example, a 730 px wide image gives 730 / 73 * 28 + 0.5 = 280.5, which is
                    // stored as 280.
                    imageHeight = (width / 73.0f * 28 + 0.5f).toInt()
                    val layoutParams = bgImg.layoutParams
                    layoutParams.height = imageHeight
                    bgImg.layoutParams = layoutParams
                    // Places the flag so its bottom reaches SizeUtils.dp2px(15f) below the image's
                    // bottom edge. For example, height 280, flag 120 and an offset of 45 give 280
                    // - 75 = 205.
                    flagTopMargin = imageHeight - (flagImg.measuredHeight - SizeUtils.dp2px(15f))
                    val lp = flagImg.layoutParams as RelativeLayout.LayoutParams
                    lp.topMargin = flagTopMargin
                    flagImg.layoutParams = lp
                    this.removeGlobalLayoutListener(bgImg)
                }
            })
        } else {
            val layoutParams = bgImg.layoutParams
            layoutParams.height = imageHeight
            bgImg.layoutParams = layoutParams
            // An unmeasured flag reports height 0, so in that case the margin from an earlier row
            // is kept rather than one computed from a zero height.
            if (flagImg.measuredHeight > 0) flagTopMargin = imageHeight - (flagImg.measuredHeight - SizeUtils.dp2px(15f))
            val params = flagImg.layoutParams as RelativeLayout.LayoutParams
            params.topMargin = flagTopMargin
            flagImg.layoutParams = params
        }
        // Only the top corners of the background are rounded, by 3 dp, and the same gradient shape
        // covers both loading and failure.
        Glide.with(BaseApplication.getAppContext())
                .load(visaProduct.websiteBkgImg)
                .placeholder(R.drawable.shape_rec_top_3conner_270angle_797979_c7c7c7gradient)
                .error(R.drawable.shape_rec_top_3conner_270angle_797979_c7c7c7gradient)
                .bitmapTransform(RoundedCornersTransformation(BaseApplication.getAppContext(), SizeUtils.dp2px(3f), 0, RoundedCornersTransformation.CornerType.TOP))
                .into(bgImg)
        // The flag is cropped to a circle, with a round gradient shape shown while it loads or if
        // it fails.
        Glide.with(BaseApplication.getAppContext())
                .load(visaProduct.nationalFlagImg)
                .bitmapTransform(CropCircleTransformation(mContext))
                .placeholder(R.drawable.shape_o_270angle_797979_c7c7c7gradient)
                .error(R.drawable.shape_o_270angle_797979_c7c7c7gradient)
                .into(flagImg)
        sellCountText.visibility = View.GONE
        nameText.text = visaProduct.productName
        val spannableStringBuilder = SpannableStringBuilder()
        // sellPrice is divided by 100 before formatting. For example, 12900 becomes
        // FloatUtils.format(129.0) behind a ¥ sign.
        val price = "¥" + FloatUtils.format(visaProduct.sellPrice / 100f)
        val len = price.length
        // The currency sign (index 0 to 1) is set at 11 dp and the rest, from 1 to len, at 18 dp.
        // For "¥129", len is 4, so the second span covers "129".
        spannableStringBuilder
                .append(price)
                .setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(11f)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableStringBuilder.setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(18f)), 1, len, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        priceText.text = spannableStringBuilder

        // The click posts an event instead of navigating, so EventBus subscribers decide what
        // happens. The lambda captures this bind's product and is replaced when the holder is
        // rebound.
        connerLine.setOnClickListener { v ->
            EventBus.getDefault().post(
                    ProductListActivityItemClick(visaProduct, connerLine)
            )
        }
    }

    /**
     * Event posted on each corner-line tap; clickView is the tapped layout itself.
     */
    class ProductListActivityItemClick(val visaProduct: VisaProduct, val clickView: View)

}

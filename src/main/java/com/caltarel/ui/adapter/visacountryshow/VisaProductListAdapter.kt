/*
 * Binds one visa product per list row: convert casts the item and hands it to bindProduct, which
 * fills the name, tag chips, prices, summary line and coupon text from the same VisaProduct, in
 * that order. Each step either sets or hides its views on every bind, so a recycled row holder
 * does not keep content from an earlier product. Prices arrive in hundredths and are divided by
 * 100 before formatting. A company coupon supplies the coupon text and can also replace the shown
 * sell price.
 */
package com.caltarel.ui.adapter.visacountryshow

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.ui.view.gragwithflowlayout.FlowLayout
import com.caltarel.utils.FloatUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.StringUtils

class VisaProductListAdapter protected constructor() :
    BaseQuickAdapter<Any, BaseViewHolder>(0) {

    /**
     * Every item must be a VisaProduct or null. Any other type makes the cast throw, while null
     * reaches bindProduct and binds nothing.
     */
    override fun convert(helper: BaseViewHolder, item: Any?) {
        bindProduct(helper, item as VisaProduct?)
    }

    protected fun bindProduct(helper: BaseViewHolder?, item: VisaProduct?) {
        // A null holder or item leaves the row's views untouched, including any values left from a
        // recycled row.
        if (helper == null || item == null) {
            return
        }
        bindProductName(helper, item)
        bindTags(helper, item)
        bindPrices(helper, item)
        bindManageLongestTime(helper, item)
        bindCompanyCoupon(helper, item)
    }

    private fun bindCompanyCoupon(helper: BaseViewHolder, item: VisaProduct) {
        val companyCouponDesTv = helper.getView<TextView>(R.id.company_coupon_des)
        // With no coupon, the text view is removed from layout (GONE) rather than left blank.
        if (item.companyCoupon == null) {
            companyCouponDesTv!!.visibility = View.GONE
        } else {
            companyCouponDesTv!!.visibility = View.VISIBLE
            companyCouponDesTv.text = item.companyCoupon!!.couponDes
        }
    }

    private fun bindManageLongestTime(helper: BaseViewHolder, item: VisaProduct) {
        val tv = helper.getView<TextView>(R.id.manage_longest_time_tv)
        val displayIv = helper.getView<ImageView>(R.id.manage_longest_time_iv)
        // The text and its icon are shown or hidden together, so the icon never appears without a
        // summary.
        if (TextUtil.isEmpty(item.summary)) {
            tv!!.visibility = View.GONE
            displayIv!!.visibility = View.GONE
        } else {
            tv!!.text = item.summary
            tv.visibility = View.VISIBLE
            displayIv!!.visibility = View.VISIBLE
        }
    }

    private fun bindPrices(helper: BaseViewHolder, item: VisaProduct) {
        val originalPriceTv = helper.getView<TextView>(R.id.original_price_tv)
        // The stored value is in hundredths, so a showOriginalPrice of 12999 is passed to
        // FloatUtils.format as 129.99 before it fills the price_show string.
        originalPriceTv!!.text = ResourceUtils.getFormattedString(R.string.price_show,
            FloatUtils.format(item.showOriginalPrice / 100f))
        StringUtils.addStrikeThrough(originalPriceTv!!)
        var sellPrice = item.sellPrice
        // When a company coupon priced above zero exists, its price replaces the product's sell
        // price. The struck-through original price stays the same.
        if (item.companyCoupon != null && item.companyCoupon!!.sellPrice > 0) {
            sellPrice = item.companyCoupon!!.sellPrice
        }
        val sellPriceStr = ResourceUtils.getFormattedString(R.string.price_show_with_space,
            FloatUtils.format(sellPrice / 100f))
        val sp: Spannable = SpannableStringBuilder(sellPriceStr)
        // Only the first character of the formatted sell price gets the fixed 12dp size, and the
        // rest keeps the view's own text size. With INCLUSIVE_EXCLUSIVE, text inserted at the very
        // start would also take this size.
        sp.setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(12f)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val sellPriceTv = helper.getView<TextView>(R.id.sell_price_tv)
        sellPriceTv!!.text = sp
    }

    private fun bindTags(helper: BaseViewHolder, item: VisaProduct) {
        val mLabelContainer = helper.getView<FrameLayout>(R.id.product_list_tag_container)
        val tagList: List<String>? = item.tagList
        if (tagList == null) {
            // Null tags clear the container just as an empty list does, so no chips from a
            // previous row remain.
            mLabelContainer!!.removeAllViews()
            return
        }
        mLabelContainer!!.removeAllViews()
        if (tagList.isNotEmpty()) {
            // A new FlowLayout with 10dp spacing both ways is built on every bind. It holds one
            // gold, 15dp-high chip per label in list order, and duplicate labels give duplicate
            // chips.
            val flowLayout = FlowLayout(mContext)
            flowLayout.setSpacing(SizeUtils.dp2px(10f), SizeUtils.dp2px(10f))
            for (label in tagList) {
                val tagLabel = TextView(mContext)
                tagLabel.textSize = 10f
                tagLabel.setTextColor(ResourceUtils.getColor2(R.color.gold_color))
                tagLabel.setPadding(SizeUtils
                    .dp2px(5f), SizeUtils.dp2px(0f), SizeUtils.dp2px(5f), SizeUtils.dp2px(0f))
                tagLabel
                    .setBackgroundResource(R.drawable.shape_rec_3conner_d0ad83_stoke_tran_bg_normal)
                tagLabel.text = label
                tagLabel.gravity = Gravity.CENTER
                val lp = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    SizeUtils.dp2px(15f)
                )
                tagLabel.layoutParams = lp
                flowLayout.addView(tagLabel)
            }
            mLabelContainer.addView(flowLayout)
        }
    }

    private fun bindProductName(helper: BaseViewHolder, item: VisaProduct) {
        val productName = helper.getView<TextView>(R.id.product_list_name_tv)
        productName!!.text = item.productNameShot
    }
}

/*
 * Binds a list of FilterItem rows as title rows and visa product cards. The init block maps the
 * three product item types to one shared card layout and the title type to its own layout. convert
 * hands each row to bindItem, which dispatches on getItemType. All three product binders fill the
 * same fields through shared helpers and differ only in the card background and corner tag;
 * selected rows are styled by the product's matchType. Because product rows share one layout and
 * views are reused, each binder sets the background and tag state on every bind.
 */
package com.caltarel.ui.adapter.visacountryshow

import android.graphics.Color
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
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.ui.view.gragwithflowlayout.FlowLayout
import com.caltarel.utils.FloatUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.StringUtils

/**
 * The list is cast without checking its elements, so every element must be a FilterItem, or a
 * ClassCastException appears when a row is read.
 */
class FilterVisaProductListAdapter (datas: List<*>?) : BaseMultiItemQuickAdapter<FilterItem, BaseViewHolder>(datas as List<FilterItem>?) {


    /**
     * Registering all three product types to new_item_product_list gives every product row the
     * same view ids that the bind helpers look up.
     */
    init {
        addItemType(FilterItem.ITEM_TYPE_PRODUCT_SELECTED, R.layout.new_item_product_list)
        addItemType(FilterItem.ITEM_TYPE_PRODUCT_NO_MATCH, R.layout.new_item_product_list)
        addItemType(FilterItem.ITEM_TYPE_PRODUCT_NORMAL, R.layout.new_item_product_list)
        addItemType(FilterItem.ITEM_TYPE_TITLE, R.layout.filter_item_title)
    }
    protected override fun convert(helper: BaseViewHolder, item: FilterItem) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: FilterItem) {
        // The when has no else branch, so a type value outside these four binds nothing.
        when (item.getItemType()) {
            FilterItem.ITEM_TYPE_TITLE -> bindTitle(helper, item)
            FilterItem.ITEM_TYPE_PRODUCT_NORMAL -> bindNormalProduct(helper, item)
            FilterItem.ITEM_TYPE_PRODUCT_NO_MATCH -> bindNoMatchProduct(helper, item)
            FilterItem.ITEM_TYPE_PRODUCT_SELECTED -> bindSelectedProduct(helper, item)
        }
    }

    private fun bindTitle(helper: BaseViewHolder, item: FilterItem) {
        val tvTitle = helper.getView<TextView>(R.id.title_tv)
        tvTitle.setText(item.title)
    }

    private fun bindNormalProduct(helper: BaseViewHolder, item: FilterItem) {
        // getItemType reports this type for an item that has neither a product nor a title; the
        // return then leaves the row as it was last bound.
        val product = item.visaProduct ?: return
        bindVisaType(helper, product)
        bindTags(helper, product)
        bindPrice(helper, product)
        bindEntryCount(helper, product)
        bindWorkTime(helper, product)
        bindPassRate(helper, product)
        bindSalesCount(helper, product)
        // Reset on every bind because a reused card may last have shown a selected row's tag and
        // coloured background.
        val tagView = helper.getView<ImageView>(R.id.iv_tag)
        tagView.setVisibility(View.GONE)
        val container = helper.getView<FrameLayout>(R.id.fl_container)
        container.setBackgroundResource(R.drawable.shape_rec_3conner_white_8_bg)
    }

    /**
     * Binds exactly like bindNormalProduct; the two types differ only in the type value that
     * FilterItem reports.
     */
    private fun bindNoMatchProduct(helper: BaseViewHolder, item: FilterItem) {
        val product = item.visaProduct ?: return
        bindVisaType(helper, product)
        bindTags(helper, product)
        bindPrice(helper, product)
        bindEntryCount(helper, product)
        bindWorkTime(helper, product)
        bindPassRate(helper, product)
        bindSalesCount(helper, product)
        val tagView = helper.getView<ImageView>(R.id.iv_tag)
        tagView.setVisibility(View.GONE)
        val container = helper.getView<FrameLayout>(R.id.fl_container)
        container.setBackgroundResource(R.drawable.shape_rec_3conner_white_8_bg)
    }

    private fun bindSelectedProduct(helper: BaseViewHolder, item: FilterItem) {
        val product = item.visaProduct ?: return
        bindVisaType(helper, product)
        bindTags(helper, product)
        bindPrice(helper, product)
        bindEntryCount(helper, product)
        bindWorkTime(helper, product)
        bindPassRate(helper, product)
        bindSalesCount(helper, product)
        val container = helper.getView<FrameLayout>(R.id.fl_container)
        // matchType 4 and 3 both give the red background, 2 gives the yellow one, and any other
        // value gives the plain white card. The tag chain below uses the same values and must stay
        // in step with this one.
        if (product.matchType == 4) {
            container.setBackgroundResource(R.drawable.visa_country_shape_rec_3conner_red_bg)
        } else if (product.matchType == 2) {
            container.setBackgroundResource(R.drawable.visa_country_shape_rec_3conner_yellow_bg)
        } else if (product.matchType == 3) {
            container.setBackgroundResource(R.drawable.visa_country_shape_rec_3conner_red_bg)
        } else {
            container.setBackgroundResource(R.drawable.shape_rec_3conner_white_8_bg)
        }
        val tagView = helper.getView<ImageView>(R.id.iv_tag)
        // 4, 2 and 3 each show their own tag image, and any other value hides the tag.
        if (product.matchType == 4) {
            tagView.visibility = View.VISIBLE
            tagView.setBackgroundResource(R.drawable.visa_country_moods)
        } else if (product.matchType == 2) {
            tagView.visibility = View.VISIBLE
            tagView.setBackgroundResource(R.drawable.visa_country_speed)
        } else if (product.matchType == 3) {
            tagView.visibility = View.VISIBLE
            tagView.setBackgroundResource(R.drawable.visa_country_most_match)
        } else {
            tagView.visibility = View.GONE
        }
    }

    private fun bindVisaType(helper: BaseViewHolder, product: VisaProduct) {
        helper.getView<TextView>(R.id.product_list_name_tv).setText(product.visaType)
    }

    /**
     * A null tag list leaves the container untouched, so it keeps the tags of the row last bound
     * in it. A non-null list clears the container first and adds a new FlowLayout only if the list
     * has entries.
     */
    private fun bindTags(helper: BaseViewHolder, product: VisaProduct) {
        val tagContainer = helper.getView<FrameLayout>(R.id.product_list_tag_container)
        val tagList = product.tagList
        if (tagList != null) {
            tagContainer.removeAllViews()
            if (!tagList.isEmpty()) {
                val flow = FlowLayout(mContext)
                flow.setSpacing(SizeUtils.dp2px(6f).toInt(), SizeUtils.dp2px(10f).toInt())
                // The flow is limited to one line and given a fixed height of 16dp, centred
                // vertically in the container.
                flow.setMaxLines(1)
                for (tag in tagList) {
                    val tagView = TextView(mContext)
                    tagView.setTextSize(10f)
                    tagView.setTextColor(Color.parseColor("#A76E37"))
                    tagView.setPadding(SizeUtils.dp2px(6f).toInt(), SizeUtils.dp2px(1f).toInt(), SizeUtils.dp2px(6f).toInt(), SizeUtils.dp2px(2f).toInt())
                    tagView.setBackgroundResource(R.drawable.visa_country_tag_container)
                    tagView.setText(tag)
                    tagView.setGravity(Gravity.CENTER)
                    tagView.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                    flow.addView(tagView)
                }
                val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(16f).toInt())
                params.gravity = Gravity.CENTER_VERTICAL
                flow.setLayoutParams(params)
                tagContainer.addView(flow)
            }
        }
    }

    private fun bindPrice(helper: BaseViewHolder, product: VisaProduct) {
        val originalPriceTv = helper.getView<TextView>(R.id.original_price_tv)
        val sellPriceTv = helper.getView<TextView>(R.id.sell_price_tv)
        val tvSpecialTag = helper.getView<TextView>(R.id.tv_special_tag)
        var actualSellPrice = product.sellPrice
        // A coupon priced above zero replaces the sell price here, with no login check, unlike
        // SearchVisaProductAdapter. The struck-through original price comes from
        // showOriginalPrice.
        if (product.companyCoupon != null && product.companyCoupon!!.sellPrice > 0) {
            val coupon = product.companyCoupon
            actualSellPrice = coupon!!.sellPrice
            originalPriceTv.setVisibility(View.VISIBLE)
            tvSpecialTag.setVisibility(View.VISIBLE)
            val sOriginalPrice = ResourceUtils.getFormattedString(R.string.price_show, FloatUtils.format(product.showOriginalPrice / 100f))
            originalPriceTv.text = sOriginalPrice
            StringUtils.addStrikeThrough(originalPriceTv)
        } else {
            // With no usable coupon, the special tag is removed from the layout while the original
            // price becomes invisible but still takes up its space.
            tvSpecialTag.setVisibility(View.GONE)
            originalPriceTv.setVisibility(View.INVISIBLE)
        }
        // Prices are divided by 100, so a stored 9900 is formatted from 99.0; the first character
        // of the formatted string is then drawn at 10dp.
        val sSellPrice = ResourceUtils.getFormattedString(R.string.price_show_with_space, FloatUtils.format(actualSellPrice / 100F))
        val spanString = SpannableStringBuilder(sSellPrice)
        spanString.setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(10f)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        sellPriceTv.text = spanString

    }

    private fun bindEntryCount(helper: BaseViewHolder, product: VisaProduct) {
        val textView = helper.getView<TextView>(R.id.tv_entry_count_desc)
        // The entry count and the special description are joined by a single space.
        textView.text = product.entryCountStr + " " + product.productSpecialDesc
    }

    private fun bindWorkTime(helper: BaseViewHolder, product: VisaProduct) {
        val workTimeTv = helper.getView<TextView>(R.id.tv_work_time)
        // The view is hidden when TextUtil.isEmpty(summary) is true; otherwise it shows the summary.
        if (TextUtil.isEmpty(product.summary)) {
            workTimeTv.visibility = View.GONE
        } else {
            workTimeTv.text = product.summary
            workTimeTv.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Follows the same pass-rate steps as SearchVisaProductAdapter.renderPassRate, but with no
     * space after the label and no colour spans. Nothing here catches a throw from substring or
     * toFloat, for example substring(0, -1) when the padded string is empty.
     */
    private fun bindPassRate(helper: BaseViewHolder, product: VisaProduct) {
        val tvRateOfSigning = helper.getView<TextView>(R.id.tv_rate_of_signing)
        val formatPassRate = FloatUtils.formatCentsPadded(product.passRate.toString())
        //去掉末尾字符
        val passRate = formatPassRate.substring(0, formatPassRate.length - 1)
        val formatPassRate2 = FloatUtils.format(passRate.toFloat())
        //添加百分号
        val passRateTemp = formatPassRate2 + "%"
        val htmlPassRateStr = "出签率" + passRateTemp
        tvRateOfSigning.text = htmlPassRateStr
    }

    private fun bindSalesCount(helper: BaseViewHolder, product: VisaProduct) {
        val salesCount = helper.getView<TextView>(R.id.tv_sales_count)
        // The sales count, a space, then the fixed label.
        salesCount.text = product.sales.toString() + " " + "人已办理"
    }
}

/*
 * Binds VisaProduct search results into item_search_product rows: the name is highlighted with the
 * current keyword, and the rating, pass rate and price are filled in. convert hands each row to
 * renderProduct, which sets the name and rating itself and passes the pass-rate and price views to
 * renderPassRate and renderPrice. The keyword is the only state kept between binds, and setKeyword
 * triggers no refresh, so rows already on screen keep their old highlighting until they are bound
 * again.
 */
package com.caltarel.ui.adapter.search

import android.support.v7.widget.AppCompatRatingBar
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.mvp.Model
import com.caltarel.utils.FloatUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.StringUtils

class SearchVisaProductAdapter : BaseQuickAdapter<VisaProduct?, BaseViewHolder>(R.layout.item_search_product) {

    /**
     * Empty until setKeyword is called, and passed to StringUtils.setHighlightText on every bind.
     */
    private var keyword = ""

    /**
     * Implement this method and use the helper to adapt the view to the given item.

     * @param helper A fully initialized helper.
     * *
     * @param item   The item that needs to be displayed.
     */
    override fun convert(helper: BaseViewHolder?, item: VisaProduct?) {
        renderProduct(helper, item)
    }

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    /**
     * Returns without touching any view when either argument is null, which the nullable convert
     * signature allows.
     */
    protected fun renderProduct(helper: BaseViewHolder?, product: VisaProduct?) {
        if (helper == null || product == null) {
            return
        }
        val productName = helper.getView<TextView>(R.id.name)
        StringUtils.setHighlightText(productName, product.productName, keyword)
        val ratingBar = helper.getView<AppCompatRatingBar>(R.id.score)
        // With no reviews the bar shows 5; otherwise it shows the average, so a sumScore of 18
        // over 4 reviews gives 4.5.
        ratingBar.rating = (if (product.reviews == 0) 5f else product.sumScore / product.reviews.toFloat())
        val passrate = helper.getView<TextView>(R.id.pass_rate_text)
        renderPassRate(passrate, product)
        val companyCouponDes = helper.getView<TextView>(R.id.company_coupon_des)
        val sellPrice = helper.getView<TextView>(R.id.sell_price)
        renderPrice(companyCouponDes, sellPrice, product)
    }

    private fun renderPassRate(view: TextView, product: VisaProduct) {
        val builder = SpannableStringBuilder()
        // A throw from substring or toFloat is caught here, and the view then keeps whatever text
        // it already had.
        try {
            val formatPassRate = FloatUtils.formatCentsPadded(product.passRate.toString())
            //去掉末尾字符
            val passRate = formatPassRate.substring(0, formatPassRate.length - 1)
            val formatPassRate2 = FloatUtils.format(passRate.toFloat())
            //添加百分号
            val passRateTemp = formatPassRate2 + "%"
            val fullString = "出签率 " + passRateTemp
            val color = ResourceUtils.getColor2(R.color.app_third_text_light_gray_color)
            val color4 = ResourceUtils.getColor2(R.color.app_third_text_light_gray_color)
            builder.append(fullString)
            // The first four characters are the label and its space, and the rest is the
            // percentage; both spans take their colour from the same resource.
            builder.setSpan(ForegroundColorSpan(color), 0, 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            builder.setSpan(ForegroundColorSpan(color4), 4, fullString.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            view.text = builder
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun renderPrice(couponView: TextView, priceView: TextView, product: VisaProduct) {
        val model = Model.getInstance()
        val priceInCoupon: Float
        var price: Float

        // Every branch sets the coupon view's visibility because rows are reused. The coupon price
        // is used only for a logged-in user whose coupon price is above zero; otherwise the
        // product's own sell price is used.
        if (model.isLoggedIn && product.companyCoupon != null) {
            val coupon = product.companyCoupon!!
            if (coupon.sellPrice > 0) {
                couponView.visibility = View.VISIBLE
                couponView.text = coupon.couponDes
                priceInCoupon = coupon.sellPrice.toFloat()
                price = priceInCoupon
            } else {
                couponView.visibility = View.GONE
                price = product.sellPrice.toFloat()
            }
        } else {
            couponView.visibility = View.GONE
            price = product.sellPrice.toFloat()
        }
        // Prices are divided by 100 before formatting, so a stored 12900 is formatted from 129.0.
        val format = FloatUtils.format(price / 100F)
        val builder = SpannableStringBuilder()
        val str = "¥" + format
        val length = str.length

        // The currency sign at index 0 is drawn at 11dp and the amount after it at 18dp, with
        // dp2px converting both sizes to pixels.
        builder.append(str)
                .setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(11f)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        builder.setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(18f)), 1, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        priceView.text = builder
    }
}

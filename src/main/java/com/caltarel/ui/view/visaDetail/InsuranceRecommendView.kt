/*
 * A recommendation card that shows the highest claim amount and the lowest fee across a
 * ProductInsurance's recommended list, a two-size title and a banner with rounded corners. bind
 * stores the product and listener, then renders. A null product returns early, so earlier state
 * and text stay as they were. Tapping the detail text calls the listener through an
 * AndroidAnnotations @Click handler, with views reached through Kotlin synthetic properties.
 */
package com.caltarel.ui.view.visaDetail

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.bean.result.insurance.ProductInsurance
import com.caltarel.utils.FloatUtils
import com.caltarel.utils.ResourceUtils
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.android.synthetic.main.view_insurance_recommend.view.*
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EViewGroup

/**
 * description ： 保险推荐
 */
@EViewGroup(R.layout.view_insurance_recommend)
open class InsuranceRecommendView : RelativeLayout {
    private var productInsurance: ProductInsurance? = null
    private var clickListener: InsuranceRecommendClickListener? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    fun bind(productInsurance: ProductInsurance?, clickListener: InsuranceRecommendClickListener) {
        if (productInsurance == null) {
            return
        }
        this.productInsurance = productInsurance
        this.clickListener = clickListener
        refreshContent()
    }

    @Click(R.id.insurance_recommend_detail_tv)
    protected fun onDetailClick() {
        clickListener?.onRecommendClick()
    }

    private fun refreshContent() {
        // maxClaim starts at 0 and minFee at Int.MAX_VALUE, so any positive claim and any real fee
        // replace them. A null or empty list leaves minFee at MAX_VALUE, which is then reset to 0.
        var maxClaim = 0
        var minFee = Integer.MAX_VALUE
        productInsurance?.let { productInsurance ->
            productInsurance.recommendInsuranceList?.forEach {
                if (it.maxClaim > maxClaim) {
                    maxClaim = it.maxClaim
                }
                if (it.minFee < minFee) {
                    minFee = it.minFee
                }
            }
            if (minFee == Integer.MAX_VALUE) {
                minFee = 0
            }
            insurance_recommend_content_claim_tv.text = buildClaimText(maxClaim, minFee)
            insurance_recommend_content_title_tv.text = buildTitleText()
        }

        loadBanner()
    }

    private fun loadBanner() {
        // The load uses the application context, so it is not tied to the hosting screen's
        // lifecycle. The transformation rounds corners with a 3dp radius and no margin.
        Glide.with(BaseApplication.appContext)
                .load(R.drawable.insurance_recommend_banner)
                .bitmapTransform(RoundedCornersTransformation(BaseApplication.appContext, SizeUtils.dp2px(3f), 0))
                .into(insurance_recommend_bg_iv)
    }

    private fun buildClaimText(maxClaim: Int, minFee: Int): SpannableStringBuilder {
        // Both values are divided by 100 for display, with integer division for the claim. For
        // example, 500000 shows "5000", while 1000000 and above switch to 万 units, so 2500000
        // shows "2万".
        val claimAmountStr = when {
            maxClaim <= 0 -> "0"
            maxClaim < 1000000 -> "${maxClaim / 100}"
            else -> "${maxClaim / 1000000}万"
        }
        return SpannableStringBuilder().run {
            val maxClaimStr = ResourceUtils.getFormattedString(R.string.max_claim_amount_price, claimAmountStr)
            // A minFee of 1990 becomes 19.9 before FloatUtils.format formats it.
            val minFeeStr = ResourceUtils.getFormattedString(R.string.insurance_fee_as_little_as, "${FloatUtils.format(minFee / 100f)}")
            append(maxClaimStr).append(minFeeStr)
            // Both spans depend on the first "￥" and the first "/" in the combined text. The
            // colour covers the ￥ sign up to the slash, and the 22dp size starts just after the ￥
            // sign.
            setSpan(ForegroundColorSpan(ResourceUtils.getColor2(R.color.insurance_price_color)),
                    indexOf("￥"), indexOf("/"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(22f)),
                    indexOf("￥") + 1, indexOf("/"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            this
        }
    }

    private fun buildTitleText(): SpannableStringBuilder {
        return SpannableStringBuilder().run {
            val mainTitleStr = ResourceUtils.getString2(R.string.insurance_travel)
            val subTitleStr = ResourceUtils.getString2(R.string.insurance_travel_subtitle)
            append(mainTitleStr).append(subTitleStr)
            // The split falls at the main title's length: the main title is drawn at 20dp and the
            // subtitle after it at 13dp.
            setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(20f)), 0,
                    mainTitleStr.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(13f)), mainTitleStr.length,
                    mainTitleStr.length + subTitleStr.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            this
        }
    }
}

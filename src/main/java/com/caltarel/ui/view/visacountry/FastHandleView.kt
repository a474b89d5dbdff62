/*
 * Shows a fixed heading and a horizontally scrolling, snapping list of recommended visa products.
 * Each card shows the product name, the processing days, a price, the original price struck
 * through, a background picked from the visa type, the pass rate and a read-only star rating.
 * setData numbers the products by position and creates the adapter on the first call only. Later
 * calls swap in the new list. Tapping a card posts a FastHandlerClickEvent on the default
 * EventBus, so the screen that handles the tap only needs to subscribe to that event.
 */
package com.caltarel.ui.view.visacountry

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.AppCompatRatingBar
import android.support.v7.widget.LinearLayoutManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.mvp.Model
import com.caltarel.utils.FloatUtils
import com.caltarel.utils.StringUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView
import org.greenrobot.eventbus.EventBus

/**
 * 描述：快速办理view
 */
class FastHandleView : LinearLayout {

    /**
     * Created by the first setData and kept afterwards, so the layout manager and adapter are
     * attached to the RecyclerView only once.
     */
    private var adapter: FastHandleItemAdapter2? = null

    constructor(context: Context) : super(context) {
        inflate(getContext(), R.layout.view_fast_handle, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(getContext(), R.layout.view_fast_handle, this)
    }

    fun setData(recommendProductsList: ArrayList<VisaProduct>) {
        val title: TextView = findViewById(R.id.fast_handle_title_tv)
        title.text = "如何快速办理？"
        // Each product's index is overwritten with its current list position on every call, so
        // positions follow the latest list order.
        recommendProductsList.forEachIndexed { index, visaProduct ->
            visaProduct.index = index
        }
        // On later calls the existing adapter gets the new list through setNewData, and no new
        // layout manager is set.
        if (adapter != null) {
            adapter?.setNewData(recommendProductsList)
        } else {
            adapter = FastHandleItemAdapter2(recommendProductsList)
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // The lookups use ?., so if the layout has no view with this id, no adapter is
            // attached and no error is raised.
            findViewById<MultiSnapRecyclerView>(R.id.fast_handle_multi_snap_recycler_view)?.apply {
                this.layoutManager = layoutManager
            }
            findViewById<MultiSnapRecyclerView>(R.id.fast_handle_multi_snap_recycler_view)?.adapter = adapter
        }
    }

    /**
     * Carries the tapped product to any EventBus subscriber.
     */
    class FastHandlerClickEvent(val visaProduct: VisaProduct)

    /**
     * Each item inflates view_fast_handle_item, and convert hands it to bindProduct.
     */
    class FastHandleItemAdapter2(tList: List<VisaProduct>) : BaseQuickAdapter<VisaProduct, BaseViewHolder>(R.layout.view_fast_handle_item, tList) {
        override fun convert(holder: BaseViewHolder?, item: VisaProduct?) {
            bindProduct(holder, item)
        }

        private fun bindProduct(helper: BaseViewHolder?, product: VisaProduct?) {
            // A null holder or product skips binding entirely, listener included.
            if (helper == null || product == null)
                return
            val productName = helper.getView<TextView>(R.id.product_name_tv)
            val needDays = helper.getView<TextView>(R.id.tran_need_days)
            productName.text = product.productName
            needDays.text = "预计办理 " + product.needAndLongestDays + " 个工作日"
            //设置价格券后价
            bindPriceAndCoupon(helper, product)
            bindBackground(helper, product)
            bindPassRate(helper, product)
            bindScore(helper, product)

            // The listener is replaced on every bind, so a recycled card always posts the product
            // it currently shows, then reports the click to the analytics helper.
            helper.itemView.setOnClickListener {
                EventBus.getDefault().post(FastHandlerClickEvent(product))
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

        //设置价格券后价
        private fun bindPriceAndCoupon(helper: BaseViewHolder, product: VisaProduct) {
            val companyCoupon = helper.getView<TextView>(R.id.company_coupon_des)
            val sellPrice = helper.getView<TextView>(R.id.sell_price)
            val originFee = helper.getView<TextView>(R.id.orignal_fee)
            var mSellPrice: Float
            // The coupon price is used only when the user is logged in, a coupon exists and its
            // sellPrice is above zero. In every other case the plain sellPrice is shown and the
            // coupon text is hidden.
            if (!Model.getInstance().isLoggedIn || product.companyCoupon == null) {
                companyCoupon.visibility = View.GONE
                mSellPrice = product.sellPrice.toFloat()
            } else {
                if (product.companyCoupon!!.sellPrice > 0) {
                    companyCoupon.visibility = View.VISIBLE
                    companyCoupon.text = product.companyCoupon!!.couponDes
                    mSellPrice = product.companyCoupon!!.sellPrice.toFloat()
                } else {
                    companyCoupon.visibility = View.GONE
                    mSellPrice = product.sellPrice.toFloat()
                }
            }

            // Raw prices are divided by 100 before formatting, for example a sellPrice of 12800
            // becomes 128f.
            val sellPriceFormat = FloatUtils.format(mSellPrice / 100f)
            //价格
            val span = SpannableStringBuilder()
            val sPrice = "¥ $sellPriceFormat"
            val length = sPrice.length
            // Range 0..1 covers only the "¥" at 11dp. The range from 1 to the end covers the space
            // and the digits at 18dp, converted to pixels by dp2px.
            span.append(sPrice).setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(11f)), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            span.setSpan(AbsoluteSizeSpan(SizeUtils.dp2px(18f)), 1, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            sellPrice.text = span
            // The original price is shown and struck through whether or not a coupon applies.
            val originalPrice = product.showOriginalPrice.toFloat() / 100f
            originFee.text = StringBuffer("¥ ").append(FloatUtils.format(originalPrice))
            StringUtils.addStrikeThrough(originFee)

        }

        //设置背景
        private fun bindBackground(helper: BaseViewHolder, product: VisaProduct) {
            val container = helper.getView<View>(R.id.content)
            // The checks run in order, so a visaType containing both "旅游" and "商务" gets 2 (green).
            // Both "探亲" and "访友" map to 3.
            val productType = when {
                product.visaType.contains("旅游") -> 2
                product.visaType.contains("商务") -> 1
                product.visaType.contains("探亲") -> 3
                product.visaType.contains("访友") -> 3
                else -> 4
            }

            // 1 maps to blue, 2 to green, 3 to red, and any other value to purple.
            val resId: Int = when (productType) {
                1 -> R.drawable.shape_fast_handle_item_bg_blue
                2 -> R.drawable.shape_fast_handle_item_bg_green
                3 -> R.drawable.shape_fast_handle_item_bg_red
                else -> R.drawable.shape_fast_handle_item_bg_purple
            }
            container.setBackgroundResource(resId)
        }

        //设置出签率
        private fun bindPassRate(helper: BaseViewHolder, product: VisaProduct) {
            val passRateTextView = helper.getView<TextView>(R.id.pass_rate_text)
            val sb = SpannableStringBuilder()
            try {
                // The value is formatted, its last character is dropped, and it is formatted again
                // with "%" appended. If any step throws, the TextView is cleared.
                var passRate = FloatUtils.formatCentsPadded(product.passRate.toString())
                passRate = passRate.substring(0, passRate.length - 1)
                passRate = FloatUtils.format(passRate.toFloat()) + "%"
                // The formatted rate is shown after the label "出签率 ".
                sb.append("出签率 $passRate")
                passRateTextView.text = sb
            } catch (e: Exception) {
                e.printStackTrace()
                passRateTextView.text = ""
            }

        }

        @SuppressLint("ClickableViewAccessibility")
        private fun bindScore(helper: BaseViewHolder, product: VisaProduct) {
            val score = helper.getView<AppCompatRatingBar>(R.id.score)
            // The rating is the average score. For example, a sumScore of 18 over 4 reviews gives
            // 4.5 stars, and zero reviews shows a full 5 stars instead of dividing by zero.
            score.rating = if (product.reviews == 0) 5F else product.sumScore / product.reviews
            // Every touch is consumed, so the user cannot change the rating. The lint suppression
            // above covers this listener.
            score.setOnTouchListener { _, _ -> true }
        }
    }

    companion object

}

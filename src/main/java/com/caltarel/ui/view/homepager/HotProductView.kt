/*
 * Shows hot visa products in a vertical RecyclerView with scrolling switched off, next to a
 * location prompt that can either open app settings or collapse with an animation.
 * setHotProductData creates the adapter on its first call and swaps in new data on later calls.
 * The inner adapter binds each row with a rounded background, a circular flag, a sales label, a
 * coupon or plain price, and a click that posts a HotProductClickEvent. The background height and
 * flag margin are computed on a layout pass and cached in this view's fields, and rows bound later
 * reuse them.
 */
package com.caltarel.ui.view.homepager

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Paint
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.base.recyclerview.ControlTouchLayoutManager
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.kotlin.extend.removeGlobalLayoutListener
import com.caltarel.mvp.Model
import com.caltarel.utils.ApkUtils
import com.caltarel.utils.FloatUtils
import com.caltarel.utils.ResourceUtils
import jp.wasabeef.glide.transformations.CropCircleTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import org.greenrobot.eventbus.EventBus

/**
 * Description : 热门商品
 */

class HotProductView : RelativeLayout {
    /**
     * ButterKnife.bind in initView fills these fields; in edit mode the constructor returns first,
     * so they stay uninitialized.
     */
    @BindView(R.id.icon_location)
    lateinit var mIconLocation: AppCompatImageView
    @BindView(R.id.hot_product_recycle_view)
    lateinit var mHotProductRecycleView: RecyclerView
    @BindView(R.id.open_location_btn)
    lateinit var mOpenLocationBtn: Button
    @BindView(R.id.location_container)
    lateinit var mLocationContainer: RelativeLayout
    @BindView(R.id.close_img)
    lateinit var mCloseImg: AppCompatImageView
    /**
     * Holds the list last passed to setHotProductData; the adapter receives this same reference.
     */
    private var hotProducts: List<VisaProduct>? = null
    private var adapter: HotProductAdapter2? = null
    /**
     * Zero means not measured yet; adjustLayoutSizes sets it from a layout pass and applies it to
     * every later row.
     */
    private var bgImgHeight: Int = 0
    /**
     * Cached flag top margin, derived from bgImgHeight and the flag's measured height.
     */
    private var topMargin: Int = 0
    /**
     * Full height of the location prompt, captured on the first animation frame and used as the
     * starting height when shrinking it.
     */
    private var locationContainerHeight: Int = 0

    /**
     * Declared inner so row binding can read and update the outer view's cached sizes.
     */
    inner class HotProductAdapter2(mData: List<VisaProduct>?) :
        BaseQuickAdapter<VisaProduct, BaseViewHolder>(R.layout.item_hot_product, mData) {

        override fun convert(helper: BaseViewHolder?, item: VisaProduct?) {
            convertItem(helper!!, item!!)
        }

        /**
         * Sizes are adjusted before the images load. connerLine is the row's clickable container,
         * and its background resource is cleared on every bind.
         */
        protected fun convertItem(helper: BaseViewHolder, item: VisaProduct) {
            val bgImgView: AppCompatImageView = helper.getView(R.id.hot_product_bg_img)
            val totalSellCountView: AppCompatTextView = helper.getView(R.id.total_sell_count)
            val nationalFlagView: AppCompatImageView = helper.getView(R.id.hot_product_national_flag_img)
            val nameView: AppCompatTextView = helper.getView(R.id.hot_product_name)
            val sellPriceView: AppCompatTextView = helper.getView(R.id.hot_product_sell_price_text_view)
            val connerLine: RelativeLayout = helper.getView(R.id.conner_line)
            val companyCouponDesView: TextView = helper.getView(R.id.company_coupon_des)
            val originalPriceView: TextView = helper.getView(R.id.hot_product_original_price_tv)

            adjustLayoutSizes(bgImgView, nationalFlagView)

            bgImgView.scaleType = ImageView.ScaleType.CENTER_CROP
            loadBgImage(item, bgImgView,RoundedCornersTransformation.CornerType.TOP)

            loadNationalFlag(item, nationalFlagView)

            setSalesText(item, totalSellCountView)

            connerLine.setBackgroundResource(0)

            nameView.text = item.productName
            bindPriceViews(item, sellPriceView, companyCouponDesView, originalPriceView)

            bindClickListener(item, connerLine)
        }

        /**
         * Corner radius is 3dp with zero margin, and only the corners named by type are rounded.
         * The placeholder and the error image use the same gradient shape.
         */
        private fun loadBgImage(product: VisaProduct, view: AppCompatImageView,type:RoundedCornersTransformation.CornerType) {
            Glide.with(BaseApplication.getAppContext())
                .load(product.websiteBkgImg)
                .placeholder(R.drawable.shape_rec_270angle_797979_c7c7c7gradient)
                .error(R.drawable.shape_rec_270angle_797979_c7c7c7gradient)
                .bitmapTransform(*arrayOf(RoundedCornersTransformation(mContext, SizeUtils.dp2px(3f), 0,type)))
                .into(view)
        }

        /**
         * The flag is cropped to a circle, with a round gradient shape as placeholder and error
         * image.
         */
        private fun loadNationalFlag(product: VisaProduct, view: AppCompatImageView) {
            Glide.with(BaseApplication.getAppContext())
                .load(product.nationalFlagImg)
                .bitmapTransform(*arrayOf(CropCircleTransformation(mContext)))
                .placeholder(R.drawable.shape_o_270angle_797979_c7c7c7gradient)
                .error(R.drawable.shape_o_270angle_797979_c7c7c7gradient)
                .into(view)
        }

        private fun setSalesText(product: VisaProduct, view: AppCompatTextView) {
            // Zero or negative sales hide the label; sales of 12 give "12人已办理".
            if (product.sales > 0) {
                view.visibility = View.VISIBLE
                view.text = "${product.sales}人已办理"
            } else {
                view.visibility = View.GONE
            }
        }

        /**
         * The event carries the bound product and the clicked container, and it goes to every
         * subscriber on the default EventBus.
         */
        private fun bindClickListener(product: VisaProduct, connerLine: RelativeLayout) {
            connerLine.setOnClickListener {
                var clickEvent = HotProductClickEvent()
                clickEvent.setProduct(product)
                clickEvent.setView(connerLine)

                EventBus.getDefault().post(clickEvent)
            }
        }

        /**
         * Prices are integer hundredths, since both paths divide by 100 before formatting. For
         * example, a coupon sellPrice of 9900 and a product sellPrice of 12000 pass 99.0 to the
         * main price and 120.0 to the struck-through original price.
         */
        private fun bindPriceViews(
            product: VisaProduct,
            sellPriceView: AppCompatTextView,
            couponDesView: TextView,
            originalPriceView: TextView
        ) {
            val money: Float
            if (shouldShowCoupon(product)) {
                money = product.companyCoupon!!.sellPrice.toFloat()
                couponDesView.visibility = View.VISIBLE
                couponDesView.text = product.companyCoupon!!.couponDes
                originalPriceView.visibility = View.VISIBLE
                originalPriceView.text =
                        ResourceUtils.getFormattedString(R.string.price_show, FloatUtils.format(product.sellPrice / 100f))
                // The strike-through flag is OR'd into the existing paint flags, so the other
                // flags are kept.
                originalPriceView.paint.flags = originalPriceView.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                money = product.sellPrice.toFloat()
                couponDesView.visibility = View.GONE
                originalPriceView.visibility = View.GONE
            }
            setPriceText(money, sellPriceView)
        }

        /**
         * Span 0..1 covers the "¥" sign at 11dp and span 1..length covers the space and number at
         * 18dp. If money is 12345 and format returns "123.45", rawText is "¥ 123.45", which has a
         * length of 8.
         */
        private fun setPriceText(money: Float, sellPriceView: AppCompatTextView) {
            val priceString = FloatUtils.format(money / 100)
            val spannableBuilder = SpannableStringBuilder()
            val rawText = "¥ $priceString"
            val length = rawText.length
            spannableBuilder
                .append(rawText)
                .setSpan(
                    AbsoluteSizeSpan(SizeUtils.dp2px(11f)),
                    0,
                    1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
            spannableBuilder.setSpan(
                AbsoluteSizeSpan(SizeUtils.dp2px(18f)),
                1,
                length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            sellPriceView.text = spannableBuilder
        }

        /**
         * A coupon is shown only for a logged-in user when the product has a coupon with a
         * positive sellPrice; otherwise the plain sellPrice is used.
         */
        private fun shouldShowCoupon(product: VisaProduct): Boolean {
            val model = Model.getInstance()
            return model.isLoggedIn() && null != product.companyCoupon && product.companyCoupon!!.sellPrice > 0
        }

        /**
         * The background keeps a 73:28 width-to-height ratio. For example, a width of 730 gives
         * 730/73*28+0.5 = 280.5, which truncates to 280. Then topMargin = 280 - (flagHeight -
         * 15dp), so the flag's bottom sits 15dp below the image's bottom.
         */
        private fun adjustLayoutSizes(bgImgView: AppCompatImageView, nationalFlagView: AppCompatImageView) {
            // Until a height is cached, each row bound here registers its own listener, and that
            // listener removes itself after it runs once.
            if (bgImgHeight == 0) {
                bgImgView.viewTreeObserver
                    .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                        override fun onGlobalLayout() {
                            // 调整热门地点图片大小
                            val measuredWidth = bgImgView.measuredWidth
                            bgImgHeight = (measuredWidth / 73f * 28 + 0.5f).toInt()
                            val bgLayoutParams = bgImgView.layoutParams
                            bgLayoutParams.height = bgImgHeight
                            bgImgView.layoutParams = bgLayoutParams

                            // 重新调整国旗的上边距
                            topMargin = bgImgHeight - (nationalFlagView.measuredHeight - SizeUtils.dp2px(15f))
                            val flagLayoutParams = nationalFlagView.layoutParams as RelativeLayout.LayoutParams
                            flagLayoutParams.topMargin = topMargin
                            nationalFlagView.layoutParams = flagLayoutParams

                            // 避免多次计算
                            removeGlobalLayoutListener(this, bgImgView)
                        }
                    })

            } else {
                // With a cached height, the size is applied at once during binding, without
                // waiting for layout.
                val bgLayoutParams = bgImgView.layoutParams
                bgLayoutParams.height = bgImgHeight
                bgImgView.layoutParams = bgLayoutParams

                // Same placement as in the listener, but using the cached height instead of
                // waiting for a layout pass. A flag not measured yet keeps the cached margin.
                if (nationalFlagView.measuredHeight > 0) topMargin = bgImgHeight - (nationalFlagView.measuredHeight - SizeUtils.dp2px(15f))
                val flagLayoutParams = nationalFlagView.layoutParams as RelativeLayout.LayoutParams
                flagLayoutParams.topMargin = topMargin
                nationalFlagView.layoutParams = flagLayoutParams
            }

        }

        /**
         * Declared inner to the adapter, so each event also keeps a reference to the adapter and,
         * through it, to this HotProductView.
         */
        inner class HotProductClickEvent {

            private var product: VisaProduct? = null
            private var view: View? = null

            fun setProduct(product: VisaProduct?) {
                this.product = product
            }

            fun setView(view: View?) {
                this.view = view
            }
        }
    }

    constructor(context: Context) : this(context, null)

    /**
     * In edit mode nothing is inflated or bound, so the lateinit view fields stay unset.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (isInEditMode) {
            return
        }

        initView(context)
    }

    private fun initView(context: Context) {
        View.inflate(context, R.layout.view_hot_product, this)
        ButterKnife.bind(this)

    }

    /**
     * The first call installs a layout manager with setScrollEnabled(false) and creates the
     * adapter. Later calls pass the new list to setNewData instead of rebuilding anything.
     */
    fun setHotProductData(hotProductsList: List<VisaProduct>) {
        this.hotProducts = hotProductsList
        if (adapter == null) {
            val layoutManager = ControlTouchLayoutManager(context, RecyclerView.VERTICAL, false)
            layoutManager.setScrollEnabled(false)
            mHotProductRecycleView.layoutManager = layoutManager
            adapter = HotProductAdapter2(this.hotProducts)
            mHotProductRecycleView.adapter = adapter
        } else {
            adapter!!.setNewData(this.hotProducts)
        }
    }

    /**
     * Opens the system settings page for this app's package and hides the prompt at once, whatever
     * the user then changes there.
     */
    @OnClick(R.id.open_location_btn)
    fun openLocationBtn() {
        ApkUtils.openAppSettings(context, context.packageName)
        mLocationContainer.visibility = View.GONE
    }

    @OnClick(R.id.close_img)
    fun closeLocationContainer() {

        // Animates the prompt's height from full to zero over 200ms. On the first frame,
        // measuredHeight is cached if no height is stored yet. Each frame sets the height to
        // value*height+0.5, truncated, so a height of 120 at 0.5 gives 60.
        val animator = ValueAnimator.ofFloat(1f, 0f)
        animator.addUpdateListener { valueAnimator ->
            if (locationContainerHeight == 0) {
                locationContainerHeight = mLocationContainer.measuredHeight
            }
            val value = valueAnimator.animatedValue as Float
            mLocationContainer.layoutParams.height = (value * locationContainerHeight + 0.5f).toInt()
            mLocationContainer.requestLayout()
            // An ofFloat animation from 1 to 0 yields exactly 0f on its final frame, so this
            // equality check hides the prompt once the shrink finishes.
            if (value == 0f) {
                mLocationContainer.visibility = View.GONE
            }
        }

        animator.setDuration(200).start()

    }
}

/*
 * Binds a list of coupons into two row layouts, picked by each coupon's itemType: 10 shows a cash
 * or discount amount, and 11 shows a logo loaded with Glide. convert hands each row to bindCoupon,
 * which sends it to the binder for its type. Both binders share helpers for the cap text, the
 * scope line, the date range and the selected mark. Each binder ends with a state pass that greys
 * the row out when DateUtils.isBeforeYesterday(endDate) is true. A scope line with details gets a
 * right-hand icon, and tapping it builds a dialog from those details line by line.
 */
package com.caltarel.ui.adapter.my

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TextUtil
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.bean.result.user.Coupon
import com.caltarel.kotlin.extend.removeGlobalLayoutListener
import com.caltarel.ui.dialog.CustomContentDialog
import com.caltarel.ui.view.smartleft.SmartLeftTextView
import com.caltarel.utils.DateUtils
import com.caltarel.utils.DrawableUtil
import com.caltarel.utils.FloatUtils
import com.caltarel.utils.ResourceUtils
import org.jetbrains.anko.dip

/**
 * @Description :我的卡券列表适配器
 */
class CouponListAdapter(data: List<*>?)
    : BaseMultiItemQuickAdapter<Coupon, BaseViewHolder>(data as MutableList<Coupon>?) {

    /**
     * The id is the adapter position, so it belongs to the slot rather than the coupon; inserting
     * or removing rows shifts the id of every row after the change.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * bindCoupon handles only these two type values, so a coupon type added here also needs a
     * branch there.
     */
    init {
        // 10: 普通优惠券, 11: 商务优惠券
        addItemType(10, R.layout.holder_coupon_item)
        addItemType(11, R.layout.item_business_holder_coupon)
    }

    /**
     * The base adapter calls this for each row it binds; the row's view type was already chosen
     * from item.itemType through the layouts registered in init.
     */
    override fun convert(helper: BaseViewHolder?, item: Coupon?) {
        bindCoupon(helper, item)
    }

    /**
     * 绑定优惠券
     * @param holder 优惠券ViewHolder
     * @param coupon 优惠券
     */
    protected fun bindCoupon(holder: BaseViewHolder?, coupon: Coupon?) {

        // If either is null, nothing is bound and the row keeps whatever its reused views last
        // showed.
        if (holder == null || coupon == null) {
            return
        }

        // Any itemType other than 11 or 10 falls through both branches and binds nothing.
        if (coupon.itemType == 11) {
            bindBusinessCoupon(holder, coupon)
        } else if (coupon.itemType == 10) {
            bindNormalCoupon(holder, coupon)
        }
    }

    /**
     * 绑定普通优惠券
     * @param holder 优惠券ViewHolder
     * @param coupon 优惠券
     */
    private fun bindNormalCoupon(holder: BaseViewHolder, coupon: Coupon) {
        val discountRateTv = holder.getView(R.id.discount_rate) as TextView

        val discountRateContainer = holder.getView(R.id.discount_rate_container) as FrameLayout

        val highestReductionTv = holder.getView(R.id.highest_reduction) as TextView

        val couponDesTv = holder.getView(R.id.coupon_des) as TextView

        val commencementDateTv = holder.getView(R.id.coupon_start_and_end_date) as TextView

        val couponItemBg = holder.getView(R.id.coupon_item_bg) as RelativeLayout

        val zheTv = holder.getView(R.id.zhe) as TextView

        val couponItemDivideLine = holder.getView<View>(R.id.coupon_item_divide_line)

        val couponUseLimitTv = holder.getView(R.id.coupon_use_limit_tv) as TextView

        val couponOverdueIv = holder.getView(R.id.coupon_overdue_iv) as ImageView
        // The normal layout sets the description at once; the business layout must wait for a
        // measured width before it can shorten its description.
        couponDesTv.text = coupon.couponUseDesc

        bindLimitDesc(coupon, highestReductionTv)

        bindScope(coupon, couponUseLimitTv)

        bindDateRange(commencementDateTv, coupon)
        // The safe call skips this step when the layout has no coupon_selected_img view; otherwise
        // the mark is set in both states, so a reused row never keeps an old selection.
        holder.getView<View>(R.id.coupon_selected_img)?.apply {
            visibility = if (coupon.isCouponSelect) View.VISIBLE else View.GONE
        }


        // Picks one of three displays: cash amount, discount with the 折 label, or nothing.
        updateDiscountView(discountRateContainer, discountRateTv, zheTv, coupon)

        // Runs last and sets every view it touches in both branches, so a reused row from an
        // expired coupon is fully reset.
        updateCouponState(coupon, couponItemDivideLine, zheTv, discountRateTv, highestReductionTv, couponDesTv, commencementDateTv, couponItemBg, couponUseLimitTv, couponOverdueIv)
    }

    /**
     * 绑定商务优惠券
     * @param holder 优惠券ViewHolder
     * @param coupon 优惠券
     */
    private fun bindBusinessCoupon(holder: BaseViewHolder, coupon: Coupon) {
        val couponDesTv = holder.getView(R.id.coupon_des) as TextView
        val commencementDateTv = holder.getView(R.id.coupon_start_and_end_date) as TextView

        val couponItemBg = holder.getView(R.id.coupon_item_bg) as RelativeLayout

        val logoIv = holder.getView(R.id.logo) as ImageView

        val couponItemDivideLine = holder.getView<View>(R.id.coupon_item_divide_line)

        val couponUseLimitTv = holder.getView(R.id.coupon_use_limit_tv) as TextView

        val highestReductionTv = holder.getView(R.id.highest_reduction) as TextView

        val couponOverdueIv = holder.getView(R.id.coupon_overdue_iv) as ImageView

        // Before layout the TextView has no measured width, so the text is shortened on the first
        // layout pass. Until then the view keeps the text it last held. The listener passes itself
        // to removeGlobalLayoutListener so the text is not shortened again on later passes.
        couponDesTv.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                couponDesTv.text = ellipsizeText(couponDesTv, coupon.couponUseDesc)
                this.removeGlobalLayoutListener(couponDesTv)
            }
        })

        // Called before the state pass, which then recolors the same scope text for the expired or
        // active state.
        bindScope(coupon, couponUseLimitTv)

        bindLimitDesc(coupon, highestReductionTv)

        bindDateRange(commencementDateTv, coupon)

        holder.getView<View>(R.id.coupon_selected_img)?.apply {
            visibility = if (coupon.isCouponSelect) View.VISIBLE else View.GONE
        }

        // Loaded before the state pass, which sets the logo alpha.
        loadLogo(coupon, logoIv)

        // Expired business rows dim the logo through alpha rather than disabling it; both branches
        // set every view they touch.
        this.updateBusinessCouponState(coupon, couponItemDivideLine, logoIv, couponDesTv, commencementDateTv, couponItemBg, couponUseLimitTv, couponOverdueIv)
    }

    /**
     * 描述中含"专享"且放不下时，截短"专享"前的部分，保留"专享"及其后的内容
     */
    private fun ellipsizeText(view: TextView, couponDesc: String): String {
        // Only descriptions containing 专享 are measured; all others keep the TextView's own middle
        // ellipsis.
        if (couponDesc.contains("专享")) {
            // The built-in ellipsis is cleared so the TextView does not add its own on top of the
            // hand-made "..." result.
            view.ellipsize = null
            // texts[0] is the part before 专享, and texts[1] is the part kept after it in the
            // abbreviation.
            val texts = couponDesc.split("专享")
            // This separate Paint uses a fixed 15dp size, so its widths match the view only when
            // the view draws at that same size and typeface.
            val textPaint = Paint()
            textPaint.textSize = SizeUtils.dp2px(15f).toFloat()
            val fullWidth = textPaint.measureText(couponDesc)
            val abbreviation = "...专享" + texts[1]
            var targetWidth = view.measuredWidth
            // A measured width of 0 means layout has not given a size yet; in that case, or when
            // the full text fits, the whole text is returned with a middle ellipsis.
            if (targetWidth > 0 && fullWidth > targetWidth) {
                var wordWidth = textPaint.measureText("专")
                // Every character before 专享 is counted at the width of one 专. For example, a
                // target of 300px, an abbreviation of 120px and a 专 of 20px keep (300 - 120) / 20
                // = 9 characters.
                var wordSize = ((targetWidth - textPaint.measureText(abbreviation)) / wordWidth).toInt()
                // The count turns negative when the abbreviation alone is wider than the view,
                // which keeps nothing before "..."; the upper bound keeps substring inside
                // texts[0].
                wordSize = wordSize.coerceIn(0, texts[0].length)
                return "${texts[0].substring(0, wordSize)}$abbreviation"
            } else {
                view.ellipsize = TextUtils.TruncateAt.MIDDLE
                return couponDesc
            }
        } else {
            view.ellipsize = TextUtils.TruncateAt.MIDDLE
            return couponDesc
        }
    }

    /**
     * 更新优惠券的状态(已过期)
     * @param coupon                优惠券
     * @param couponItemDivideLine  优惠券分割线
     * @param zheTv                 优惠折扣的折字
     * @param discountRateTv        优惠折扣label
     * @param highestReductionTv    优惠折扣
     * @param couponDesTv           优惠券描述
     * @param commencementDateTv    开始日期到结束日期label
     * @param couponItemBg          优惠券背景
     * @param couponUseLimitTv      优惠券使用范围描述
     * @param couponOverdueIv       优惠券过期小图标
     */
    private fun updateCouponState(coupon: Coupon, couponItemDivideLine: View, zheTv: TextView, discountRateTv: TextView, highestReductionTv: TextView, couponDesTv: TextView, commencementDateTv: TextView, couponItemBg: RelativeLayout, couponUseLimitTv: TextView, couponOverdueIv: ImageView) {
        // Both branches set the same views, because rows are reused and an active coupon must undo
        // an earlier expired look. Expired rows switch to the coupon_overdue background and a 50%
        // gray scope color.
        if (DateUtils.isBeforeYesterday(coupon.endDate)) {
            couponOverdueIv.visibility = View.VISIBLE
            couponItemDivideLine.isEnabled = false
            highestReductionTv.isEnabled = false
            zheTv.isEnabled = false
            discountRateTv.isEnabled = false
            couponDesTv.isEnabled = false
            commencementDateTv.isEnabled = false
            couponItemBg.setBackgroundResource(R.drawable.coupon_overdue)
            couponUseLimitTv.setTextColor(ResourceUtils.getColor2(R.color.top_text_gray_50))
        } else {
            couponOverdueIv.visibility = View.GONE
            couponItemDivideLine.isEnabled = true
            highestReductionTv.isEnabled = true
            zheTv.isEnabled = true
            discountRateTv.isEnabled = true
            couponDesTv.isEnabled = true
            commencementDateTv.isEnabled = true
            couponUseLimitTv.setTextColor(ResourceUtils.getColor2(R.color.app_third_text_light_gray_color))
            couponItemBg.setBackgroundResource(R.drawable.coupon_normal)
        }
    }

    /**
     * 更新优惠折扣的View，例：9.5折
     * @param discountRateContainer 优惠折扣的容器
     * @param discountRateTv        优惠折扣label
     * @param zheTv                 优惠折扣的折字
     * @param coupon                优惠券
     */
    private fun updateDiscountView(discountRateContainer: View, discountRateTv: TextView, zheTv: TextView, coupon: Coupon) {
        // The container is always shown; only the amount text and the 折 label inside it are
        // toggled.
        discountRateContainer.visibility = View.VISIBLE
        // Cash takes precedence when both values are positive. cashReduce is divided by 100, so
        // 1050 becomes 10.5 and is passed to FloatUtils.format. The 14dp size applies to the "¥ "
        // span appended just before it.
        if (coupon.cashReduce > 0) {
            discountRateTv.text = SpanUtils()
                    .append("¥ ")
                    .setFontSize(SizeUtils.dp2px(14f))
                    .append(FloatUtils.format(coupon.cashReduce * 1f / 100))
                    .create()
            discountRateTv.visibility = View.VISIBLE
            zheTv.visibility = View.GONE
        } else if (coupon.discountRate > 0) {
            // discountRate is divided by 10; for example, 95 gives 9.5, shown with the 折 label.
            // When both values are 0 or less, the text is cleared and both labels are hidden.
            discountRateTv.text = FloatUtils.format(coupon.discountRate * 1f / 10)
            discountRateTv.visibility = View.VISIBLE
            zheTv.visibility = View.VISIBLE
        } else {
            discountRateTv.text = ""
            discountRateTv.visibility = View.GONE
            zheTv.visibility = View.GONE
        }
    }

    /**
     * 绑定使用范围
     * @param coupon               优惠券
     * @param couponUseLimitTv     优惠券的使用范围
     */
    private fun bindScope(coupon: Coupon, couponUseLimitTv: TextView) {
        // With no scope, the line is hidden and the method returns before any icon or click
        // handling is set.
        if (TextUtil.isEmpty(coupon.scope)) {
            couponUseLimitTv.visibility = View.GONE
            return
        }
        couponUseLimitTv.text = coupon.scope
        couponUseLimitTv.visibility = View.VISIBLE

        // With no scope details, the right icon is cleared so a reused row does not keep a
        // tappable icon from an earlier coupon.
        if (TextUtil.isEmpty(coupon.scopeDesc)) {
            couponUseLimitTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            couponUseLimitTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_right_gray_instructions, 0)
            // A new DrawableUtil is created on every bind; only its right-drawable callback does
            // anything, opening the details dialog for this coupon.
            DrawableUtil(couponUseLimitTv, object : DrawableUtil.OnDrawableListener {
                override fun onRightDrawableClick(view: View, right: Drawable) {
                    showTiedListDialog(coupon)
                }

                override fun onLeftDrawableClick(view: View, left: Drawable) {

                }
            })
        }
    }

    /**
     * Splits scopeDesc on newlines: the first line becomes the dialog title and each later line
     * becomes a gray SmartLeftTextView row with an 18dp bottom margin. For example, "Title\nA\nB"
     * gives the title "Title" and two rows. Blank lines still add empty rows.
     */
    private fun showTiedListDialog(coupon: Coupon) {
        val dialogView = View.inflate(mContext, R.layout.dialog_tied_list, null)

        val innerLayout = dialogView.findViewById<LinearLayout>(R.id.inner_container)

        // The 15dp left and right padding is applied in code on each fresh inflate.
        val padding = innerLayout.dip(15)

        innerLayout.setPadding(padding, 0, padding, 0)

        coupon.scopeDesc.split("\n").forEachIndexed { index, desc ->
            if (index == 0) {
                val tiedListTitle  = dialogView.findViewById<TextView>(R.id.tied_list_title)
                tiedListTitle.text = desc
            } else {
                val textView = SmartLeftTextView(mContext)

                textView.setContentColor(SmartLeftTextView.ContentColor.GRAY)

                textView.setTextContent(desc)

                textView.setTextContentRowSpacing(textView.dip(4).toFloat())

                textView.setTextMarker(false)

                val params  = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT)
                params.bottomMargin = dialogView.dip(18)

                textView.layoutParams = params
                innerLayout.addView(textView)
            }
        }

        // A new view and a new dialog are built on every tap; nothing is cached between taps.
        val dialog = CustomContentDialog(mContext, dialogView)
        dialog.noTitle()
        dialog.alertDialog()
    }

    /**
     * 绑定封顶说明
     * @param coupon            优惠券
     * @param highestReductionTv   封顶说明label
     */
    private fun bindLimitDesc(coupon: Coupon, highestReductionTv: TextView) {
        // An empty limitDesc collapses the view to height 0 instead of hiding it. The old text is
        // not cleared, but with no height it is not seen.
        if (TextUtil.isEmpty(coupon.limitDesc)) {
            val params = highestReductionTv.layoutParams
            params.height = 0
        } else {
            val params = highestReductionTv.layoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            highestReductionTv.text = coupon.limitDesc
        }
    }

    /**
     * 更新商务优惠券的状态(已过期)
     * @param coupon                优惠券
     * @param couponItemDivideLine  优惠券分割线
     * @param logoIv                logo
     * @param couponDesTv           使用描述
     * @param commencementDateTv    开始日期到结束日期label
     * @param couponItemBg          优惠券背景
     * @param couponUseLimitTv      使用范围描述
     * @param couponOverdueIv       过期小图标
     */
    private fun updateBusinessCouponState(coupon: Coupon, couponItemDivideLine: View, logoIv: ImageView, couponDesTv: TextView, commencementDateTv: TextView, couponItemBg: RelativeLayout, couponUseLimitTv: TextView, couponOverdueIv: ImageView) {
        // The expiry test and background swap match the normal layout; the logo is dimmed to 0.2
        // alpha instead of being disabled.
        if (DateUtils.isBeforeYesterday(coupon.endDate)) {
            couponOverdueIv.visibility = View.VISIBLE
            couponItemDivideLine.isEnabled = false
            logoIv.alpha = 0.2f
            couponDesTv.isEnabled = false
            commencementDateTv.isEnabled = false
            couponItemBg.setBackgroundResource(R.drawable.coupon_overdue)
            couponUseLimitTv.setTextColor(ResourceUtils.getColor2(R.color.top_text_gray_50))
        } else {
            couponOverdueIv.visibility = View.GONE
            couponItemDivideLine.isEnabled = true
            logoIv.alpha = 1.0f
            couponDesTv.isEnabled = true
            commencementDateTv.isEnabled = true
            couponItemBg.setBackgroundResource(R.drawable.coupon_normal)
            couponUseLimitTv.setTextColor(ResourceUtils.getColor2(R.color.app_third_text_light_gray_color))
        }
    }

    /**
     * 绑定开始日期到结束日期
     * @param view          控件
     * @param coupon        优惠券
     */
    private fun bindDateRange(view: TextView, coupon: Coupon) {
        //开始日期-结束日期
        view.text = mContext.getString(R.string.start_and_end_date, coupon.startDate, coupon.endDate)
    }

    /**
     * 加载logo
     * @param coupon 优惠券
     * @param view   控件
     */
    private fun loadLogo(coupon: Coupon, view: ImageView) {
        // The application context ties the request to the app rather than an activity. Glide shows
        // the placeholder while loading, and into(view) replaces any earlier request on this
        // reused ImageView.
        Glide.with(BaseApplication.getAppContext()).load(coupon.logo).placeholder(R.mipmap.coupon_logo_placeholder).into(view)
    }

    companion object
}

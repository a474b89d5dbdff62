/*
 * Shows one recommended insurance plan on an order form and keeps its checkbox, price, dates and
 * covered days in step with the data passed to bindData. bindData stores the order, the
 * order-level insurance and the per-plan selection, and refreshViews redraws everything from them.
 * The order-level insuranceType decides the checkbox state, which rows show, the bottom note and
 * the badge: 1 is optional, 2 is forced, and 3 is forced with no claim amount. Clicks go to
 * listeners the host sets, or else fall back to fetching the visa product and opening
 * FillInInsuranceInfoAct. Unchecking an optional plan writes needInsurance into the order and
 * clears fields on the shared CurrentInsuranceData, so the caller sees those changes.
 */
package com.caltarel.ui.view.insurance

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.bean.result.insurance.CurrentInsuranceData
import com.caltarel.bean.result.insurance.FeeDesc
import com.caltarel.bean.result.insurance.ProductInsurance
import com.caltarel.bean.result.insurance.RecommendProductInsurance
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.visa.VisaProductIdQueryProtocol2
import com.caltarel.ui.activity.insurance.FillInInsuranceInfoAct
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.ui.view.SelectStateView
import com.caltarel.utils.DateUtils
import com.caltarel.utils.FloatUtils
import com.caltarel.utils.ResourceUtils

/**
 *
 * 推荐保险详情view
 */
class RecommendInsuranceInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    // 用户订单信息
    private var userOrder: UserOrder? = null

    // 本次推荐的保险信息(订单保险)
    private var productInsurance: ProductInsurance? = null

    // 本次推荐的保险信息(单个保险)
    private var currentInsuranceData: CurrentInsuranceData? = null

    // 各类点击事件回调
    private var effectiveDateListener: OnEffectiveDateClickListener? = null
    private var guaranteedDaysListener: OnGuaranteedDaysClickListener? = null
    private var insuranceNameListener: OnInsuranceNameClickListener? = null


    /**
     * In the layout editor preview the layout is not inflated and no click handlers are attached.
     */
    init {
        if (!isInEditMode) {
            inflateView(context)
        }
    }

    private fun inflateView(context: Context) {

        // Inflates into this RelativeLayout itself, so every later findViewById resolves ids from
        // view_recommend_insurance_info; listeners are wired only after this because they look
        // those views up.
        inflate(context, R.layout.view_recommend_insurance_info, this)

        // 初始化事件
        initClickListeners()
    }

    /**
     * 绑定数据
     *
     * @param userOrder          用户订单信息
     * @param productInsurance   本次推荐的保险信息(订单保险)
     * @param currentInsuranceData 本次推荐的保险信息(单个保险)
     */
    fun bindData(
        userOrder: UserOrder,
        productInsurance: ProductInsurance,
        currentInsuranceData: CurrentInsuranceData?
    ) {
        // The references are stored, not copied, and updateViewEnableState later writes into
        // currentInsuranceData, so the caller's object changes when the checkbox is cleared.
        this.currentInsuranceData = currentInsuranceData
        this.userOrder = userOrder
        this.productInsurance = productInsurance
        refreshViews()
    }

    /**
     * 初始化各种点击事件
     */
    private fun initClickListeners() {

        // The top area only reports to insuranceNameListener; with none set, a tap here does
        // nothing.
        findViewById<RelativeLayout>(R.id.top_container).setOnClickListener {
            insuranceNameListener?.insuranceNameClick()
        }


        // The info area always calls openInsuranceFillPage, which itself returns at once while an
        // insuranceNameListener is set.
        findViewById<RelativeLayout>(R.id.insurance_info_click_area).setOnClickListener { openInsuranceFillPage() }

        // The whole title row acts as the toggle, and the CheckBox state is then flipped in code
        // by toggleInsuranceNeed.
        findViewById<RelativeLayout>(R.id.title_container).setOnClickListener { onCheckboxClicked() }

        // 生效日期点击事件
        findViewById<SelectStateView>(R.id.effective_date_text_show_tv).setOnClickListener {
            // A set listener replaces the built-in navigation entirely; the fallback still stops
            // early if an insuranceNameListener exists.
            if (effectiveDateListener != null) {
                effectiveDateListener!!.effectiveDateClick()
            } else {
                // 未提供点击事件回调, 则使view自身跳转
                openInsuranceFillPage()
            }
        }

        // 保险天数输入点击事件
        findViewById<TextView>(R.id.guaranteed_days_input_tv).setOnClickListener {
            if (guaranteedDaysListener != null) {
                guaranteedDaysListener!!.guaranteedDaysInputClick()
            } else {
                // 未提供点击事件回调, 则使view自身跳转
                openInsuranceFillPage()
            }
        }

        // 保险天数点击事件
        findViewById<TextView>(R.id.guaranteed_days_tv).setOnClickListener {
            // Both days views report to the same listener object but call different methods, so a
            // host can tell a tap on the typed day count from a tap on the days option.
            if (guaranteedDaysListener != null) {
                guaranteedDaysListener!!.guaranteedDaysClick()
            } else {
                // 未提供点击事件回调, 则使view自身跳转
                openInsuranceFillPage()
            }
        }
    }

    /**
     * @return 当前选中的保险方案
     */
    private fun getCurrentProductInsurance(): RecommendProductInsurance? {
        // Null when no per-plan data was bound, which makes refreshViews skip the name, claim
        // amount and price and makes tryApplyGuaranteedDays fail.
        return if (currentInsuranceData != null) currentInsuranceData!!.selectedRecProductInsurance
        else null
    }

    /**
     * 更新各view
     */
    private fun refreshViews() {

        // Order matters: applyInsuranceType syncs the checkbox from needInsurance and, for type 1,
        // may clear days and fee before the days and price read them; updateEffectiveDate runs
        // after the days so its updateEndDate call decides the end date row last.
        applyInsuranceType()
        updateGuaranteedDays()
        updateEffectiveDate()

        // 如数据不为空, 将各TextView的数据上屏
        getCurrentProductInsurance()?.also {
            findViewById<TextView>(R.id.insurance_name_tv).text = it.insuranceName
            findViewById<TextView>(R.id.claim_amount_price).text = ResourceUtils.getFormattedString(
                R.string.max_claim_amount_price,
                it.maxClaimShow
            )
            setInsurancePrice(it)
        }
        updateBottomTip()

        // 设置投保人姓名
        userOrder?.also {
            setInsurancePeopleName(it)
        }

        updateSignImage()

    }

    private fun updateBottomTip() {
        // 底部提示
        productInsurance?.also {
            // Types 1 and 2/3 get different notes; any other type leaves whatever text the row
            // already had.
            if (it.insuranceType == 1) {
                findViewById<TextView>(R.id.insurance_btm_tip_view).text =
                    "注：旅游保险将为旅行过程提供保障，建议生效日期与出行日期保持一致，此日期可在保单生效前进行修改，请放心填写"
            } else if (it.insuranceType == 2 || it.insuranceType == 3) {
                findViewById<TextView>(R.id.insurance_btm_tip_view).text =
                    "注：旅行保险将为旅行过程提供保障，保障天数必须大于等于旅行天数"
            }
        }
    }

    /**
     * 是否显示签图的标记
     */
    private fun updateSignImage() {
        // Inside apply, this.insuranceType is the order-level type, while it is the selected plan.
        productInsurance?.apply {
            getCurrentProductInsurance()?.also {
                // The badge appears only when the selected plan's default is 1; types 2 and 3 use
                // the free mark, type 1 the recommend mark, and any other type keeps the previous
                // image but still becomes visible.
                if (it.default == 1) {
                    when {
                        this.insuranceType == 3 || this.insuranceType == 2 -> {
                            findViewById<ImageView>(R.id.sign_img).setImageResource(R.drawable.icon_sign_mark_free)
                        }
                        this.insuranceType == 1 -> findViewById<ImageView>(R.id.sign_img).setImageResource(
                            R.drawable.icon_sign_mark_recommend
                        )
                    }

                    findViewById<ImageView>(R.id.sign_img).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.sign_img).visibility = View.GONE
                }
            }
        }
    }

    /**
     * 强制/自选不同类型下的目前状态
     */
    private fun applyInsuranceType() {
        // Throws if bindData has not set productInsurance; types other than 1, 2 and 3 leave the
        // checkbox and rows as they were.
        when (productInsurance!!.insuranceType) {
            1 -> // 自选
                applyOptionalState()
            2 -> // 强制
                applyForcedState()
            3 -> // 强制,有天数,无赔付
                applyForcedNoClaimState()
        }
    }

    /**
     * 自选类型状态
     */
    private fun applyOptionalState() {
        // Without an order nothing changes here, so the checkbox keeps its previous state.
        if (userOrder != null) {
            findViewById<CheckBox>(R.id.insurance_info_checkbox).isChecked =
                userOrder!!.needInsurance == 1
            // Runs after isChecked is set because updateViewEnableState reads the checkbox to
            // decide whether to wipe the selection data.
            updateViewEnableState()
            findViewById<CheckBox>(R.id.insurance_info_checkbox).isEnabled = true
            findViewById<LinearLayout>(R.id.effective_date_container).visibility = View.VISIBLE
            findViewById<TextView>(R.id.claim_amount_price).visibility = View.VISIBLE
        }
    }

    /**
     * 强制类型下状态
     */
    private fun applyForcedState() {
        // Forced plans cannot be unchecked and hide the date row; this path does not call
        // updateViewEnableState, so it does not clear the selection data.
        findViewById<CheckBox>(R.id.insurance_info_checkbox).isChecked = true
        findViewById<CheckBox>(R.id.insurance_info_checkbox).isEnabled = false
        findViewById<LinearLayout>(R.id.effective_date_container).visibility = View.GONE
        findViewById<TextView>(R.id.claim_amount_price).visibility = View.VISIBLE
    }

    /**
     * 强制/无理赔类型下状态
     */
    private fun applyForcedNoClaimState() {
        findViewById<CheckBox>(R.id.insurance_info_checkbox).isChecked = true
        findViewById<CheckBox>(R.id.insurance_info_checkbox).isEnabled = false
        findViewById<LinearLayout>(R.id.effective_date_container).visibility = View.GONE
        // Unlike type 2, the claim amount line is hidden as well.
        findViewById<TextView>(R.id.claim_amount_price).visibility = View.GONE
    }

    /**
     * 设置投保人姓名
     *
     * @param userOrder 订单
     */
    private fun setInsurancePeopleName(userOrder: UserOrder) {
        val stringBuilder = StringBuilder()
        for (applicant in userOrder.applicantList.orEmpty()) {
            stringBuilder.append(applicant.applicantName).append("、")
        }
        val realName = stringBuilder.toString()
        // This drops the trailing "、" separator, and no applicants show an empty name. For example,
        // ["A", "B"] builds "A、B、" and shows "A、B".
        findViewById<TextView>(R.id.insurance_people_name).text =
            realName.removeSuffix("、")
    }

    /**
     * 变换tv状态
     */
    fun showEffectiveDateError() {
        // The error state lasts until the next updateEffectiveDate with per-plan data, which
        // resets it to Normal.
        findViewById<SelectStateView>(R.id.effective_date_text_show_tv).setState(SelectStateView.State.Error)
    }

    /**
     * 高亮显示保险天数选择框
     */
    fun showGuaranteedDaysHighlight() {
        // showGuaranteedDesc swaps back to the grey background once a matching FeeDesc is
        // displayed; the clearing path in updateGuaranteedDays does not.
        findViewById<RelativeLayout>(R.id.guaranteed_days_container).setBackgroundResource(R.drawable.shape_rec_3conner_ff5a60_stoke2_white_bg_normal)
    }

    /**
     * 更新保险生效时间
     */
    private fun updateEffectiveDate() {
        // With no per-plan data, the date field and end date row keep their previous content.
        if (currentInsuranceData != null) {
            // 2017-10-21格式转为2017年10月21日
            var effectiveDate = DateUtils.convertDateFormat(
                currentInsuranceData!!.effectiveDateReqStr,
                "yyyy-MM-dd",
                "yyyy年MM月dd日"
            )
            // The weekday is computed from the same yyyy-MM-dd string and appended after a space.
            effectiveDate += " " + DateUtils.getChineseWeekday(currentInsuranceData!!.effectiveDateReqStr)
            findViewById<SelectStateView>(R.id.effective_date_text_show_tv).text = effectiveDate
            // Each refresh with per-plan data clears an error state set by showEffectiveDateError.
            setEffectiveDateNormal()
            updateEndDate()
        }
    }

    /**
     * 更新保险截止日期
     */
    private fun updateEndDate() {
        // Only optional (type 1) plans show an end date; a null or empty endDate hides the row,
        // which is how the empty string written by updateViewEnableState removes it.
        if (productInsurance != null && productInsurance!!.insuranceType == 1 && currentInsuranceData != null &&
            currentInsuranceData!!.endDate != null
        ) {
            val endDate = currentInsuranceData!!.endDate!!

            if (TextUtil.isEmpty(endDate)) {
                findViewById<TextView>(R.id.end_date_tv).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.end_date_tv).visibility = View.VISIBLE

                var endTimeStr = DateUtils.convertDateFormat(
                    endDate,
                    "yyyy-MM-dd",
                    "yyyy年MM月dd日"
                )
                endTimeStr += " " + DateUtils.getChineseWeekday(endDate)
                findViewById<TextView>(R.id.end_date_tv).text =
                    "终止日期：" + endTimeStr
            }
        } else {
            findViewById<TextView>(R.id.end_date_tv).visibility = View.GONE
        }

    }

    /**
     * 变换tv状态
     */
    private fun setEffectiveDateNormal() {
        findViewById<SelectStateView>(R.id.effective_date_text_show_tv).setState(SelectStateView.State.Normal)
    }

    /**
     * 更新投保价格
     * 若已有总保费, 则显示人均保费*人数
     * 若无, 则显示当前保险方案的最低费用*人数
     */
    private fun setInsurancePrice(currentProductInsurance: RecommendProductInsurance) {

        // Nothing is written when the order, its applicant list or the per-plan data is missing,
        // so the previous price text stays.
        if (userOrder != null && userOrder!!.applicantList != null && currentInsuranceData != null) {

            val price: String
            val applicantCount = userOrder!!.applicantList!!.size

            // Amounts are divided by 100 for display: a totalPayFee of 30000 with 3 applicants
            // gives 30000 / 3 / 100 = 100 per person, shown in red and followed by ×3.
            if (currentInsuranceData!!.totalPayFee > 0) {
                //有保险费用
                price = "<font color=\"" +
                        "#FF5A60" +
                        "\">" + ResourceUtils.getFormattedString(
                    R.string.price_show,
                    FloatUtils.format(
                        currentInsuranceData!!.totalPayFee / applicantCount / 100f
                    )
                ) + "</font>" + "×" + applicantCount
                findViewById<TextView>(R.id.insurance_price_show_tv).text = Html.fromHtml(price)
            } else {
                // Without a total fee, forced types show the plan's minFee per person, so a minFee
                // of 5000 shows 50 ×count.
                if (productInsurance != null &&
                    (productInsurance!!.insuranceType == 3 || productInsurance!!.insuranceType == 2)
                ) {
                    price = "<font color=\"" +
                            "#FF5A60" +
                            "\">" + ResourceUtils.getFormattedString(
                            R.string.price_show,
                            FloatUtils.format(
                                currentProductInsurance.minFee / 100f
                            )
                    ) + "</font>" + "×" + applicantCount
                    findViewById<TextView>(R.id.insurance_price_show_tv).text = Html.fromHtml(price)
                } else {
                    // 没有选择保险费用
                    price = "<font color=\"" +
                            "#FF5A60" +
                            "\">" + ResourceUtils.getFormattedString(
                            R.string.price_show,
                            FloatUtils.format(
                                currentProductInsurance.minFee / 100f
                            )
                    ) + "</font>" + "起" + "×" + applicantCount
                    // An optional plan without a total fee adds 起 after the minimum, marking it as
                    // a starting price.
                    findViewById<TextView>(R.id.insurance_price_show_tv).text = Html.fromHtml(price)
                }
            }
        }
    }

    /**
     * 更新保险天数, 无可用天数时清空显示
     */
    private fun updateGuaranteedDays() {
        // When days apply, the end date is left to updateEffectiveDate later in refreshViews.
        if (tryApplyGuaranteedDays()) {
            return
        }
        LogUtils.v(logTag, "setGuaranteedDays>>select")
        // Clears the days text and hides the typed-days row and its divider; updateEndDate then
        // hides the end date unless an optional plan still has one.
        findViewById<TextView>(R.id.guaranteed_days_tv).text = ""
        findViewById<TextView>(R.id.guaranteed_days_input_tv).visibility = View.GONE
        findViewById<View>(R.id.guaranteed_days_line).visibility = View.GONE
        updateEndDate()
    }

    /**
     * 尝试应用保险天数
     *
     * @return 是否成功应用
     */
    private fun tryApplyGuaranteedDays(): Boolean {
        // Succeeds once there is a positive day count and the plan has a fee list. It returns true
        // even when findProtectDaysFeeDesc finds nothing, and in that case the days views keep
        // their old content and updateGuaranteedDays does not clear them.
        if (currentInsuranceData == null || currentInsuranceData!!.guaranteedInputDays <= 0) {
            // 如果未设定value信息, 或者InputDays <= 0, 则尝试失败
            return false
        } else if (getCurrentProductInsurance() == null ||
            getCurrentProductInsurance()!!.feeDescList == null
        ) {
            // 如果不存在保险天数FeeDesc, 则尝试失败
            return false
        } else if (getCurrentProductInsurance() != null) {
            val feeDesc = getCurrentProductInsurance()!!
                .findProtectDaysFeeDesc(currentInsuranceData!!.guaranteedInputDays)

            if (feeDesc != null) {
                showGuaranteedDesc(feeDesc, currentInsuranceData!!.guaranteedInputDays)
            }
            return true
        } else {
            return true
        }
    }

    /**
     * 将FeeDesc映射到view上
     *
     * @param feeDesc 映射的FeeDesc对象
     * @param days    天数
     */
    private fun showGuaranteedDesc(feeDesc: FeeDesc, days: Int) {

        findViewById<TextView>(R.id.guaranteed_days_tv).text = feeDesc.key

        // Resets the background that showGuaranteedDaysHighlight may have set.
        findViewById<RelativeLayout>(R.id.guaranteed_days_container).setBackgroundResource(R.drawable.shape_rec_3conner_e9e9e9_stoke_tran_bg_normal)

        // A non-zero step shows the exact day count beside the key using Str1_Tian; step 0 hides
        // the count and its divider and empties the text.
        if (feeDesc.step != 0) {
            findViewById<TextView>(R.id.guaranteed_days_input_tv).visibility = View.VISIBLE
            findViewById<View>(R.id.guaranteed_days_line).visibility = View.VISIBLE
            findViewById<TextView>(R.id.guaranteed_days_input_tv).text = ResourceUtils.getFormattedString(
                R.string.Str1_Tian,
                days
            )
        } else {
            findViewById<TextView>(R.id.guaranteed_days_input_tv).visibility = View.GONE
            findViewById<View>(R.id.guaranteed_days_line).visibility = View.GONE
            findViewById<TextView>(R.id.guaranteed_days_input_tv).text = ""
        }
    }

    /**
     * checkbox点击事件
     */
    private fun onCheckboxClicked() {

        // Only optional plans react to taps; forced types keep the checkbox locked.
        if (productInsurance == null) {
            return
        }
        if (productInsurance!!.insuranceType != 1) {
            return
        }

        // Checked here means the tap will uncheck. If the visa product requires insurance, a
        // dialog asks first, and only its confirm button toggles, while cancel leaves the order as
        // it was.
        if (findViewById<CheckBox>(R.id.insurance_info_checkbox).isChecked) {
            // 如果是要求签证必须购买, 则需要做提示
            if (userOrder!!.visaProductNeedInsurance == 1) {
                PdvDialog.PdvDialogBuilder(context)
                    .title(R.string.tip)
                    .content(userOrder!!.country + "大使馆要求签证申请人必须购买旅游保险，建议通过青鸟出行统一购买。若非通过我方购买，请确认已自行购买保险")
                    .cancelClickListener(R.string.think_again)
                    .confirmClickListener("自行购买") { toggleInsuranceNeed() }.show()
            } else {
                // 添加/删除保险
                toggleInsuranceNeed()
            }
        } else {
            toggleInsuranceNeed()
        }
    }

    /**
     * 切换是否需要保险的状态
     */
    private fun toggleInsuranceNeed() {

        // Flips the checkbox, then writes 1 or 0 into needInsurance so later reads of the order
        // match what is shown.
        if (userOrder == null || productInsurance == null) {
            return
        }

        // 反转Checkbox的状态
        findViewById<CheckBox>(R.id.insurance_info_checkbox).isChecked = !findViewById<CheckBox>(R.id.insurance_info_checkbox).isChecked

        // 根据Checkbox的状态决定是否需要保险
        userOrder!!.needInsurance = if (findViewById<CheckBox>(R.id.insurance_info_checkbox).isChecked) 1 else 0
        // refreshViews reapplies the type state, re-reading needInsurance into the checkbox and
        // redrawing days, price and end date from the possibly wiped data.
        updateViewEnableState()
        refreshViews()
    }

    /**
     * 控制所有设置性的控件的可操作性
     */
    private fun updateViewEnableState() {
        // Unchecking wipes the chosen FeeDesc, day count, total fee and end date on the shared
        // per-plan object. After that tryApplyGuaranteedDays fails, the price falls back to minFee
        // with 起, and the end date hides. Checking again only re-enables the controls and does not
        // restore those values.
        if (!findViewById<CheckBox>(R.id.insurance_info_checkbox).isChecked) {
            if (currentInsuranceData != null) {
                currentInsuranceData!!.guaranteedFeeDesc = null
            }
            if (currentInsuranceData != null) {
                currentInsuranceData!!.guaranteedInputDays = 0
            }
            if (currentInsuranceData != null) {
                currentInsuranceData!!.totalPayFee = 0
            }
            if (currentInsuranceData != null) {
                currentInsuranceData!!.endDate = ""
            }

            findViewById<TextView>(R.id.guaranteed_days_tv).isEnabled = false
            findViewById<SelectStateView>(R.id.effective_date_text_show_tv).isEnabled = false
            findViewById<ImageView>(R.id.guaranteed_days_arrow_img).isEnabled = false
        } else {
            findViewById<TextView>(R.id.guaranteed_days_tv).isEnabled = true
            findViewById<SelectStateView>(R.id.effective_date_text_show_tv).isEnabled = true
            findViewById<ImageView>(R.id.guaranteed_days_arrow_img).isEnabled = true
        }
    }

    /**
     * 进入选则/查看保险界面
     */
    private fun openInsuranceFillPage() {

        // When the host handles the name click it also owns navigation, so every fallback path
        // here stops.
        if (insuranceNameListener != null) return

        if (userOrder == null || productInsurance == null) {
            LogUtils.i(logTag, "entrySelectInsuranceAct: 请调用setData(...)方法设置数据")
            return
        }

        // The loading toast appears only when the context is a BaseActivity; success hides it, and
        // failure shows an error toast.
        if (context is BaseActivity) {
            (context as BaseActivity).showLoadingToast(R.string.loadingCN)
        }

        // 获取需要的产品信息
        VisaProductIdQueryProtocol2(userOrder!!.visaProductId)
            .executeWithLifecycle()
            .subscribe(object :
                CommonSubscriber<VisaProduct>(context, false) {
                // If the fetched product has no productInsurance, no page is opened.
                override fun success(data: VisaProduct) {
                    if (context is BaseActivity) {
                        (context as BaseActivity).hideLoading()
                    }
                    data.productInsurance?.also {
                        // The stored productInsurance is replaced without calling refreshViews, so
                        // the view keeps its current type state until the next bind or toggle.
                        this@RecommendInsuranceInfoView.productInsurance = it
                        FillInInsuranceInfoAct.start(
                            context,
                            FillInInsuranceInfoAct.FillInInsuranceActParam(
                                userOrder!!,
                                it
                            ).also { param ->
                                param.mCurrentInsuranceData = currentInsuranceData
                            })
                    }
                }

                override fun failure(apiError: ApiErrorModel) {
                    if (context is BaseActivity) {
                        (context as BaseActivity).showErrorToast(apiError.message)
                    }
                }

            })
    }

    /**
     * 设置点击事件的监听
     */
    fun setOnEffectiveDateClickListener(l: OnEffectiveDateClickListener) {
        // Each setter takes a non-null listener and replaces any earlier one.
        effectiveDateListener = l
    }

    fun setOnGuaranteedDaysClickListener(l: OnGuaranteedDaysClickListener) {
        guaranteedDaysListener = l
    }

    fun setOnInsuranceNameClickListener(l: OnInsuranceNameClickListener) {
        insuranceNameListener = l
    }

    /**
     * Called instead of the built-in navigation when the effective date is tapped.
     */
    interface OnEffectiveDateClickListener {
        fun effectiveDateClick()
    }


    /**
     * Covers both days views; once set, neither of them opens the fill page.
     */
    interface OnGuaranteedDaysClickListener {
        fun guaranteedDaysInputClick()

        fun guaranteedDaysClick()

    }

    /**
     * Setting this listener also turns off all built-in navigation in openInsuranceFillPage,
     * including the info area and the date and days fallbacks.
     */
    interface OnInsuranceNameClickListener {
        fun insuranceNameClick()
    }

    companion object {
        /**
         * Tag for the LogUtils calls in updateGuaranteedDays and openInsuranceFillPage.
         */
        private val logTag = RecommendInsuranceInfoView::class.java.simpleName
    }
}

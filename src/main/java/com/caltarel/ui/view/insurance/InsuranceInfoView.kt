/*
 * Shows one insurance option of a visa order as a compound view: purchase checkbox, insurance
 * name, price, coverage days, effective date, insured people and a corner tag. setData stores the
 * order, the product insurance and the current selection, then refresh redraws every part from
 * those three fields. Tapping the info area fetches the visa product and opens the fill-in
 * activity. Tapping the title only works for insurance type 1: it toggles purchase, possibly
 * through a confirmation dialog, or opens the fill-in activity when days or date are missing. A
 * toggle writes needInsurance back into the stored UserOrder, refreshes and reports the new
 * checked state to the listener.
 */
package com.caltarel.ui.view.insurance

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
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
import com.caltarel.ui.activity.insurance.FillInInsuranceInfoAct.FillInInsuranceActParam
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.utils.cny
import com.caltarel.utils.convertDateFormat
import com.caltarel.utils.getChineseWeekday
import com.caltarel.utils.getColor2
import com.caltarel.utils.getFormattedString
import kotlinx.android.synthetic.main.view_insurance_info.view.*

/**
 * 保险选择项目视图
 */
class InsuranceInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    companion object {
        private val TAG = InsuranceInfoView::class.java.simpleName
    }

    //用户订单
    private var userOrder: UserOrder? = null
    //保险说明实体
    private var productInsurance: ProductInsurance? = null

    // The user's current choice: the selected recommended insurance, guaranteed days, effective
    // date and total fee. While it is null, the name, price, days and date parts are not filled
    // in.
    private var currentInsuranceData: CurrentInsuranceData? = null

    // Called after every toggle with the checkbox's new checked state.
    private var titleClickListener: OnTitleClickListener? = null


    init {
        // Inflation is skipped in the layout editor preview, so no child views or listeners exist
        // there.
        if (!isInEditMode) {
            inflateRootView(context)
        }
    }

    private fun inflateRootView(context: Context) {
        // Inflation must come before initListener, because the synthetic view properties read the
        // children that inflate adds to this layout.
        View.inflate(context, R.layout.view_insurance_info, this)
        initListener()
    }

    // The stored UserOrder is the same object the caller holds, so later toggles that change
    // needInsurance are visible to the caller.
    fun setData(userOrder: UserOrder, productInsurance: ProductInsurance, currentInsuranceData: CurrentInsuranceData?) {
        this@InsuranceInfoView.currentInsuranceData = currentInsuranceData
        this@InsuranceInfoView.userOrder = userOrder
        this@InsuranceInfoView.productInsurance = productInsurance
        refresh()
    }

    private fun initListener() {
        // The info area opens product selection, while the title container only toggles purchase.
        insurance_info_click_area.setOnClickListener {
            entrySelectInsuranceAct()
        }
        title_container.setOnClickListener {
            handleCheckTrigger()
        }
    }

    /**
     * 获取当前产品保险
     */
    private fun getCurrentProductInsurance(): RecommendProductInsurance? {
        return currentInsuranceData?.selectedRecProductInsurance
    }

    private fun refresh() {
        // switchInsuranceState runs first because it sets the checkbox and the visibilities that
        // the later steps rely on. productInsurance is non-null here, since refresh only runs
        // after setData or after toggleInsuranceChecked has checked it.
        switchInsuranceState()
        setGuaranteedDays()
        setEffectiveDate()
        getCurrentProductInsurance()?.apply {
            //保险名称
            insurance_name_tv.text = insuranceName
            //最高赔付金额
            claim_amount_price.text = getFormattedString(R.string.max_claim_amount_price, maxClaimShow)
            //保险价格
            setInsurancePrice(this)
        }

        userOrder?.apply {
            //保险人群
            setInsurancePeopleName(this)
        }

        updateSignImage()
    }

    /**
     * 顶部标签
     */
    private fun updateSignImage() {
        productInsurance?.apply {
            //图标可见时隐藏标签
            if (icon_insurance_info_img.visibility != View.VISIBLE) {
                val currentProductInsurance = getCurrentProductInsurance()
                if (currentProductInsurance == null) {
                    sign_img.visibility = View.GONE
                    return
                }
                if (currentProductInsurance.default == 1) {
                    //自费保险 赠送
                    if (insuranceType == 3 || insuranceType == 2) {
                        sign_img.setImageResource(R.drawable.icon_sign_mark_free)
                    } else if (insuranceType == 1) {//自选
                        sign_img.setImageResource(R.drawable.icon_sign_mark_recommend)
                    }
                    sign_img.visibility = View.VISIBLE
                } else {
                    sign_img.visibility = View.GONE
                }
            } else {
                sign_img.visibility = View.GONE
            }
        }

    }

    /**
     * 保险状态
     */
    private fun switchInsuranceState() {
        productInsurance!!.apply {
            // Any insuranceType other than 1, 2 or 3 leaves the checkbox and the visibilities as
            // they were.
            when (insuranceType) {
                //普通自选
                1 -> applyTypeOneState()

                //自费保险购买
                2 -> applyTypeTwoState()

                //必须保险购买
                3 -> applyTypeThreeState()
            }
        }
    }

    /**
     * 1.普通自选
     */
    private fun applyTypeOneState() {
        userOrder?.apply {
            // For the optional type, the checkbox mirrors needInsurance, so calling refresh after
            // needInsurance changes keeps the two in step.
            insurance_info_checkbox.isChecked = (needInsurance == 1)
            insurance_info_checkbox.isEnabled = true
            effective_date_container.visibility = VISIBLE
            claim_amount_price.visibility = VISIBLE
        }

    }

    /**
     * 2.自费保险购买
     */
    private fun applyTypeTwoState() {
        // The self-paid type is always bought, so the checkbox is locked on and the effective date
        // row is hidden.
        insurance_info_checkbox.isChecked = true
        insurance_info_checkbox.isEnabled = false
        effective_date_container.visibility = GONE
        claim_amount_price.visibility = VISIBLE
    }

    /**
     * 3.必须保险购买
     */
    private fun applyTypeThreeState() {
        // The mandatory type looks like type 2 but also hides the maximum claim amount.
        insurance_info_checkbox.isChecked = true
        insurance_info_checkbox.isEnabled = false
        effective_date_container.visibility = GONE
        claim_amount_price.visibility = GONE
    }

    /**
     * 设置保险人群
     */
    private fun setInsurancePeopleName(userOrder: UserOrder) {
        val sb = StringBuilder()
        // A null list is treated as empty. For applicants A and B this builds "A、B、".
        userOrder.applicantList.orEmpty().forEach { applicant ->
            sb.append(applicant.applicantName).append("、")
        }
        val insurancePeopleName = sb.toString()
        // Drops the trailing 、 separator; no applicants show an empty name.
        insurance_people_name.text = insurancePeopleName.removeSuffix("、")
    }

    /**
     * 生效时间
     */
    private fun setEffectiveDate() {
        currentInsuranceData?.apply {
            // effectiveDateReqStr is read as yyyy-MM-dd, reformatted as a Chinese year-month-day
            // string and followed by its Chinese weekday.
            val date = convertDateFormat(effectiveDateReqStr, "yyyy-MM-dd", "yyyy年MM月dd日") + " " + getChineseWeekday(effectiveDateReqStr)
            effective_date_text_show_tv.text = date
        }
    }

    /**
     * 保险价格
     */
    private fun setInsurancePrice(currentProductInsurance: RecommendProductInsurance) {
        //用户订单信息
        userOrder?.apply {
            //申请人信息
            applicantList?.apply {
                //当前保险信息
                currentInsuranceData?.apply {
                    //1.只有总价格时
                    if (totalPayFee > 0) {
                        // Amounts are in cents and size is the number of applicants. For example,
                        // totalPayFee 30000 with 3 applicants shows 100 per person ×3. This case
                        // wins over the ones below. If userOrder, applicantList or
                        // currentInsuranceData is null, the price text is not updated.
                        val price = "<font color=\"#FF5A60\">" + getFormattedString(R.string.price_show, (totalPayFee / size / 100f).cny()) + "</font>×" + size
                        insurance_price_show_tv.text = Html.fromHtml(price)
                        return
                    }

                    //2.订单中已有价格且已选择购买时
                    val orderInsurance = this@InsuranceInfoView.userOrder?.orderInsurance
                    // Used only when there is no total fee and the order already has an insurance
                    // record it has chosen to buy. Its per-person amount is shown with a "/人"
                    // suffix.
                    if (orderInsurance != null && this@InsuranceInfoView.userOrder!!.needInsurance == 1) {
                        val singlePrice = orderInsurance.singlePayAmount
                        val price = "<font color=\"#FF5A60\">" + getFormattedString(R.string.price_show, (singlePrice / 100f).cny()) + "</font>/人×" + size
                        insurance_price_show_tv.text = Html.fromHtml(price)
                        return
                    }

                    //3.自费保险/推荐保险
                    val productInsurance = this@InsuranceInfoView.productInsurance
                    // Self-paid and mandatory types show the product's minimum fee as a fixed
                    // per-person price.
                    if (productInsurance != null && (productInsurance.insuranceType == 3 || productInsurance.insuranceType == 2)) {
                        val price = "<font color=\"#FF5A60\">" + getFormattedString(R.string.price_show, (currentProductInsurance.minFee / 100f).cny()) + "</font>×" + size
                        insurance_price_show_tv.text = Html.fromHtml(price)
                        return
                    }

                    //3.自选保险
                    val price2 = "<font color=\"#FF5A60\">" + getFormattedString(R.string.price_show, (currentProductInsurance.minFee / 100f).cny()) + "</font>起×" + size
                    // The optional type shows minFee with "起" (from), because the final price
                    // depends on the days and options chosen later.
                    insurance_price_show_tv.text = Html.fromHtml(price2)
                }
            }
        }


    }

    /**
     * 保险期限
     */
    private fun setGuaranteedDays() {
        // When no coverage days apply, the text is cleared and given the assist colour, which acts
        // as the unselected look.
        if (tryShowProtectDays()) {
            return
        }

        LogUtils.v(TAG, "setGuaranteedDays>>select")
        guaranteed_days_tv.text = ""
        guaranteed_days_tv.setTextColor(getColor2(R.color.app_assist_color))
    }

    private fun tryShowProtectDays(): Boolean {
        currentInsuranceData?.apply {
            //进入此区域必须有保险日期
            if (guaranteedInputDays > 0 && getCurrentProductInsurance()?.feeDescList != null) {
                //保险打折规则
                getCurrentProductInsurance()?.findProtectDaysFeeDesc(guaranteedInputDays)?.apply {
                    // The method returns true whenever days > 0 and feeDescList is non-null,
                    // whether or not a matching FeeDesc is found. On no match the text is left as
                    // it was.
                    showGuaranteedDays(this, guaranteedInputDays)
                }
                return true
            }
        }
        return false
    }

    private fun showGuaranteedDays(feeDesc: FeeDesc, guaranteedInputDays: Int) {
        // With step 0 the FeeDesc key is shown as it is. With a non-zero step the entered day
        // count is shown through the day format string, for example 15 days.
        guaranteed_days_tv.text = feeDesc.key
        if (feeDesc.step != 0) {
            guaranteed_days_tv.text = getFormattedString(R.string.Str1_Tian, guaranteedInputDays)
        }
    }

    // Only the optional type reacts. If the box is checked, the tap cancels purchase. If it is
    // unchecked, the tap either buys directly or first asks for days and date.
    private fun handleCheckTrigger() {

        productInsurance?.apply {
            //自选保险
            if (insuranceType != 1) {
                //不先行处理
                return
            }

            //取消购买
            if (insurance_info_checkbox.isChecked) {
                if (userOrder!!.visaProductNeedInsurance == 1) {
                    // When the visa requires insurance, unchecking needs confirmation. The cancel
                    // button has no listener, so the box stays checked, and only the confirm
                    // button toggles it off.
                    PdvDialog.PdvDialogBuilder(context)
                        .title(R.string.tip)
                        .content(userOrder!!.country.toString() + "大使馆要求签证申请人必须购买旅游保险，建议通过云途出行统一购买。" + "若非通过我方购买，请确认已自行购买保险")
                        .cancelClickListener(R.string.think_again, null)
                        .confirmClickListener("自行购买", object : PdvDialog.OnPdvDialogClickListener {
                            override fun click(dialog: PdvDialog) {
                                toggleInsuranceChecked()
                            }
                        })
                        .show()
                } else {
                    toggleInsuranceChecked()
                }
            } else {
                // Buying directly needs a positive day count and a non-empty effective date. With
                // no current data, selectOk is false.
                val selectOk = currentInsuranceData?.run {
                    if (guaranteedInputDays > 0 && !TextUtils.isEmpty(effectiveDateReqStr)) {
                        return@run true
                    } else {
                        return@run false
                    }
                } ?: false

                if (userOrder != null && productInsurance != null && !selectOk) {
                    val param = FillInInsuranceActParam(userOrder!!, productInsurance!!)
                    param.mCurrentInsuranceData = currentInsuranceData
                    // The activity opens without changing the checkbox or needInsurance.
                    FillInInsuranceInfoAct.start(context, param)
                } else {
                    toggleInsuranceChecked()
                }
            }

        }
    }

    private fun toggleInsuranceChecked() {
        if (userOrder != null && productInsurance != null) {
            // needInsurance must be written before refresh, because applyTypeOneState resets the
            // checkbox from needInsurance. The listener is called last, so it sees the refreshed
            // view.
            insurance_info_checkbox.isChecked = !insurance_info_checkbox.isChecked
            userOrder!!.needInsurance = if (insurance_info_checkbox.isChecked) 1 else 0
            refresh()
            titleClickListener?.onTitleClick(insurance_info_checkbox.isChecked)
        }
    }

    /**
     * 进入选择保险页面（获取产品详情后进入）
     */
    private fun entrySelectInsuranceAct() {
        // Both fields are set only through setData, so this guard stops taps made before setData
        // is called.
        if (userOrder == null || productInsurance == null) {
            LogUtils.i(TAG, "entrySelectInsuranceAct: 请调用setData(...)方法设置数据")
            return
        }
        if (context is BaseActivity) {
            (context as BaseActivity).showLoadingToast(R.string.loadingCN)
        }
        // Looks up the full visa product by the order's visaProductId, so the fill-in activity
        // gets that product's insurance.
        VisaProductIdQueryProtocol2(userOrder!!.visaProductId).executeWithLifecycle()
                .subscribe(object : CommonSubscriber<VisaProduct>(context, false) {
                    override fun success(data: VisaProduct) {
                        if (this@InsuranceInfoView.context is BaseActivity) {
                            (this@InsuranceInfoView.context as BaseActivity).hideLoading()
                        }
                        // The fetched insurance replaces the stored one before the activity
                        // starts, but the view is not refreshed. If the product has no insurance,
                        // nothing opens.
                        if (data.productInsurance != null) {
                            productInsurance = data.productInsurance!!
                            val param = FillInInsuranceActParam(userOrder!!, productInsurance!!)
                            param.mCurrentInsuranceData = currentInsuranceData
                            FillInInsuranceInfoAct.start(this@InsuranceInfoView.context, param)
                        }
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        if (this@InsuranceInfoView.context is BaseActivity) {
                            (this@InsuranceInfoView.context as BaseActivity).showErrorToast(apiError.message)
                        }
                    }
                })
    }

    fun setOnTitleClickListener(l: OnTitleClickListener) {
        this.titleClickListener = l
    }

    // Implemented by the host to learn the checked state after each toggle made by a title tap.
    interface OnTitleClickListener {
        fun onTitleClick(checked: Boolean)
    }
}

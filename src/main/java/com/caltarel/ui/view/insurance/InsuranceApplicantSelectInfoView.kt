/*
 * A compound form view for an insurance order that shows applicant names, an effective date, a
 * guaranteed-days choice and an end date. Each field switches between a red prompt look and a
 * gray-and-black filled look as values are pushed in through the setters. The effective date and
 * end date are also kept as strings, and setInsuranceStatus reads them to decide which rows to
 * show, so it reflects the latest dates only when called after they are set. Taps on the fields
 * are passed to two listener lists: one for field selection and one for start and end date taps.
 */
package com.caltarel.ui.view.insurance

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.config.constants.TimeFormat
import com.caltarel.bean.result.insurance.FeeDesc
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.ui.view.SelectStateView
import com.caltarel.utils.DateUtils
import com.caltarel.utils.ResourceUtils
import kotlinx.android.synthetic.main.view_insurance_applicant_select_info.view.*

class InsuranceApplicantSelectInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    companion object {
        private val TAG = InsuranceApplicantSelectInfoView::class.java.simpleName
    }
    // Listeners for the three field taps. The list is created on first use,
    // addApplicantSelectListener rejects duplicates, and listeners are called in the order they
    // were added.
    private val mOnInsuranceApplicantSelectListenerList:ArrayList<OnInsuranceApplicantSelectListener> by lazy {
        ArrayList<OnInsuranceApplicantSelectListener>()
    }

    // Listeners for start-date and end-date taps. Both of its callbacks are raised from the
    // guaranteed-days widgets, not from the date fields.
    private val mOnInsuranceStartEndDateClickListenerList : ArrayList<OnInsuranceStartEndDateClickListener> by lazy {
        ArrayList<OnInsuranceStartEndDateClickListener>()
    }

    // The date string last accepted by setEffectiveDate, or empty when the date was cleared. In
    // ForChangeInsuranceDate mode an empty value hides the end-date row.
    private var effectiveDate = ""

    // Set only by setInsuranceEndDate, and a null argument leaves it unchanged. In step 1 of
    // ForFillInInsuranceInfo an empty value hides the end-date row.
    private var insuranceEndDate = ""

    // The FeeDesc last passed to setSelectedGuaranteedDaysFeeDesc. clearSelectedGuaranteedDays
    // sets it back to null.
    private var selectedGuaranteedDaysFeeDesc : FeeDesc? = null
    init {
        // In the layout editor nothing is inflated, so the preview is an empty LinearLayout. The
        // synthetic child references used everywhere else exist only after this inflate.
        if(!isInEditMode){
            View.inflate(context, R.layout.view_insurance_applicant_select_info, this)
            // Must run after the inflate, because the listeners attach to the inflated children.
            initClickListeners()
        }
    }

    private fun initClickListeners() {
        //生效日期点击事件
        effective_date_input_tv.setOnClickListener {
            notifyEffectiveDateClicked()
        }
        //保障天数点击事件
        guaranteed_days_input_tv.setOnClickListener {
            // A tap on the days field tells the select listeners first and then the start-date
            // listeners.
            notifyGuaranteedDaysClicked()
            notifyStartDateClicked()
        }
        //保障天数点击事件
        guaranteed_days_edittv_container.setOnClickListener {
            // A tap on the days edit container raises onGuaranteedDaysEditClick first and then the
            // end-date callbacks.
            notifyGuaranteedDaysEditClicked()
            notifyEndDateClicked()
        }
    }

    // Sets row visibility; the guaranteed-days row is always shown and the applicant row is never
    // touched. In fill-in mode, step 1 shows the effective-date row and shows the end-date row
    // only when insuranceEndDate is non-empty. Steps 2 and 3 hide both rows, and any other step
    // leaves the effective-date row shown and the end-date row hidden. Example: fill-in, step 1,
    // insuranceEndDate "" gives effective visible and end gone. Change-date mode shows all rows
    // but hides the end-date row while effectiveDate is empty.
    fun setInsuranceStatus(insuranceApplicantSelectInfoViewStatus: InsuranceApplicantSelectInfoViewStatus,step:Int) {
        when (insuranceApplicantSelectInfoViewStatus) {
            InsuranceApplicantSelectInfoViewStatus.ForFillInInsuranceInfo -> {
                insurance_end_date_container.visibility = View.GONE
                select_info_effective_date_container.visibility = View.VISIBLE
                select_info_guaranteed_days_container.visibility = View.VISIBLE
                when(step){
                    1 -> {
                        select_info_effective_date_container.visibility = View.VISIBLE
                        if(TextUtil.isEmpty(insuranceEndDate)){
                            insurance_end_date_container.visibility = View.GONE
                        }else{
                            insurance_end_date_container.visibility = View.VISIBLE
                        }
                    }
                    2 -> {
                        select_info_effective_date_container.visibility = View.GONE
                        insurance_end_date_container.visibility = View.GONE
                    }
                    3 -> {
                        select_info_effective_date_container.visibility = View.GONE
                        insurance_end_date_container.visibility = View.GONE
                    }
                }
            }
            InsuranceApplicantSelectInfoViewStatus.ForChangeInsuranceDate -> {
                insurance_end_date_container.visibility = View.VISIBLE
                select_info_guaranteed_days_container.visibility = View.VISIBLE
                select_info_effective_date_container.visibility = View.VISIBLE
                if(TextUtil.isEmpty(effectiveDate)){
                    insurance_end_date_container.visibility = View.GONE
                }
            }

        }
    }

    // With a non-null fee whose key is non-empty, the key becomes the label and the row takes the
    // filled style. If step > 0, the edit container is shown and seeded with min + step - 1 days;
    // for example min 1 and step 7 show "7天". Otherwise it shows max days and the edit container
    // is hidden. A null fee or empty key restores the red prompt style but leaves the days text
    // and the edit container's visibility as they were.
    fun setSelectedGuaranteedDaysFeeDesc(feeDesc: FeeDesc?) {
        selectedGuaranteedDaysFeeDesc = feeDesc
        if(feeDesc != null && !TextUtil.isEmpty(feeDesc.key)){
            guaranteed_days_input_tv.setTextColor(ResourceUtils.getColor2(R.color.invoice_un_checked))
            guaranteed_days_input_edittv.setTextColor(ResourceUtils.getColor2(R.color.invoice_un_checked))
            guaranteed_days_input_edittv_arrow_img.setImageResource(R.drawable.icon_pull_down_black)
            guaranteed_days_input_tv.text = feeDesc.key
            guaranteed_days_container.setBackgroundResource(R.drawable.shape_rec_8conner_e0e0e0_stoke_effective_date_bg_normal)
            guaranteed_days_arrow_img.setImageResource(R.drawable.icon_pull_down_black)
            if(feeDesc.step>0){
                showGuaranteedDaysEditContainer()
                setGuaranteedDaysInput(feeDesc.min + feeDesc.step-1)
            }else{
                setGuaranteedDaysInput(feeDesc.max)
                hideGuaranteedDaysEditContainer()
            }

        }else{
            guaranteed_days_input_tv.setTextColor(ResourceUtils.getColor2(R.color.invoice_checked))
            guaranteed_days_input_edittv.setTextColor(ResourceUtils.getColor2(R.color.invoice_checked))
            guaranteed_days_input_edittv_arrow_img.setImageResource(R.drawable.icon_pull_down_red)
            guaranteed_days_input_tv.text = "请选择保障天数"
            guaranteed_days_container.setBackgroundResource(R.drawable.shape_rec_8conner_ff4b4d_stoke_guarantee_date_bg_normal)
            guaranteed_days_arrow_img.setImageResource(R.drawable.icon_pull_down_red)
        }
    }

    // Unlike the null branch of setSelectedGuaranteedDaysFeeDesc, this also empties the days text
    // and hides the edit container. It leaves the row background and the edit text's color and
    // arrow unchanged.
    fun clearSelectedGuaranteedDays() {
        selectedGuaranteedDaysFeeDesc = null
        guaranteed_days_input_tv.text = "请选择保障天数"
        guaranteed_days_input_tv.setTextColor(ResourceUtils.getColor2(R.color.invoice_checked))
        guaranteed_days_arrow_img.setImageResource(R.drawable.icon_pull_down_red)
        guaranteed_days_input_edittv.text = ""
        hideGuaranteedDaysEditContainer()
    }

    // Appends the day suffix without any range check; for example 30 becomes "30天".
    fun setGuaranteedDaysInput(days: Int) {
        guaranteed_days_input_edittv.text = "$days"+"天"
    }

    // Joins the names with R.string.comma, then drops the final character to remove the trailing
    // separator, which strips exactly one character of it. A null list leaves the label unchanged,
    // and an empty list sets it to "".
    fun setInsuranceApplicantListName(insuranceApplicantList: List<Applicant>?) {
        if(insuranceApplicantList != null){
            val applicantNameSb = StringBuilder()
            insuranceApplicantList.forEach {
                applicantNameSb.append(it.applicantName)
                applicantNameSb.append(ResourceUtils.getString2(R.string.comma))
            }
            insurance_applicant_list_name_input_tv.text =
                if(applicantNameSb.isNotEmpty()){
                    applicantNameSb.substring(0,applicantNameSb.length-1)
                }else{
                    ""
                }
        }
    }

    // When enabled, the icon follows the current text: red when the text is blank or still the
    // prompt, normal otherwise. When disabled, all compound drawables are removed until
    // applyEffectiveDateIcon or applyEffectiveDateErrorIcon sets one again.
    fun setEffectiveDateInputTvEnable(enable: Boolean) {
        with(effective_date_input_tv){
            setEnabled(enable)
            if(enable){
                val effective = this.text.toString()
                if (TextUtils.isEmpty(effective.trim()) || "请选择生效日期" == effective.trim()) {
                    applyEffectiveDateErrorIcon()
                } else {
                    applyEffectiveDateIcon()
                }
            }else{
                this.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }

    // When enabled, the arrow is shown and the red or black styling follows the current label: red
    // while it is empty or the prompt. When disabled, the arrow is hidden and the red styling is
    // applied even if a value is already chosen.
    fun setGuaranteedDaysInputTvEnable(enable: Boolean) {
        if(enable){
            guaranteed_days_arrow_img.visibility = View.VISIBLE
            guaranteed_days_input_tv.isEnabled = true
            guaranteed_days_arrow_img.isEnabled = true
            if(TextUtil.isEmpty(guaranteed_days_input_tv.text)||TextUtil.equals(guaranteed_days_input_tv.text,"请选择保障天数")){
                guaranteed_days_arrow_img.setImageResource(R.drawable.icon_pull_down_red)
                guaranteed_days_container.setBackgroundResource(R.drawable.shape_rec_8conner_ff4b4d_stoke_guarantee_date_bg_normal)
                guaranteed_days_input_tv.setTextColor(ResourceUtils.getColor2(R.color.invoice_checked))
                guaranteed_days_input_edittv.setTextColor(ResourceUtils.getColor2(R.color.invoice_checked))
                guaranteed_days_input_edittv_arrow_img.setImageResource(R.drawable.icon_pull_down_red)
            }else{
                guaranteed_days_input_tv.setTextColor(ResourceUtils.getColor2(R.color.invoice_un_checked))
                guaranteed_days_input_edittv.setTextColor(ResourceUtils.getColor2(R.color.invoice_un_checked))
                guaranteed_days_input_edittv_arrow_img.setImageResource(R.drawable.icon_pull_down_black)
                guaranteed_days_arrow_img.setImageResource(R.drawable.icon_pull_down_black)
                guaranteed_days_container.setBackgroundResource(R.drawable.shape_rec_8conner_e0e0e0_stoke_effective_date_bg_normal)
            }
        }else{
            guaranteed_days_arrow_img.visibility = View.GONE
            guaranteed_days_container.setBackgroundResource(R.drawable.shape_rec_8conner_ff4b4d_stoke_guarantee_date_bg_normal)
            guaranteed_days_input_tv.isEnabled = false
            guaranteed_days_arrow_img.isEnabled = false
            guaranteed_days_input_tv.setTextColor(ResourceUtils.getColor2(R.color.invoice_checked))
            guaranteed_days_input_edittv.setTextColor(ResourceUtils.getColor2(R.color.invoice_checked))
            guaranteed_days_input_edittv_arrow_img.setImageResource(R.drawable.icon_pull_down_red)
            guaranteed_days_arrow_img.setImageResource(R.drawable.icon_pull_down_red)
        }
    }

    // A null date, or one TimeFormat.isEmptyDate reports as empty, clears the stored date and
    // shows the red prompt. Otherwise the date is stored and shown as "yyyy年MM月dd日" followed by
    // the weekday, with the gray style. The empty branch does not change the SelectStateView
    // state.
    fun setEffectiveDate(dateMillions: String?) {
        if (dateMillions == null ||TimeFormat.isEmptyDate(dateMillions)) {
            effectiveDate = ""
            effective_date_input_tv.text = "请选择生效日期"
            effective_date_input_tv.setTextColor(ResourceUtils.getColor2(R.color.invoice_checked))
            applyEffectiveDateErrorIcon()
            // This padding is set only in the empty branch, so after a valid date the padding from
            // earlier calls remains.
            effective_date_input_tv.compoundDrawablePadding = SizeUtils.dp2px(10f)
            effective_date_input_tv.setBackgroundResource(R.drawable.shape_rec_8conner_ff4b4d_stoke_guarantee_date_bg_normal)
        } else {
            effectiveDate = dateMillions
            effective_date_input_tv.text = DateUtils.convertDateFormat(
                dateMillions,
                "yyyy-MM-dd",
                "yyyy年MM月dd日"
            ) + " " + DateUtils.getChineseWeekday(dateMillions)

            // Clears any Error state left by setEffectiveDateErrorState.
            effective_date_input_tv.setState(SelectStateView.State.Normal)
            effective_date_input_tv.setTextColor(ResourceUtils.getColor2(R.color.invoice_un_checked))
            applyEffectiveDateIcon()
            effective_date_input_tv.setBackgroundResource(R.drawable.shape_rec_8conner_e0e0e0_stoke_effective_date_bg_normal)
        }
    }

    /**
     * 生效日期、保障天数相关方法
     */
    private fun applyEffectiveDateIcon() {
        // On API 17 and later the icon is placed at the relative end side, which follows layout
        // direction; older releases place it at the absolute right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            effective_date_input_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.icon_insurance_effective_date,
                0
            )
        } else {
            val drawable = context.resources.getDrawable(R.drawable.icon_insurance_effective_date)
            effective_date_input_tv.setCompoundDrawables(null, null, drawable, null)
        }
    }

    // Same placement as applyEffectiveDateIcon, but with the red icon used for the prompt and
    // error look.
    private fun applyEffectiveDateErrorIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            effective_date_input_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.icon_insurance_effective_date_red,
                0
            )
        } else {
            val drawable = context.resources.getDrawable(R.drawable.icon_insurance_effective_date_red)
            effective_date_input_tv.setCompoundDrawables(null, null, drawable, null)
        }
    }

    private fun showGuaranteedDaysEditContainer(){
        guaranteed_days_edittv_container.visibility = View.VISIBLE
    }

    private fun hideGuaranteedDaysEditContainer(){
        guaranteed_days_edittv_container.visibility = View.GONE
    }

    /***
     * 添加点击监听
     */
    fun addApplicantSelectListener(listener:OnInsuranceApplicantSelectListener){
        // contains compares with equals, so a listener added twice is notified only once per tap.
        if(!this.mOnInsuranceApplicantSelectListenerList.contains(listener)){
            mOnInsuranceApplicantSelectListenerList.add(listener)
        }
    }

    fun clearApplicantSelectListeners(){
        this.mOnInsuranceApplicantSelectListenerList.clear()
    }

    private fun notifyEffectiveDateClicked(){
        // The list is walked with an iterator, so a callback must not add or clear listeners
        // during the walk, or a ConcurrentModificationException is thrown.
        if(!this.mOnInsuranceApplicantSelectListenerList.isEmpty()){
            this.mOnInsuranceApplicantSelectListenerList.forEach {
                it.onEffectiveDateClick(this)
            }
        }
    }

    private fun notifyGuaranteedDaysClicked(){
        if(!this.mOnInsuranceApplicantSelectListenerList.isEmpty()){
            this.mOnInsuranceApplicantSelectListenerList.forEach {
                it.onGuaranteedDaysClick(this)
            }
        }
    }

    private fun notifyGuaranteedDaysEditClicked(){
        if(!this.mOnInsuranceApplicantSelectListenerList.isEmpty()){
            this.mOnInsuranceApplicantSelectListenerList.forEach {
                it.onGuaranteedDaysEditClick(this)
            }
        }
    }


    // Applies the red prompt style to the days row using the selector color. It does not change
    // the label text or the edit text.
    fun resetGuaranteedDaysStyle() {
        guaranteed_days_container.setBackgroundResource(R.drawable.shape_rec_8conner_ff4b4d_stoke_guarantee_date_bg_normal)
        guaranteed_days_input_tv.setTextColor(ResourceUtils.getColor2(R.color.selector_red_normal_gray_unenable))
        guaranteed_days_arrow_img.setImageResource(R.drawable.icon_pull_down_red)
    }

    // The Error state stays until setEffectiveDate receives a non-empty date, which resets it to
    // Normal.
    fun setEffectiveDateErrorState() {
        effective_date_input_tv.setState(SelectStateView.State.Error)
    }

    // Each callback receives the view itself, so one listener can serve several instances.
    interface OnInsuranceApplicantSelectListener{
        fun onEffectiveDateClick(insuranceApplicantSelectView: InsuranceApplicantSelectInfoView)
        fun onGuaranteedDaysClick(insuranceApplicantSelectView: InsuranceApplicantSelectInfoView)
        fun onGuaranteedDaysEditClick(insuranceApplicantSelectView: InsuranceApplicantSelectInfoView)
    }

    // Modes read by setInsuranceStatus; ForFillInInsuranceInfo additionally depends on its step
    // argument.
    enum class InsuranceApplicantSelectInfoViewStatus{ForChangeInsuranceDate,ForFillInInsuranceInfo}
    /**
     * 开始、结束时间相关回调
     */
    fun clearStartEndDateClickListeners() {
        this.mOnInsuranceStartEndDateClickListenerList.clear()
    }

    // Raised together with onGuaranteedDaysClick whenever the days field is tapped.
    private fun notifyStartDateClicked(){
        if(!this.mOnInsuranceStartEndDateClickListenerList.isEmpty()){
            this.mOnInsuranceStartEndDateClickListenerList.forEach {
                it.onStartDateClick(this)
            }
        }
    }

    // Raised together with onGuaranteedDaysEditClick whenever the days edit container is tapped.
    private fun notifyEndDateClicked(){
        if(!this.mOnInsuranceStartEndDateClickListenerList.isEmpty()){
            this.mOnInsuranceStartEndDateClickListenerList.forEach {
                it.onEndDateClick(this)
            }
        }
    }

    // A null argument returns without any change. An empty string stores "" and shows
    // R.string.please_select, and any other value is shown formatted with its weekday and then
    // stored. Row visibility is not refreshed here; it changes only on the next setInsuranceStatus
    // call.
    fun setInsuranceEndDate(endDate :String?) {
        when(endDate){
            null -> return
            else -> {
                when(TextUtil.isEmpty(endDate)){
                    true -> {
                        insuranceEndDate = ""
                        insurance_end_date_input_tv.text = ResourceUtils.getString2(R.string.please_select)
                    }
                    else -> {
                        insurance_end_date_input_tv.text = DateUtils.convertDateFormat(endDate,"yyyy-MM-dd","yyyy年MM月dd日") + " " + DateUtils.getChineseWeekday(endDate)
                        insuranceEndDate = endDate
                    }
                }
            }
        }
    }

    // Both callbacks receive this view, and they fire after the matching select-listener callback
    // for the same tap.
    interface OnInsuranceStartEndDateClickListener{
        fun onStartDateClick(insuranceApplicantSelectInfoView: InsuranceApplicantSelectInfoView)
        fun onEndDateClick(insuranceApplicantSelectInfoView: InsuranceApplicantSelectInfoView)
    }


}

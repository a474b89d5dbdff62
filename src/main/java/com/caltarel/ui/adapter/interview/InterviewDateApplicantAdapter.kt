/*
 * Binds each applicant row with the name, a job status label and an interview-choice section.
 * convert forwards to convertApplicant, which fills the name and status and then hands the
 * applicant's interview to bindInterview. bindInterview derives a chosen or not-chosen status from
 * dateChoice and toggles buttons, the city line and the date lines from it. formatPreferDate turns
 * one preferred date into a single display line.
 */
package com.caltarel.ui.adapter.interview

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.applicant.Interview
import com.caltarel.bean.result.user.applicant.PreferDate
import com.caltarel.mvp.Model
import com.caltarel.utils.DateUtils

/**
 * 面签日期申请人Adapter
 * Is use to 面签日期申请人Adapter
 *
 */
class InterviewDateApplicantAdapter(applicantList: ArrayList<Applicant>) : BaseQuickAdapter<Applicant, BaseViewHolder>(R.layout.item_before_interview_date_applicant_layout, applicantList) {

    override fun convert(holder: BaseViewHolder?, t: Applicant?) {
        convertApplicant(holder!!, t as Applicant)
    }

    protected fun convertApplicant(helper: BaseViewHolder, item: Applicant) {

        val tvName = helper.getView<TextView>(R.id.tv_applicant_name)
        val tvIdentity = helper.getView<TextView>(R.id.tv_applicant_identity)

        tvName.setText(item.applicantName)

        // The status label comes from Model's lookup of the material's identityId. When material
        // is null, null is passed to setText.
        tvIdentity.setText(item.material?.let { Model.getInstance().getJobStatusName(it.identityId) })

        bindInterview(helper, item.interview)
    }

    private fun bindInterview(holder: BaseViewHolder, interview: Interview?) {

        val tvStatus = holder.getView<TextView>(R.id.tv_applicant_item_status_third)
        val tvSee = holder.getView<TextView>(R.id.tv_see_third)
        val tvChoose = holder.getView<TextView>(R.id.tv_choose)
        // A row counts as chosen only when the interview exists and dateChoice is 0, 1 or 2. A
        // null interview or any other value gives the not-chosen label.
        val orderStatus = if (interview != null && interview.dateChoice == 0 || interview != null && interview.dateChoice == 1 || interview != null && interview.dateChoice == 2) "已选择" else "未选择"
        tvStatus.setText(orderStatus)

        // Exactly one of the two buttons is shown: "see" for chosen rows and "choose" otherwise.
        tvSee.setVisibility(if ("已选择" == orderStatus) View.VISIBLE else View.GONE)
        tvChoose.setVisibility(if ("已选择" == orderStatus) View.GONE else View.VISIBLE)


        // Registering these ids makes taps on them go to the adapter's child-click listener rather
        // than the row click.
        holder.addOnClickListener(R.id.tv_choose)

        holder.addOnClickListener(R.id.tv_see_third)

        val tvCityOfTravel = holder.getView<TextView>(R.id.tv_city_of_travel)

        // With a null interview the concatenation yields the literal text "null", but the next
        // line hides the view because the name is then empty.
        tvCityOfTravel.setText("赴馆城市 " + if (interview != null) interview.embassyDistrictName else null)

        tvCityOfTravel.setVisibility(if (TextUtils.isEmpty(if (interview != null) interview.embassyDistrictName else null)) View.GONE else View.VISIBLE)

        val llDateOfTravel = holder.getView<LinearLayout>(R.id.ll_third_city_and_travel)

        val ivDateOfTravel = holder.getView<ImageView>(R.id.iv_date_of_travel_tip)
        val tvDate1 = holder.getView<TextView>(R.id.tv_date_of_travel_first)
        val tvDate2 = holder.getView<TextView>(R.id.tv_date_of_travel_second)
        val tvDate3 = holder.getView<TextView>(R.id.tv_date_of_travel_third)
        if ("已选择" == orderStatus) {
            llDateOfTravel.setVisibility(View.VISIBLE)
            val preferDateList = if (interview != null) interview.preferDateList else null
            val size = if (preferDateList != null) preferDateList.size else 0
            // An oval icon marks a row with no preferred dates, and a line icon marks a row that
            // has a list of dates.
            ivDateOfTravel.setBackgroundResource(if (size == 0) R.drawable.icon_applicant_date_of_travel_oval else R.drawable.icon_applicant_date_of_travel_line)
            ivDateOfTravel.setVisibility(View.VISIBLE)
            // With no preferred dates, dateChoice 1 shows "any time within 30 days" and dateChoice
            // 2 shows "unable within 30 days". dateChoice 0 leaves the text empty.
            if (size == 0) {
                var dateStatus = ""
                if (interview != null && interview.dateChoice == 1) {
                    dateStatus = "近30天内任意时间均可前往"
                } else if (interview != null && interview.dateChoice == 2) {
                    dateStatus = "近30天内均无法前往"
                }
                tvDate1.setText(dateStatus)
                tvDate1.setVisibility(View.VISIBLE)
                tvDate2.setVisibility(View.GONE)
                tvDate3.setVisibility(View.GONE)
            } else {
                // Indexes 0 to 2 are read directly, so a non-empty preferDateList must hold at
                // least three entries or this throws.
                tvDate1.setText(formatPreferDate((if (interview != null) interview.preferDateList else null)!![0]))
                tvDate2.setText(formatPreferDate((if (interview != null) interview.preferDateList else null)!![1]))
                tvDate3.setText(formatPreferDate((if (interview != null) interview.preferDateList else null)!![2]))
                tvDate1.setVisibility(View.VISIBLE)
                tvDate2.setVisibility(View.VISIBLE)
                tvDate3.setVisibility(View.VISIBLE)
            }

        } else {
            // Hiding every date view here keeps a recycled row from showing dates left over from a
            // chosen applicant.
            llDateOfTravel.setVisibility(View.GONE)
            ivDateOfTravel.setVisibility(View.GONE)
            tvDate1.setVisibility(View.GONE)
            tvDate2.setVisibility(View.GONE)
            tvDate3.setVisibility(View.GONE)
        }
    }

    private fun formatPreferDate(date: PreferDate): CharSequence {
        val dateStr = DateUtils.convertDateFormat(date.date, "yyyy-MM-dd", "yyyy年MM月dd日")
        // The weekday is computed from the already converted year-month-day string, not from the
        // original yyyy-MM-dd value.
        val chWeek = DateUtils.getChineseWeekday(dateStr)
        // Period 0 means the whole day and 1 means morning. Any other value means afternoon,
        // giving lines such as "<date> <weekday> 上午".
        val periodStr = if(date.period == 0) "整天 " else if(date.period == 1) "上午" else "下午"
        return dateStr + " " + chWeek + " " + periodStr
    }
}

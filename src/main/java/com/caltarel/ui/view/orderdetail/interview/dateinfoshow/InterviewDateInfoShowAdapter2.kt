/*
 * Binds one row per applicant group showing the applicant name, the embassy district city and how
 * interview dates were chosen. The constructor's singleMode flag picks the row layout, and
 * bindApplicant reads the same flag to pick matching view ids, so the two must stay in step. Only
 * the first Applicant in each group drives the city and date text. The date text comes from the
 * interview's dateChoice code.
 */
package com.caltarel.ui.view.orderdetail.interview.dateinfoshow

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.ui.view.orderdetail.interview.InterviewApplicantList
import com.caltarel.utils.ResourceUtils

/**
 * singleMode is fixed for the adapter's lifetime, so every row uses the same layout. A mode switch
 * needs a new adapter instance.
 */
class InterviewDateInfoShowAdapter2(private val singleMode: Boolean, list: List<InterviewApplicantList>?) : BaseQuickAdapter<InterviewApplicantList, BaseViewHolder>(if (singleMode) R.layout.item_single_interview_date_info else R.layout.item_multi_interview_date_info_show, list) {
    /**
     * Called by BaseQuickAdapter for each visible row; all binding work is delegated to
     * bindApplicant.
     */
    public override fun convert(helper: BaseViewHolder, interviewApplicant: InterviewApplicantList) {
        bindApplicant(helper, interviewApplicant)
    }

    @SuppressLint("SetTextI18n")
    protected fun bindApplicant(helper: BaseViewHolder, interviewApplicant: InterviewApplicantList) {
        if (singleMode) {
            // These ids exist only in the single layout; the multi branch below uses its own ids
            // from the other layout.
            val applicantNameTv: TextView = helper.getView(R.id.single_interivew_date_info_applicant_name)
            val cityOfTravelTv: TextView = helper.getView(R.id.single_interview_city_of_travel)
            val contentTv: TextView = helper.getView(R.id.single_interview_date_info_content)
            applicantNameTv.text = interviewApplicant.applicantName

            // In single mode an empty group leaves the city and content views untouched. Only the
            // name is set.
            if (!interviewApplicant.isEmpty()) {
                val applicant: Applicant = interviewApplicant[0]
                val interview = applicant.interview
                val cityname: String? = interview?.embassyDistrictName
                // The city text is assigned whether or not the view is shown. Only visibility
                // reflects a null or empty district name.
                cityOfTravelTv.visibility = if (TextUtils.isEmpty(cityname)) View.GONE else View.VISIBLE
                cityOfTravelTv.text = "赴馆城市：" + cityname

                if (null != interview) {
                    // Choice 0 fills the preferred-date template, 1 uses a fixed any-time text,
                    // and 2 appends otherDate after a full-width colon. Any other value leaves
                    // contentTv as it was.
                    when (interview.dateChoice) {
                        0 -> contentTv.text = ResourceUtils.getFormattedString(R.string.interview_info_show_prefer_time_text, "${interviewApplicant.orderDetailPreferInterviewDateSelectInfoShowStr}")
                        1 -> contentTv.setText(R.string.any_time_is_ok_30days_text)
                        2 -> contentTv.text = "${ResourceUtils.getString2(R.string.no_ok_30days_text)}：${applicant.interview.otherDate}"
                    }
                }
            }
        } else {
            val applicantNameTv: TextView = helper.getView(R.id.mulit_interview_date_info_show_applicant_name)
            val cityOfTravelTv: TextView = helper.getView(R.id.mulit_interview_city_of_travel)
            val contentTv: TextView = helper.getView(R.id.mulit_interview_date_info_show_content)
            applicantNameTv.text = interviewApplicant.applicantName
            // The multi branch indexes element 0 and reads interview directly, with no emptiness
            // or null check before use.
            val applicant: Applicant = interviewApplicant[0]
            val dateChoice: Int = applicant.interview.dateChoice
            val cityname: String? = applicant.interview.embassyDistrictName
            cityOfTravelTv.visibility = if (TextUtils.isEmpty(cityname)) View.GONE else View.VISIBLE
            cityOfTravelTv.text = "赴馆城市：" + cityname

            // Same three-way mapping as the single branch. Here the preferred-date string is
            // passed directly rather than wrapped in a template.
            when (dateChoice) {
                0 -> contentTv.text = ResourceUtils.getFormattedString(R.string.interview_info_show_prefer_time_text, interviewApplicant.orderDetailPreferInterviewDateSelectInfoShowStr)
                1 -> contentTv.setText(R.string.any_time_is_ok_30days_text)
                2 -> contentTv.text = "${ResourceUtils.getString2(R.string.no_ok_30days_text)}：${applicant.interview.otherDate}"
            }
        }
    }
}

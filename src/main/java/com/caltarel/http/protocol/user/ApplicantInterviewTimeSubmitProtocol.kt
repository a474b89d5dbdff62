/*
 * Builds the first submission of interview times for an order's applicants. fillJson writes the
 * order id, interview_together taken from type, and a data array with one entry for each
 * applicant. createObservable sends the body through submitOrderInterviewTime. Unlike the change
 * request, no applicant is skipped.
 */
package com.caltarel.http.protocol.user

import com.blankj.utilcode.util.TextUtil
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.pay.ApplicantInterviewTimeSubmit
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import org.json.JSONArray
import org.json.JSONObject

class ApplicantInterviewTimeSubmitProtocol(private val userOrderId: Int, private val type: Int, mApplicantList: List<Applicant>) : BaseProtocol2<ApplicantInterviewTimeSubmit>() {

    private val applicantList: List<Applicant> = mApplicantList


    override fun createObservable(): Observable<BaseResponse<ApplicantInterviewTimeSubmit>> {
        return ApiClient.getApiService().submitOrderInterviewTime(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put(BaseOrderInterface.userOrderIdKey, userOrderId)
        json.put("interview_together", type)
        val list = JSONArray()
        // Every applicant must have a non-null interview. Otherwise each interview!! throws
        // NullPointerException, which aborts building the whole body instead of dropping that
        // applicant.
        applicantList.forEach { applicant ->
            val data = JSONObject().also { object1 ->
                object1.put(BaseOrderInterface.orderApplicantIdKey, applicant.orderApplicantId)
                object1.put("date_choice", applicant.interview!!.dateChoice)
                // Same rule as the change request: if TextUtil.isEmpty reports true, an empty
                // "other_date" is sent.
                if (!TextUtil.isEmpty(applicant.interview!!.otherDate)) {
                    object1.put("other_date", applicant.interview!!.otherDate)
                } else {
                    object1.put("other_date", "")
                }
                val embassyId = applicant.interview!!.embassyDistrictId
                // Only -1 suppresses the district. Another negative id, such as -2, is sent
                // unchanged, while the change request would leave it out.
                if(embassyId!= -1){
                    object1.put("embassy_district_id", embassyId)
                }
                // The array is filled only when dateChoice is 0 and the list is non-empty;
                // otherwise preferred_date is an empty array. For example, dateChoice 1 with three
                // PreferDates still sends [].
                val preferred = JSONArray().also { preferredArray ->
                    if (applicant.interview!!.preferDateList != null
                            && !applicant.interview!!.preferDateList!!.isEmpty()
                            && applicant.interview!!.dateChoice == 0) {
                        applicant.interview!!.preferDateList!!.forEach { preferDate ->
                            val jsonObject = JSONObject()
                            jsonObject.put("period", preferDate.period)
                            jsonObject.put("date", preferDate.date)
                            preferredArray.put(jsonObject)
                        }
                    }
                }
                object1.put("preferred_date", preferred)
            }
            // Entries are appended in applicantList order, so data mirrors the list index by
            // index.
            list.put(data)
        }
        json.put("data", list)
    }


    companion object
}

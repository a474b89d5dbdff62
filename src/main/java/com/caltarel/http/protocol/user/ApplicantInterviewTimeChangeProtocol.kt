/*
 * Builds the request that changes interview times for an order's applicants and tags it with a
 * payment type. fillJson writes the order id and payment_type, then a data array with one entry
 * for each applicant that has interview data. Each entry carries the date choice, an optional
 * embassy district, other_date and the preferred dates. createObservable sends the body through
 * changeOrderInterviewTime.
 */
package com.caltarel.http.protocol.user

import com.blankj.utilcode.util.TextUtil
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.applicant.PreferDate
import com.caltarel.bean.result.user.pay.ApplicantInterviewTimeSubmit
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import org.json.JSONArray
import org.json.JSONObject

class ApplicantInterviewTimeChangeProtocol(private val paymentType: Int, private val userOrderId: Int, mApplicantList: List<Applicant>) : BaseProtocol2<ApplicantInterviewTimeSubmit>() {
    private val applicantList: List<Applicant> = mApplicantList

    override fun createObservable(): Observable<BaseResponse<ApplicantInterviewTimeSubmit>> {
        return ApiClient.getApiService().changeOrderInterviewTime(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put(BaseOrderInterface.userOrderIdKey, userOrderId)
        json.put("payment_type", paymentType)
        val array = JSONArray()
        // Example: an applicant with dateChoice 0, embassyDistrictId -1, an empty otherDate and
        // two PreferDates becomes an entry with the order-applicant id, date_choice 0, other_date
        // "" and a preferred_date array of two period/date objects. The entry has no
        // embassy_district_id key.
        applicantList.forEach { applicant ->
            val object2 = JSONObject()
            object2.apply {
                // object2 is built for every applicant, but it is appended to array only inside
                // the interview check below.
                put(BaseOrderInterface.orderApplicantIdKey, applicant.orderApplicantId)
                // applicants without interview data are left out of the request
                if (applicant.interview != null) {
                    put("date_choice", applicant.interview!!.dateChoice)
                    // Only a zero or positive district id is sent; any negative value leaves the
                    // key out. The submit request leaves it out only for -1.
                    if (applicant.interview!!.embassyDistrictId >= 0) {
                        put("embassy_district_id", applicant.interview!!.embassyDistrictId)
                    }
                    // When TextUtil.isEmpty reports true for otherDate, an empty string is sent instead,
                    // so "other_date" is always present for included applicants.
                    if (!TextUtil.isEmpty(applicant.interview!!.otherDate)) {
                        put("other_date", applicant.interview!!.otherDate)
                    } else {
                        put("other_date", "")
                    }
                    val array1 = JSONArray()
                    // Preferred dates are copied only when dateChoice is 0. For any other choice,
                    // or for a null or empty list, preferred_date is still sent as an empty array.
                    if (applicant.interview!!.preferDateList != null
                            && !applicant.interview!!.preferDateList!!.isEmpty()
                            && applicant.interview!!.dateChoice == 0) {
                        applicant.interview!!.preferDateList!!.forEach { preferDate: PreferDate ->
                            val object5 = JSONObject()
                            object5.apply {
                                put("period", preferDate.period)
                                put("date", preferDate.date)
                            }
                            array1.put(object5)
                        }
                    }
                    put("preferred_date", array1)
                    array.put(object2)
                }
            }
        }
        json.put("data", array)
    }


    companion object
}

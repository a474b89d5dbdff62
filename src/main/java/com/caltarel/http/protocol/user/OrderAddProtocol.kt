/*
 * Creates a user order for a visa product on a departure date, listing each chosen archive as an
 * applicant.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.archives.DMArchives
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject

class OrderAddProtocol(
        private val visaProductId: Int,
        mDepartDate: String,
        mApplicants: MutableList<DMArchives>
) :
        BaseProtocol2<UserOrder>() {

    private val departDate = mDepartDate
    /**
     * The list is held by reference, so changes made to it before the body is built show up in the
     * request.
     */
    private val applicants = mApplicants

    override fun createObservable(): Observable<BaseResponse<UserOrder>> {
        return ApiClient.getApiService().addUserOrder(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {

        with(json) {
            put("visa_product_id", visaProductId)
            put("depart_date", departDate)
            // Builds one object per applicant, in list order; an empty list sends an empty
            // applicant array.
            val array = JSONArray()
            for (i in applicants.indices) {
                val applicantObject = JSONObject()
                applicantObject.put("applicant_name", applicants[i].fullName)
                // identity_id is taken from getApplicantIdentityId on each archive.
                applicantObject.put("identity_id", applicants[i].getApplicantIdentityId())
                applicantObject.put("archives_id", applicants[i].archivesId)
                array.put(applicantObject)
            }
            // The array is written under the singular key applicant.
            put("applicant", array)
        }
    }

    companion object {}
}

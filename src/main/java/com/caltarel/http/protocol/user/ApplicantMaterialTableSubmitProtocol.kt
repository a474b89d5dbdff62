/*
 * Submits an applicant's filled material table: fillJson writes the applicant and elec ids plus
 * the table as an array, and createObservable returns the API response as-is.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.param.ApplicantMaterialTableSubmitParam
import com.caltarel.bean.result.user.applicant.ApplicantMaterialTableSubmit
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import org.json.JSONArray
import org.json.JSONObject

class ApplicantMaterialTableSubmitProtocol(private val params: ApplicantMaterialTableSubmitParam) : BaseProtocol2<ApplicantMaterialTableSubmit>() {
    override fun createObservable(): Observable<BaseResponse<ApplicantMaterialTableSubmit>> =
            ApiClient.getApiService()
                    .applicantMaterialTableSubmit(buildRequestBody())

    override fun fillJson(json: JSONObject) {
        json.put("order_applicant_id", params.orderApplicantId)
        json.put("elec_id", params.elecId)
        // Each tableContent entry becomes an object with question, answer and is_required, kept in
        // stream order; toArray().asList() hands JSONArray a list, so two entries give a
        // two-element array and an empty table gives [].
        json.put("table_content", JSONArray(params.tableContent.stream().map {
            JSONObject().apply {
                put("question",it.question)
                put("answer",it.answer)
                put("is_required",it.required)
            }
        }.toArray().asList()))
    }
}

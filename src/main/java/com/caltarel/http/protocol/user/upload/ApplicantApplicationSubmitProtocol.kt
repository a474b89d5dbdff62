/*
 * Submits an applicant's signature for an order. Both values are fixed by the constructor and
 * cannot change afterwards. fillJson sends the applicant ID as order_applicant_id and the stored
 * object key as signature_obj_key. createObservable posts the built body to
 * submitApplicantApplication.
 */
package com.caltarel.http.protocol.user.upload

import com.caltarel.bean.result.upload.ApplicantApplicationSubmit
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * @description: 签字提交
 */
class ApplicantApplicationSubmitProtocol : BaseProtocol2<ApplicantApplicationSubmit> {

    private val orderApplicantId: Int
    private val objKey: String

    constructor(orderApplicantId: Int, objKey: String) : super() {
        this.orderApplicantId = orderApplicantId
        this.objKey = objKey
    }

    override fun fillJson(json: JSONObject) {
        json.put("order_applicant_id", orderApplicantId)
        // objKey travels on the wire under the name signature_obj_key.
        json.put("signature_obj_key", objKey)
    }

    override fun createObservable(): Observable<BaseResponse<ApplicantApplicationSubmit>> {
        return ApiClient.getApiService().submitApplicantApplication(buildRequestBody())
    }

    companion object
}

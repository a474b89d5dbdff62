/*
 * Submits an ID photo for an order applicant. The constructor takes the applicant ID plus a source
 * and a destination object key, and none of them can change afterwards. fillJson sends them as
 * order_applicant_id, src_obj_key and dest_obj_key to submitApplicantIdPhoto.
 */
package com.caltarel.http.protocol.user.upload

import com.caltarel.bean.result.upload.ApplicantIdPhotoSubmit
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * @description: 过客申办证件照提交
 */
class ApplicantIdPhotoSubmitProtocol : BaseProtocol2<ApplicantIdPhotoSubmit> {

    private val orderApplicantId: Int
    private val srcObjKey: String
    private val destObjKey: String

    /**
     * Argument order matters: srcObjKey comes before destObjKey, and both are Strings. Swapping
     * them still compiles but sends each key under the wrong name.
     */
    constructor(orderApplicantId: Int, srcObjKey: String, destObjKey: String) : super() {
        this.orderApplicantId = orderApplicantId
        this.srcObjKey = srcObjKey
        this.destObjKey = destObjKey
    }

    override fun fillJson(json: JSONObject) {
        json.put("order_applicant_id", orderApplicantId)
        json.put("src_obj_key", srcObjKey)
        json.put("dest_obj_key", destObjKey)
    }

    override fun createObservable(): Observable<BaseResponse<ApplicantIdPhotoSubmit>> {
        return ApiClient.getApiService().submitApplicantIdPhoto(buildRequestBody())
    }

    companion object
}

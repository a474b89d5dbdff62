/*
 * Submits one piece of material explaining a visa rejection. The body has the same four fields as
 * the cancel-visa submission, built from ElecUploadRequestParam, and only the endpoint differs.
 */
package com.caltarel.http.protocol.user.upload

import com.caltarel.bean.param.ElecUploadRequestParam
import com.caltarel.bean.result.upload.ApplicantRejectVisaElecSubmit
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * 拒签原因材料提交
 */
class ApplicantRejectVisaElecSubmitProtocol constructor(private val param: ElecUploadRequestParam)
    : BaseProtocol2<ApplicantRejectVisaElecSubmit>() {

    override fun fillJson(json: JSONObject) {
        // The param's archivesId is not read, and the body is keyed by order_applicant_id only.
        json.put("order_applicant_id", param.orderApplicantId)
        json.put("elec_id", param.elecId)
        json.put("pos", param.pos)
        json.put("obj_key", param.objKey)
    }

    override fun createObservable(): Observable<BaseResponse<ApplicantRejectVisaElecSubmit>> {
        return ApiClient.getApiService().submitApplicantInterviewRejectNew(buildRequestBody())
    }

    companion object
}

/*
 * Submits one piece of material for cancelling a visa. All four fields come from an
 * ElecUploadRequestParam, the same shape used by the reject and general material submissions.
 * createObservable sends them to submitApplicantCancelVisaElec.
 */
package com.caltarel.http.protocol.user.upload

import com.caltarel.bean.param.ElecUploadRequestParam
import com.caltarel.bean.result.upload.ApplicantCancelVisaElecSubmit
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * 取消（退签）签证材料提交
 */
class ApplicantCancelVisaElecSubmitProtocol constructor(private val param: ElecUploadRequestParam)
    : BaseProtocol2<ApplicantCancelVisaElecSubmit>() {

    override fun fillJson(json: JSONObject) {
        // Only order_applicant_id is sent, and the param's archivesId is not read here.
        json.put("order_applicant_id", param.orderApplicantId)
        json.put("elec_id", param.elecId)
        json.put("pos", param.pos)
        json.put("obj_key", param.objKey)
    }

    override fun createObservable(): Observable<BaseResponse<ApplicantCancelVisaElecSubmit>> {
        return ApiClient.getApiService().submitApplicantCancelVisaElec(buildRequestBody())
    }

    companion object

}

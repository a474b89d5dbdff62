/*
 * Builds the request for special handling of one applicant's electronic material. fillJson copies
 * the five fields of an ApplicantElecSpecialHandleParam into the JSON body, and createObservable
 * sends buildRequestBody() through handleApplicantElecSpecial.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.param.ApplicantElecSpecialHandleParam
import com.caltarel.bean.result.user.applicant.ApplicantElecSpecialHandle
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import org.json.JSONObject

class ApplicantElecSpecialHandleProtocol(mApplicantElecSpecialHandleParam: ApplicantElecSpecialHandleParam) : BaseProtocol2<ApplicantElecSpecialHandle>() {

    private val param = mApplicantElecSpecialHandleParam

    override fun fillJson(json: JSONObject) {
        // run makes json the receiver of each put. With org.json, putting a null value removes
        // that key, so a null param field is left out of the body rather than sent as null.
        json.run {
            put(BaseOrderInterface.userOrderIdKey, param.user_order_id)
            put(BaseOrderInterface.orderApplicantIdKey, param.order_applicant_id)
            put("material_type", param.material_type)
            put("elec_id", param.elec_id)
            put("special_code", param.special_code)
        }

    }

    override fun createObservable(): Observable<BaseResponse<ApplicantElecSpecialHandle>> {
        return ApiClient.getApiService().handleApplicantElecSpecial(buildRequestBody())
    }

    companion object
}

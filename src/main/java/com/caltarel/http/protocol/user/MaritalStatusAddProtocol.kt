/*
 * Records a marital status, either for an order applicant or for an archive. The UI type in the
 * param picks both the endpoint and the owner ids in the body, and the status and elec id are
 * added in every case.
 */
package com.caltarel.http.protocol.user

import com.caltarel.base.basevp.BaseVpAct
import com.caltarel.bean.param.MaritalStatusAddParam
import com.caltarel.bean.result.user.applicant.ApplicantMaritalStatusAdd
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class MaritalStatusAddProtocol(mApplicantMaritalStatusAddParam: MaritalStatusAddParam) :
        BaseProtocol2<ApplicantMaritalStatusAdd>() {

    private val param = mApplicantMaritalStatusAddParam

    /**
     * uiTypeUserOrder goes to the applicant endpoint; every other UI type goes to the archive
     * endpoint.
     */
    override fun createObservable(): Observable<BaseResponse<ApplicantMaritalStatusAdd>> {
        return if (param.mUiType == BaseVpAct.UiType.uiTypeUserOrder) {
            ApiClient.getApiService().addApplicantMaritalStatus(buildRequestBody())
        } else {
            ApiClient.getApiService().addArchivesMaritalStatus(buildRequestBody())
        }
    }

    override fun fillJson(json: JSONObject) {
        with(json) {
            // Order requests carry both the order id and the applicant id, archive requests carry
            // only archives_id, and any other type adds neither.
            when (param.mUiType) {
                BaseVpAct.UiType.uiTypeUserOrder -> {
                    put(BaseOrderInterface.userOrderIdKey, param.userOrderId)
                    put(BaseOrderInterface.orderApplicantIdKey, param.orderApplicantId)
                }
                BaseVpAct.UiType.uiTypeArchives -> {
                    put("archives_id", param.archivesId)
                }
                else -> {
                }

            }

            // These two fields are written after the owner ids, whatever the UI type.
            put("marital_status", param.maritalStatus)
            put("elec_id", param.elecId)
        }
    }

    companion object {}
}

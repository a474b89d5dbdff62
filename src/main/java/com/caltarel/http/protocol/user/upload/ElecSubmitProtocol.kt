/*
 * Submits one piece of visa material for either an order applicant or an electronic archive. The
 * param's mUiType picks the target in two places that must stay in step. fillJson uses it to
 * choose the ID field, and createObservable uses it to choose the endpoint.
 */
package com.caltarel.http.protocol.user.upload

import com.caltarel.base.basevp.BaseVpAct
import com.caltarel.bean.param.ElecUploadRequestParam
import com.caltarel.bean.result.upload.ElecSubmit
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * 签证电子材料提交，订单申请人或电子档案
 */
class ElecSubmitProtocol(private val param: ElecUploadRequestParam) : BaseProtocol2<ElecSubmit>() {

    override fun fillJson(json: JSONObject) {
        // With uiTypeUserOrder the body gets order_applicant_id, and any other UI type falls
        // through to archives_id.
        if (param.mUiType == BaseVpAct.UiType.uiTypeUserOrder){
            json.put("order_applicant_id", param.orderApplicantId)
        }else{
            json.put("archives_id", param.archivesId)
        }
        json.put("elec_id", param.elecId)
        json.put("pos", param.pos)
        json.put("obj_key", param.objKey)
    }

    override fun createObservable(): Observable<BaseResponse<ElecSubmit>> {
        // This is the same test as in fillJson, so a user-order param reaches submitApplicantElec
        // and every other type reaches submitArchivesElec. Changing one condition without the
        // other would pair an ID field with the wrong endpoint.
        return if (param.mUiType == BaseVpAct.UiType.uiTypeUserOrder){
            ApiClient.getApiService().submitApplicantElec(buildRequestBody())
        }else{
            ApiClient.getApiService().submitArchivesElec(buildRequestBody())
        }

    }

    companion object

}

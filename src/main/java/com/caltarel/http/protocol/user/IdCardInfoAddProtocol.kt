/*
 * Submits one side of an ID card, either for an order applicant or for an archive. The UI type in
 * the param and the isFront flag together choose one of four endpoints. They also decide the body:
 * first the order ids or the archive id, then either the front-side identity fields or the
 * back-side issue fields, each with its image url.
 */
package com.caltarel.http.protocol.user

import com.caltarel.base.basevp.BaseVpAct
import com.caltarel.bean.param.IdCardAddParam
import com.caltarel.bean.result.user.applicant.IdCardAdd
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * isFront selects the card side for both the endpoint and the fields that go into the body.
 */
class IdCardInfoAddProtocol(mIdCardInfoAddParam: IdCardAddParam, private val isFront: Boolean) :
        BaseProtocol2<IdCardAdd>() {

    private val param = mIdCardInfoAddParam

    override fun createObservable(): Observable<BaseResponse<IdCardAdd>> {
        // Only uiTypeUserOrder reaches the applicant endpoints; any other UI type goes to the
        // archive endpoints.
        return if (param.mUiType == BaseVpAct.UiType.uiTypeUserOrder) {
            if (isFront) {
                ApiClient.getApiService().submitApplicantIdCardFront(buildRequestBody())
            } else {
                ApiClient.getApiService().submitApplicantIdCardBack(buildRequestBody())
            }
        } else {
            if (isFront) {
                ApiClient.getApiService().submitArchivesIdCardFront(buildRequestBody())
            } else {
                ApiClient.getApiService().submitArchivesIdCardBack(buildRequestBody())
            }
        }
    }

    override fun fillJson(json: JSONObject) {
        with(json) {
            // Adds the ids that tell where the card belongs; a UI type other than the two listed
            // adds no ids.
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

            // Both sides send their image under the same url key, so the endpoint alone tells the
            // server which side it is.
            if (isFront) {
                put("id_no", param.idNo)
                // Name, address and issuing authority are sent upper-cased using the default
                // locale; the other fields are sent as given.
                put("fullname", param.fullname.toUpperCase())
                put("gender", param.gender)
                put("nation", param.nation)
                put("birthday", param.birthday)
                put("address", param.address.toUpperCase())
                put("url", param.frontImg)
            } else {
                put("issue_authority", param.issueAuthority.toUpperCase())
                put("issue_date", param.issueDate)
                put("expire_date", param.expireDate)
                put("url", param.backImg)
            }
        }
    }

    companion object {}
}

/*
 * Posts passport details for either an order applicant or an archive record, and mUiType chooses
 * both the endpoint and the identifying keys. createObservable and fillJson test the same
 * condition, so the endpoint and the ids stay consistent. uiTypeUserOrder sends the order and
 * applicant ids to submitApplicantPassport. Any other type sends archives_id to
 * submitArchivesPassport.
 */
package com.caltarel.http.protocol.user

import com.caltarel.base.basevp.BaseVpAct
import com.caltarel.bean.result.PassportInfo
import com.caltarel.bean.result.user.applicant.PassportAdd
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * description: 添加护照接口
 */
class PassportAddProtocol(private val mPassportAddParam: PassportInfo) : BaseProtocol2<PassportAdd>() {
    override fun createObservable(): Observable<BaseResponse<PassportAdd>> {
        // Any value other than uiTypeUserOrder selects the archives endpoint, not only a value
        // meant for archives.
        return if (mPassportAddParam.mUiType == BaseVpAct.UiType.uiTypeUserOrder){
            ApiClient.getApiService().submitApplicantPassport(buildRequestBody())
        }else{
            ApiClient.getApiService().submitArchivesPassport(buildRequestBody())
        }
    }

    override fun fillJson(json: JSONObject) {
        if (mPassportAddParam.mUiType == BaseVpAct.UiType.uiTypeUserOrder){
            json.put(BaseOrderInterface.userOrderIdKey,mPassportAddParam.userOrderId)
            json.put(BaseOrderInterface.orderApplicantIdKey,mPassportAddParam.orderApplicantId)
        }else{
            json.put("archives_id",mPassportAddParam.archivesId)
        }
        // Text fields are upper-cased before sending, so "e12345" becomes "E12345"; Chinese
        // characters have no case and pass through unchanged. Gender, dates and url are sent
        // exactly as given.
        json.put("passport_number",mPassportAddParam.passportNumber.toUpperCase())
        json.put("surname_pinyin",mPassportAddParam.surnamePinyin.toUpperCase())
        json.put("name_pinyin",mPassportAddParam.namePinyin.toUpperCase())
        json.put("surname_cn",mPassportAddParam.surnameCn.toUpperCase())
        json.put("name_cn",mPassportAddParam.nameCn.toUpperCase())
        json.put("gender",mPassportAddParam.gender)
        json.put("birthday",mPassportAddParam.birthday)
        json.put("birth_place_cn",mPassportAddParam.birthPlaceCn.toUpperCase())
        json.put("birth_place_pinyin",mPassportAddParam.birthPlacePinyin.toUpperCase())
        json.put("issue_place_cn",mPassportAddParam.issuePlaceCn.toUpperCase())
        json.put("issue_place_pinyin",mPassportAddParam.issuePlacePinyin.toUpperCase())
        json.put("issue_date",mPassportAddParam.issueDate)
        json.put("expire_date",mPassportAddParam.expireDate)
        json.put("issue_authority_cn",mPassportAddParam.issueAuthorityCn.toUpperCase())
        json.put("issue_authority_en",mPassportAddParam.issueAuthorityEn.toUpperCase())
        json.put("url",mPassportAddParam.url)
    }

    companion object

}

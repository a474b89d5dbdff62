/*
 * Queries the passport details of one applicant of an order and returns PassportInfo. fillJson
 * writes the constructor's two ids under the shared BaseOrderInterface keys, and the body is sent
 * through queryApplicantPassport.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.PassportInfo
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import org.json.JSONObject

class ApplicantPassportQueryProtocol (
    private val userOrderId: Int,
    private val orderApplicantId:Int
):BaseProtocol2<PassportInfo>(){
    override fun createObservable(): Observable<BaseResponse<PassportInfo>> {
        return ApiClient.getApiService().queryApplicantPassport(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put(BaseOrderInterface.userOrderIdKey,userOrderId)
        json.put(BaseOrderInterface.orderApplicantIdKey,orderApplicantId)
    }
}

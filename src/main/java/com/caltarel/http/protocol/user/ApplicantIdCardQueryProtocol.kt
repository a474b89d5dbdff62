/*
 * Queries the ID card information stored for one applicant of an order and returns an IdCardInfo.
 * The two ids given to the constructor are the whole request: fillJson writes them under the
 * shared BaseOrderInterface keys, and the body is sent through queryApplicantIdCard.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.archives.IdCardInfo
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import org.json.JSONObject

class ApplicantIdCardQueryProtocol (
    private val userOrderId: Int,
    private val orderApplicantId:Int
):BaseProtocol2<IdCardInfo>(){
    
    override fun createObservable(): Observable<BaseResponse<IdCardInfo>> {
        return ApiClient.getApiService().queryApplicantIdCard(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put(BaseOrderInterface.userOrderIdKey,userOrderId)
        json.put(BaseOrderInterface.orderApplicantIdKey,orderApplicantId)
    }
}

/*
 * Checks that an order's information is filled in by posting only the integer user order id to
 * checkOrderVisaInformation. The id uses the literal key user_order_id, and the response comes
 * back as an observable.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.OrderVisaInformationVerify
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * description: 用户订单信息填充校验接口
 */
class OrderVisaInformationVerifyProtocol(private val userOrderId:Int):BaseProtocol2<OrderVisaInformationVerify>() {
    override fun createObservable(): Observable<BaseResponse<OrderVisaInformationVerify>> {
        return ApiClient.getApiService().checkOrderVisaInformation(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put("user_order_id",userOrderId)
    }

    companion object

}

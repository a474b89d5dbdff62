/*
 * Checks the interview time of one user order: fillJson supplies user_order_id and
 * createObservable posts buildRequestBody() to the interview-time check endpoint.
 */
package com.caltarel.http.protocol.visa

import com.caltarel.bean.result.user.OrderInterviewTimeCheck
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class OrderInterviewTimeCheckProtocol(private var userOrderId: Int = 0) : BaseProtocol2<OrderInterviewTimeCheck>() {

    override fun fillJson(json: JSONObject) {
        // There is no guard here, so the default id 0 is sent as it is.
        json.put("user_order_id", userOrderId)
    }

    override fun createObservable(): Observable<BaseResponse<OrderInterviewTimeCheck>> {
        return ApiClient.getApiService().checkOrderInterviewTime(buildRequestBody())
    }

    companion object
}

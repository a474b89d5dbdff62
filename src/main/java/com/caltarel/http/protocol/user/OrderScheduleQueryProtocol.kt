/*
 * Queries the schedule of an order through queryOrderSchedule and reads the response as a
 * UserOrder, the same type that OrderQueryProtocol2 returns.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.UserOrder
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class OrderScheduleQueryProtocol(
    private val userOrderId: Int
) : BaseProtocol2<UserOrder>() {
    override fun createObservable(): Observable<BaseResponse<UserOrder>> {
        return ApiClient.getApiService().queryOrderSchedule(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        // The id is put unconditionally, so a negative id is sent as it is.
        json.put(BaseOrderInterface.userOrderIdKey, userOrderId)
    }
}

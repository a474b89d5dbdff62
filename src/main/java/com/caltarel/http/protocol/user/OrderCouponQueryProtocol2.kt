/*
 * Queries the coupon brief of one order through queryOrderCouponBrief, and fillJson adds the order
 * id to the request JSON.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.OrderCouponQuery
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class OrderCouponQueryProtocol2(
    private var userOrderId: Int
) : BaseProtocol2<OrderCouponQuery>() {
    override fun createObservable(): Observable<BaseResponse<OrderCouponQuery>> {
        return ApiClient.getApiService().queryOrderCouponBrief(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        // Negative ids are omitted, so with userOrderId = -5 the JSON stays as it was received.
        if (userOrderId < 0) {
            return
        }
        json.put(BaseOrderInterface.userOrderIdKey, userOrderId)
    }

}

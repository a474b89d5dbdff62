/*
 * Queries a brief view of one order by passing the inherited request body to queryOrderBrief,
 * while fillJson adds the order id to the JSON it is given.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.order.OrderBriefQuery
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class OrderBriefQueryProtocol(
        private var userOrderId: Int
) : BaseProtocol2<OrderBriefQuery>() {
    companion object {
        private const val TAG = "OrderBriefQueryProtocol"
    }

    override fun createObservable(): Observable<BaseResponse<OrderBriefQuery>> {
        return ApiClient.getApiService().queryOrderBrief(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        // A negative id is skipped, so userOrderId = -1 leaves the JSON without the order id key.
        if (userOrderId < 0) {
            return
        }
        json.put(BaseOrderInterface.userOrderIdKey, userOrderId)
    }
}

/*
 * Cancels one order through cancelOrder, with fillJson writing the order id and the cancel reason
 * into the request JSON.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.OrderCancel
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class OrderCancelProtocol(
        private val userOrderId: Int,
        private var cancelCause: String
) : BaseProtocol2<OrderCancel>(), BaseOrderInterface {

    override fun createObservable(): Observable<BaseResponse<OrderCancel>> {
        return ApiClient.getApiService().cancelOrder(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put(BaseOrderInterface.userOrderIdKey, userOrderId)
        // The cause is put under a literal key, while the id uses the shared key from
        // BaseOrderInterface; the text is sent as given.
        json.put("order_cancel_cause", cancelCause)
    }
}

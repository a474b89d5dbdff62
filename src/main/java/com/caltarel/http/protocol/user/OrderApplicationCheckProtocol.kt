/*
 * Asks the server to check an order's application, sending only the order id.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.OrderApplicationCheck
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class OrderApplicationCheckProtocol(private val orderId: Int) : BaseProtocol2<OrderApplicationCheck>() {

    /**
     * Uses the shared user_order_id key, as the other order protocols do.
     */
    override fun fillJson(json: JSONObject) {
        with(json) {
            put(BaseOrderInterface.userOrderIdKey, orderId)
        }
    }

    /**
     * Posts the body to checkOrderApplication.
     */
    override fun createObservable(): Observable<BaseResponse<OrderApplicationCheck>> {
        return ApiClient.getApiService().checkOrderApplication(buildRequestBody())
    }

}

/*
 * Builds the request that fetches an order's progress, identified only by its user order id.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.UserOrder
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class BeforeOrderQueryProtocol(private val userOrderId: Int) : BaseProtocol2<UserOrder>() {

    /**
     * Writes the id under the shared user_order_id key, so it matches the other order requests.
     */
    override fun fillJson(json: JSONObject) {
        with(json) {
            put(BaseOrderInterface.userOrderIdKey, userOrderId)
        }
    }

    /**
     * Posts the body from buildRequestBody to queryOrderProgress; the result wraps a UserOrder.
     */
    override fun createObservable(): Observable<BaseResponse<UserOrder>> {
        return ApiClient.getApiService().queryOrderProgress(buildRequestBody())
    }

}

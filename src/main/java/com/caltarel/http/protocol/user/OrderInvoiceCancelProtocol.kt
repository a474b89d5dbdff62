/*
 * Cancels the invoice of one order through cancelOrderInvoice, and the response data is typed Any,
 * so callers get no typed result.
 */
package com.caltarel.http.protocol.user

import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class OrderInvoiceCancelProtocol(
        private val userOrderId: Int
): BaseProtocol2<Any>() {
    override fun createObservable(): Observable<BaseResponse<Any>>
            = ApiClient.getApiService().cancelOrderInvoice(buildRequestBody())

    override fun fillJson(json: JSONObject) {
        // The order id is the only field in the request.
        json.put(BaseOrderInterface.userOrderIdKey, userOrderId)
    }
}

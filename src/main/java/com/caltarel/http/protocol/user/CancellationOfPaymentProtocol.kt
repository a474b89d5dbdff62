/*
 * Asks the server to close payment on a user order, sending only the order id.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.OrderCancel
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * Implementing BaseOrderInterface adds no members, because the interface declares only companion
 * constants.
 */
class CancellationOfPaymentProtocol(private val orderId: Int) : BaseProtocol2<OrderCancel>(), BaseOrderInterface {
    override fun fillJson(json: JSONObject) {
        with(json) {
            // The key is still read through the companion of BaseOrderInterface.
            put(BaseOrderInterface.userOrderIdKey, orderId)
        }
    }

    /**
     * Sends the built body to closeOrderPay.
     */
    override fun createObservable(): Observable<BaseResponse<OrderCancel>> {
        return ApiClient.getApiService().closeOrderPay(buildRequestBody())
    }
}

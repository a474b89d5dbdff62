/*
 * Requests payment data for one order through payOrder, typed as PayRequestInfo, and fillJson
 * sends the order id and the chosen payment type.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.pay.PayRequestInfo
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class OrderPayProtocol(
        private val userOrderId: Int,
        private val paymentType: Int
) : BaseProtocol2<PayRequestInfo>() {
    companion object {
        private const val PAYMENT_TYPE_KEY = "payment_type"
    }


    override fun createObservable(): Observable<BaseResponse<PayRequestInfo>> {
        return ApiClient.getApiService().payOrder(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put(BaseOrderInterface.userOrderIdKey, userOrderId)
        // paymentType is a raw Int passed through unchanged, with no mapping or validation here,
        // so the caller must supply a value the server accepts.
        json.put(PAYMENT_TYPE_KEY, paymentType)
    }
}

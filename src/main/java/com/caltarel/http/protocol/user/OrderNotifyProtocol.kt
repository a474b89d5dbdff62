/*
 * Sends a notifyOrder request and reads the response as OrderNotify; fillJson has an empty body,
 * so the JSON it receives stays unchanged.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.OrderNotify
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class OrderNotifyProtocol : BaseProtocol2<OrderNotify>() {
    override fun createObservable(): Observable<BaseResponse<OrderNotify>> {
        return ApiClient.getApiService().notifyOrder(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        // This request carries no parameters
    }
}

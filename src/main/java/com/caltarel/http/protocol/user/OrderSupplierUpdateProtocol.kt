/*
 * Requests an order supplier update. The body carries only the integer user order id under the
 * literal key user_order_id, and createObservable hands the built body to updateOrderSupplier.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.address.OrderSupplierUpdate
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class OrderSupplierUpdateProtocol(
    private val userOrderId: Int
):BaseProtocol2<OrderSupplierUpdate>() {

    override fun createObservable(): Observable<BaseResponse<OrderSupplierUpdate>> {
        return ApiClient.getApiService().updateOrderSupplier(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put("user_order_id",userOrderId)
    }

    companion object

}

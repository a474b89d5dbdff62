/*
 * Rolls back one order through rollbackOrder, with the response typed as OrderRollback, and
 * fillJson sends only the order id.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.OrderRollback
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class OrderRollbackProtocol(
    private val userOrderId: Int
) : BaseProtocol2<OrderRollback>() {
    override fun createObservable(): Observable<BaseResponse<OrderRollback>> {
        return ApiClient.getApiService().rollbackOrder(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        // Unlike the brief and coupon queries, there is no negative check here, so any id reaches
        // the request.
        json.put(BaseOrderInterface.userOrderIdKey, userOrderId)
    }
}

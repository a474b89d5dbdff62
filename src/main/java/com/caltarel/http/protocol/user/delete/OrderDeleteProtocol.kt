/*
 * Deletes a user order. fillJson writes orderId under the key shared through BaseOrderInterface,
 * and createObservable sends buildRequestBody() to the ApiService deleteUserOrder call, typed as
 * UserOrderDelete.
 */
package com.caltarel.http.protocol.user.delete

import com.caltarel.bean.result.user.UserOrderDelete
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import com.caltarel.http.protocol.user.BaseOrderInterface
import io.reactivex.Observable
import org.json.JSONObject

/**
 * 删除订单
 */
class OrderDeleteProtocol(private val orderId: Int) : BaseProtocol2<UserOrderDelete>() {
    override fun createObservable(): Observable<BaseResponse<UserOrderDelete>> = ApiClient.getApiService().deleteUserOrder(buildRequestBody())

    override fun fillJson(json: JSONObject) {
        // The key comes from BaseOrderInterface, so this request names the order id the same way
        // as the other order requests that use it.
        json.put(BaseOrderInterface.userOrderIdKey, orderId)
    }
}

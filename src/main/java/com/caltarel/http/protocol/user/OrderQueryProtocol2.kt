/*
 * Fetches a full UserOrder by id through queryUserOrder, with fillJson putting the order id into
 * the request JSON.
 */
package com.caltarel.http.protocol.user

import android.content.Context
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class OrderQueryProtocol2(
        context: Context,
        private val userOrderId: Int
) : BaseProtocol2<UserOrder>() {
    override fun createObservable(): Observable<BaseResponse<UserOrder>> {
        return ApiClient.getApiService().queryUserOrder(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        // The id is written unconditionally, negative values included.
        json.put(BaseOrderInterface.userOrderIdKey, userOrderId)
    }

    /**
     * Callback type with a single method that receives a UserOrder.
     */
    interface UserOrderSendRequestCallback {
        fun onUserOrderSent(userOrder: UserOrder)
    }
}

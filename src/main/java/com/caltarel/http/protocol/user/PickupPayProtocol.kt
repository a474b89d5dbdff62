/*
 * Pays for a pickup. fillJson always puts the user order id, the pickup id and the payment type as
 * ints, and createObservable sends the built body to payPickup.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.pickup.PickupPay
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * description: 取件付款接口
 */
class PickupPayProtocol(private val userOrderId:Int,
                        private val pickupId:Int,
                        private val paymentType:Int) :BaseProtocol2<PickupPay>(){

    override fun fillJson(json: JSONObject) {
        json.put("user_order_id",userOrderId)
        json.put("pickup_id",pickupId)
        // The payment type is passed through unchecked, so any int reaches the server.
        json.put("payment_type",paymentType)
    }

    override fun createObservable(): Observable<BaseResponse<PickupPay>> {
        return ApiClient.getApiService().payPickup(buildRequestBody())
    }

    companion object
}

/*
 * Cancels a pickup by posting both the pickup id and the user order id, always present and under
 * literal keys, to cancelPickup.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.pickup.PickupCancel
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class PickupCancelProtocol(private val userOrderId:Int,private val pickupId:Int) :BaseProtocol2<PickupCancel>(){

    override fun fillJson(json: JSONObject) {
        json.put("pickup_id", pickupId)
        json.put("user_order_id", userOrderId)
    }

    override fun createObservable(): Observable<BaseResponse<PickupCancel>> {
        return ApiClient.getApiService().cancelPickup(buildRequestBody())
    }

    companion object
}

/*
 * Sends an estimated pickup time for an existing pickup to submitPickupTime. The user order id,
 * pickup id and pickup time are always included.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.pickup.PickupTimeSubmit
import com.caltarel.bean.result.user.OrderPickup
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * description: 提交预计取件时间到服务器
 */
class PickupTimeSubmitProtocol(private val mOrderPickup:OrderPickup,private val userOrderId:Int):BaseProtocol2<PickupTimeSubmit>(){
    override fun createObservable(): Observable<BaseResponse<PickupTimeSubmit>> {
        return ApiClient.getApiService().submitPickupTime(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put(BaseOrderInterface.userOrderIdKey,userOrderId)
        json.put("pickup_id",mOrderPickup.pickupId)
        // pickupTime is put without any emptiness check, so whatever value it holds is sent as is.
        json.put("pickup_time",mOrderPickup.pickupTime)
    }

    companion object
}

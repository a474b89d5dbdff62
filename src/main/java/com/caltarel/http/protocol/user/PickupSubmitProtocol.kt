/*
 * Submits a pickup order built from an OrderPickup and a user order id to submitPickup. The order
 * id and pickup type are always sent. The address is nested as its own object only when present,
 * and the pickup time is added only when TimeFormat.isEmptyDate does not report it empty.
 */
package com.caltarel.http.protocol.user

import com.caltarel.base.config.constants.TimeFormat
import com.caltarel.bean.result.pickup.PickupSubmit
import com.caltarel.bean.result.user.OrderPickup
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * description: 提交取件订单接口
 */
class PickupSubmitProtocol(private val mInfo:OrderPickup,private val userOrderId:Int):BaseProtocol2<PickupSubmit>(){
    override fun createObservable(): Observable<BaseResponse<PickupSubmit>> {
        return ApiClient.getApiService().submitPickup(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put(BaseOrderInterface.userOrderIdKey,userOrderId)
        val address = mInfo.address
        // A null address leaves the address key out altogether, rather than sending an empty
        // object.
        if (address!=null){
            val addressJson = JSONObject()
            addressJson.put("addressee",address.addressee)
            addressJson.put("mobile_phone",address.mobilePhone)
            addressJson.put("province_code",address.provinceCode)
            addressJson.put("city_code",address.cityCode)
            addressJson.put("county_code",address.countyCode)
            addressJson.put("detail_address",address.detailAddress)
            json.put("address",addressJson)
        }
        // When isEmptyDate returns true, pickup_time is omitted and the server receives no time
        // key.
        if (!TimeFormat.isEmptyDate(mInfo.pickupTime)){
            json.put("pickup_time",mInfo.pickupTime)
        }
        json.put("pickup_type",mInfo.pickupType)

    }

    companion object
}

/*
 * Asks whether an address is served for pickup. fillJson writes the province, city and county
 * codes and the detail address, and adds the order id only when one is set. createObservable posts
 * the body to queryPickup.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.param.OrderPickupParam
import com.caltarel.bean.result.pickup.PickupQuery
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * description:请求判断用户是否在配送区域的接口
 */
class PickupQueryProtocol(private val mOrderPickup: OrderPickupParam) : BaseProtocol2<PickupQuery>() {

    override fun createObservable(): Observable<BaseResponse<PickupQuery>> {
        return ApiClient.getApiService().queryPickup(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        // A userOrderId of 0 means no order, so the key is omitted. For example, 0 sends four
        // fields and 57 sends five.
        if (mOrderPickup.userOrderId!=0){
            json.put(BaseOrderInterface.userOrderIdKey,mOrderPickup.userOrderId)
        }
        json.put("province_code", mOrderPickup.provinceCode)
        json.put("city_code", mOrderPickup.cityCode)
        // The param field is named countiesCode, but the key sent is county_code.
        json.put("county_code", mOrderPickup.countiesCode)
        json.put("detail_address", mOrderPickup.detailAddress)

    }

    companion object
}

/*
 * Submits an effective date for an order: fillJson puts the order id and date string into the JSON
 * body, and createObservable posts the built body to orderEffectDateSubmit.
 */
package com.caltarel.http.protocol.visa

import com.caltarel.bean.result.user.OrderEffectDateSubmit
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONException
import org.json.JSONObject

/**
 * des:订单有效期提交
 */
class OrderEffectDateSubmitProtocol constructor(private var orderId: Int, private var effectDate: String) :
        BaseProtocol2<OrderEffectDateSubmit>() {
    @Throws(JSONException::class)
    override fun fillJson(json: JSONObject) {
        json.put("order_id", orderId)
        // The date is sent as the given string, with no parsing or format check here.
        json.put("effect_date", effectDate)
    }

    override fun createObservable(): Observable<BaseResponse<OrderEffectDateSubmit>> {
        return ApiClient.getApiService().orderEffectDateSubmit(buildRequestBody())
    }
}

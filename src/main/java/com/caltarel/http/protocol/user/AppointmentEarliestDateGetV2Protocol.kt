/*
 * Requests the order's earliest appointment date in its second response form,
 * OrderAppointmentEarliestDateGetV2, through getOrderAppointmentEarliestDateV2. The body carries
 * only the order id.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.OrderAppointmentEarliestDateGetV2
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import org.json.JSONObject

class AppointmentEarliestDateGetV2Protocol(private var userOrderId: Int) : BaseProtocol2<OrderAppointmentEarliestDateGetV2>() {


    override fun fillJson(json: JSONObject) {
        // The key is written as a literal, so it stays the same even if
        // BaseOrderInterface.userOrderIdKey changes.
        json.put("user_order_id", userOrderId)
    }

    override fun createObservable(): Observable<BaseResponse<OrderAppointmentEarliestDateGetV2>> {
        return ApiClient.getApiService().getOrderAppointmentEarliestDateV2(buildRequestBody())
    }

    companion object
}

package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.OrderAppointmentEarliestDateGet
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import org.json.JSONObject

class AppointmentEarliestDateGetProtocol(private var userOrderId: Int) : BaseProtocol2<OrderAppointmentEarliestDateGet>() {


    override fun fillJson(json: JSONObject) {
        // The key is a literal, not BaseOrderInterface.userOrderIdKey, so renaming the shared
        // key does not change this request.
        json.put("user_order_id", userOrderId)
    }

    override fun createObservable(): Observable<BaseResponse<OrderAppointmentEarliestDateGet>> {
        return ApiClient.getApiService().getOrderAppointmentEarliestDate(buildRequestBody())
    }

    companion object
}

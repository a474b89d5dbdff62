/*
 * Requests the earliest departure date for one user order, sending the order id under
 * user_order_id through the API service's earliest-date call and emitting a
 * VisaProductEarliestDate response.
 */
package com.caltarel.http.protocol.visa

import com.caltarel.bean.result.user.VisaProductEarliestDate
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class OrderEarliestDateQueryProtocol(
    private var userOrderId: Int = 0
) : BaseProtocol2<VisaProductEarliestDate>() {

    override fun fillJson(json: JSONObject) {
        // The id is always written, so an instance built with the default sends user_order_id 0
        // instead of leaving the key out.
        json.put("user_order_id", userOrderId)
    }

    override fun createObservable(): Observable<BaseResponse<VisaProductEarliestDate>> {
        return ApiClient.getApiService().queryOrderEarliestDepartDate(buildRequestBody())
    }

    companion object
}

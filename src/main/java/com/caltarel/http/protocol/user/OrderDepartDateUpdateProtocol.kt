/*
 * Changes the depart date of an order through updateOrderDepartDate. fillJson copies the new date
 * and the order id from the OrderDepartDateUpdateParam into the request JSON.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.param.OrderDepartDateUpdateParam
import com.caltarel.bean.result.user.OrderDepartDateUpdate
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class OrderDepartDateUpdateProtocol(
        private val updateParam: OrderDepartDateUpdateParam
) : BaseProtocol2<OrderDepartDateUpdate>() {
    companion object {
        private const val DEPART_DATE_KEY = "depart_date"
    }

    override fun createObservable(): Observable<BaseResponse<OrderDepartDateUpdate>> {
        return ApiClient.getApiService().updateOrderDepartDate(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        // Both values come from the same param object and are written unconditionally, so neither
        // the date nor the id is checked here.
        json.put(DEPART_DATE_KEY, updateParam.departDate)
        json.put(BaseOrderInterface.userOrderIdKey, updateParam.userOrderId)
    }
}

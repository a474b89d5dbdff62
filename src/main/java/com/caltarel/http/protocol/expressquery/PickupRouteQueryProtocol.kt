/*
 * Queries a pickup route by tracking number. The number given to the constructor is kept unchanged
 * and written by fillJson as "tracking_number". createObservable then sends buildRequestBody() to
 * queryPickupRoute and gets back a PickupRouteQuery.
 */
package com.caltarel.http.protocol.expressquery

import com.caltarel.bean.result.express.PickupRouteQuery
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * @描述 取件快递信息查询协议
 */
class PickupRouteQueryProtocol constructor(mTrackingNumber: String) : BaseProtocol2<PickupRouteQuery>() {

    companion object {}

    /**
     * 快递单号
     */
    private val trackingNumber = mTrackingNumber

    override fun createObservable(): Observable<BaseResponse<PickupRouteQuery>> = ApiClient.getApiService().queryPickupRoute(buildRequestBody())

    override fun fillJson(json: JSONObject) {
        json.put("tracking_number", trackingNumber)
    }
}

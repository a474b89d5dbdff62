/*
 * Requests the earliest pickup time from getPickupEarliestTime. fillJson adds nothing, so the
 * request carries no fields from this class.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.pickup.PickupEarliestTime
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * description: 取件最早时间 基础接口
 */
class PickupEarliestTimeGetProtocol: BaseProtocol2<PickupEarliestTime>() {

    override fun createObservable(): Observable<BaseResponse<PickupEarliestTime>> {
        return ApiClient.getApiService().getPickupEarliestTime(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {

    }
}

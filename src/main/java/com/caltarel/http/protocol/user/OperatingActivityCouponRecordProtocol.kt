/*
 * Sends an operating-activity coupon record request for one activity and an optional scene; the
 * response data is typed Any, so callers get no typed body.
 */
package com.caltarel.http.protocol.user

import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import org.json.JSONObject

class OperatingActivityCouponRecordProtocol(
        private val activityId: Int,
        private val showSceneId: Int?
) : BaseProtocol2<Any>() {
    override fun createObservable(): Observable<BaseResponse<Any>> {
        return ApiClient.getApiService()
                .operatingActivityCouponRecord(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put("activity_id", activityId)
        // show_scene_id is sent only when the id is non-null.
        showSceneId?.also {
            json.put("show_scene_id", showSceneId)
        }
    }
}

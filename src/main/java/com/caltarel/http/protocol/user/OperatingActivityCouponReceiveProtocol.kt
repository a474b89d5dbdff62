/*
 * Claims a list of coupons from one operating activity, sending activity_id and coupon_id_list and
 * returning the typed receive result unchanged.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.OperatingActivityCouponReceiveResult
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import org.json.JSONArray
import org.json.JSONObject

class OperatingActivityCouponReceiveProtocol(private val activityId: Int, private val couponIdList: List<Int>) : BaseProtocol2<OperatingActivityCouponReceiveResult>() {

    override fun createObservable(): Observable<BaseResponse<OperatingActivityCouponReceiveResult>> {
        return ApiClient.getApiService()
                .operatingActivityCouponReceive(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put("activity_id", activityId)
        // JSONArray keeps the list's order, so ids 3 and 7 go as [3,7]; an empty list goes as [].
        json.put("coupon_id_list", JSONArray(couponIdList))
    }
}

/*
 * Queries unread activity coupons for a display scene, optionally narrowed to one visa product,
 * and returns the API response unchanged.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.ActivityCouponUnreadQuery
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import org.json.JSONObject

class ActivityCouponUnreadQueryProtocol(private val showSceneId: Int, private val visaProductId: Int? = null) : BaseProtocol2<ActivityCouponUnreadQuery>() {
    override fun createObservable(): Observable<BaseResponse<ActivityCouponUnreadQuery>> {
        return ApiClient.getApiService()
                .activityCouponUnreadQuery(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put("show_scene_id", showSceneId)
        // visa_product_id is added only when the id is non-null, so the default null leaves the
        // key out, while show_scene_id is always sent.
        visaProductId?.also {
            json.put("visa_product_id", visaProductId)
        }
    }

    companion object
}

/*
 * Queries unclaimed activity coupons for one visa product: createObservable passes
 * buildRequestBody() to the API service and returns its response unchanged, typed as
 * ActivityCouponUnclaimedQuery.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.ActivityCouponUnclaimedQuery
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import org.json.JSONObject

class ActivityCouponUnclaimedQueryProtocol(private val visaProductId: Int) : BaseProtocol2<ActivityCouponUnclaimedQuery>() {

    override fun createObservable(): Observable<BaseResponse<ActivityCouponUnclaimedQuery>> {
        return ApiClient.getApiService()
                .activityCouponUnclaimedQuery(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        // The product id is always sent, even when it is 0.
        json.put("visa_product_id", visaProductId)
    }
}

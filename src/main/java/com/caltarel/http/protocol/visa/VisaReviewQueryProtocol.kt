/*
 * Queries reviews of a visa product, optionally after a given review id: fillJson writes the
 * product id and, when set, the last review id, and createObservable sends the body from
 * buildRequestBody to the API service's review query.
 */
package com.caltarel.http.protocol.visa

import com.caltarel.bean.result.visainfo.UserReviewQuery
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class VisaReviewQueryProtocol : BaseProtocol2<UserReviewQuery> {
    private var visaProductId: Int
    /**
     * -1 means no last review id; the one-argument constructor keeps this value.
     */
    private var lastReviewId: Int = -1

    constructor(visaProductId: Int) : super() {
        this.visaProductId = visaProductId
    }

    constructor(visaProductId: Int, lastReviewId: Int) : super() {
        this.visaProductId = visaProductId
        this.lastReviewId = lastReviewId
    }

    override fun createObservable(): Observable<BaseResponse<UserReviewQuery>> {
        return ApiClient.getApiService().queryVisaProductReviewBrief(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put("visa_product_id", visaProductId)
        // Passing -1 to the second constructor acts like the first, so last_review_id is left out.
        if (lastReviewId != -1) {
            json.put("last_review_id", lastReviewId)
        }
    }

    companion object {
    }
}

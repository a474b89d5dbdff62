/*
 * Adds a review to an order through addOrderReview, and fillJson copies the order id, score and
 * text from the OrderReviewAddParam into the request JSON.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.param.OrderReviewAddParam
import com.caltarel.bean.result.user.OrderReviewAdd
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class OrderReviewAddProtocol(
        private val reviewAddParam: OrderReviewAddParam
) : BaseProtocol2<OrderReviewAdd>() {
    companion object {
        /**
         * These are the keys for the score and review text fields of the request JSON.
         */
        private var SCORE_KEY = "score"
        private var CONTENT_KEY = "content"
    }

    override fun createObservable(): Observable<BaseResponse<OrderReviewAdd>> {
        return ApiClient.getApiService().addOrderReview(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        // All three values come from the param and are put without checks.
        json.put(BaseOrderInterface.userOrderIdKey, reviewAddParam.userOrderId)
        json.put(SCORE_KEY, reviewAddParam.score)
        json.put(CONTENT_KEY, reviewAddParam.content)
    }
}

/*
 * Submits user feedback made of a type code, a phone number and the message text.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.FeedbackResult
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * All three values pass into the body as given; nothing in this class checks them.
 */
class FeedbackProtocol(
        private val feedbackType: Int,
        private val mobilePhone: String,
        private val content: String
) :
        BaseProtocol2<FeedbackResult>() {

    /**
     * Writes the values under mobile_phone, content and feedback_type.
     */
    override fun fillJson(json: JSONObject) {
        with(json) {
            put("mobile_phone", mobilePhone)
            put("content", content)
            put("feedback_type", feedbackType)
        }
    }

    /**
     * Posts the body to addUserFeedback.
     */
    override fun createObservable(): Observable<BaseResponse<FeedbackResult>> {
        return ApiClient.getApiService().addUserFeedback(buildRequestBody())
    }

    companion object {}
}

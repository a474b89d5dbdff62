/*
 * Requests a message summary, optionally for one message.
 */
package com.caltarel.http.protocol.user.msg

import com.caltarel.bean.result.msg.UserMessageBriefQuery
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/** @description：消息简介
 */
class UserMessageBriefQueryProtocol(private var messageId: Int = -1) : BaseProtocol2<UserMessageBriefQuery>() {

    companion object {}

    override fun createObservable(): Observable<BaseResponse<UserMessageBriefQuery>> {
        return ApiClient.getApiService().queryUserMessageBrief(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        // -1 is the default and means no message was chosen, so msg_id is left out of the body
        // entirely. For example, messageId 42 yields "msg_id": 42, while the default adds nothing.
        if (messageId != -1) {
            json.put("msg_id", messageId)
        }
    }
}

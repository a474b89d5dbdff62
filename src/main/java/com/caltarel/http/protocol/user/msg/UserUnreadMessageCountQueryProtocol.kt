/*
 * Asks the server for the total number of unread messages through queryUnreadMessageCount.
 */
package com.caltarel.http.protocol.user.msg

import com.caltarel.bean.result.msg.UserUnreadMessageCountQuery
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/** 未读的消息总数
 */
class UserUnreadMessageCountQueryProtocol : BaseProtocol2<UserUnreadMessageCountQuery>() {

    override fun createObservable(): Observable<BaseResponse<UserUnreadMessageCountQuery>> {
        return ApiClient.getApiService().queryUnreadMessageCount(buildRequestBody())
    }

    /**
     * Left empty on purpose: this request sends no fields of its own.
     */
    override fun fillJson(json: JSONObject) {}

}

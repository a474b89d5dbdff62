/*
 * Requests that the user be cleared, sending the SMS code under verify_code and returning the
 * response untyped, as Any.
 */
package com.caltarel.http.protocol.user

import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import org.json.JSONObject

class UserClearProtocol(private val smsCode: String) : BaseProtocol2<Any>() {
    override fun createObservable(): Observable<BaseResponse<Any>> {
        return ApiClient.getApiService()
                .userClear(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put("verify_code", smsCode)
    }
}

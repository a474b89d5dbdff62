/*
 * Calls the order check endpoint with no parameters of its own and returns the response untyped,
 * as Any.
 */
package com.caltarel.http.protocol.user

import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import org.json.JSONObject

class OrderCheckProtocol : BaseProtocol2<Any>() {
    override fun createObservable(): Observable<BaseResponse<Any>> {
        return ApiClient.getApiService()
                .orderCheck(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
    }
}

/*
 * Queries the user guidance data. fillJson adds no fields, and createObservable sends
 * buildRequestBody's result through queryUserGuidance, returning a stream of
 * BaseResponse<UserGuidanceBean>.
 */
package com.caltarel.http.protocol

import com.caltarel.bean.result.UserGuidanceBean
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import org.json.JSONObject

/**
 *
 * @用户指引逻辑
 *
 */
class UserGuidanceProtocol : BaseProtocol2<UserGuidanceBean>() {

    override fun fillJson(json: JSONObject) {

    }

    override fun createObservable(): Observable<BaseResponse<UserGuidanceBean>> {
        return ApiClient.getApiService().queryUserGuidance(buildRequestBody())
    }
}

/*
 * Requests the app version check. fillJson puts no fields into the JSON, and createObservable
 * passes buildRequestBody's result to the API service's checkAppVersion, giving a stream of
 * BaseResponse<AppVersionCheck>.
 */
package com.caltarel.http.protocol

import com.caltarel.bean.result.sys.AppVersionCheck
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import org.json.JSONObject

/**
 * APP版本检测协议
 */
class AppVersionCheckProtocol : BaseProtocol2<AppVersionCheck>() {
    override fun fillJson(json: JSONObject) {

    }

    override fun createObservable(): Observable<BaseResponse<AppVersionCheck>> {
        return ApiClient.getApiService().checkAppVersion(buildRequestBody())
    }
}

/*
 * Fetches the system settings. fillJson adds no fields, and createObservable sends
 * buildRequestBody's result through getSysConfig, returning a stream of BaseResponse<SysConfig>.
 */
package com.caltarel.http.protocol

import com.caltarel.bean.result.sys.SysConfig
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import org.json.JSONObject

/**
 * 系统设置获取协议
 */
class SysConfigGetProtocol : BaseProtocol2<SysConfig>() {
    override fun fillJson(json: JSONObject) {

    }

    override fun createObservable(): Observable<BaseResponse<SysConfig>> {
        return ApiClient.getApiService().getSysConfig(buildRequestBody())
    }
}

/*
 * Checks whether a phone number and a WeChat unionid are bound to each other. Both constructor
 * values go into the JSON as mobile_phone and unionid, and createObservable sends
 * buildRequestBody's result through checkUserWxBind.
 */
package com.caltarel.http.protocol

import com.caltarel.bean.result.login.WxBindPhone
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import org.json.JSONObject

/**
 * 检查手机号与微信的绑定
 */
class WxBindCheckProtocol(private val mMobilePhone: String, private val unionid: String) : BaseProtocol2<WxBindPhone>() {

    override fun fillJson(json: JSONObject) {
        json.put("mobile_phone", mMobilePhone)
        json.put("unionid", unionid)
    }

    override fun createObservable(): Observable<BaseResponse<WxBindPhone>> {
        return ApiClient.getApiService().checkUserWxBind(buildRequestBody())
    }

    companion object {

    }
}

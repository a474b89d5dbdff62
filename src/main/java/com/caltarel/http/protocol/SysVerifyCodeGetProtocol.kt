/*
 * Asks the server for a verification code. The phone number and action given to the constructor
 * are put into the JSON as mobile_phone and action, and createObservable sends buildRequestBody's
 * result through getVerifyCode.
 */
package com.caltarel.http.protocol

import com.caltarel.bean.result.login.VerifyCode
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import org.json.JSONObject

/**
 *
 * @获取验证码
 *
 */
class SysVerifyCodeGetProtocol(private val mobilePhone: String?, private val action: Int) : BaseProtocol2<VerifyCode>() {

    override fun fillJson(json: JSONObject) {
        // With a null mobilePhone, JSONObject.put removes the key, so mobile_phone is then left
        // out of the body.
        json.put("mobile_phone", mobilePhone)
        json.put("action", action)
    }

    override fun createObservable(): Observable<BaseResponse<VerifyCode>> {
        return ApiClient.getApiService().getVerifyCode(buildRequestBody())
    }

    companion object {

    }
}

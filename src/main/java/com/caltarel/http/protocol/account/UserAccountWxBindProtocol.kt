/*
 * Binds a WeChat account to a phone number. All six constructor values, including the verification
 * code and the caller-supplied registration id, are put into the JSON, and createObservable sends
 * buildRequestBody's result through bindUserWxAccount, returning a stream of
 * BaseResponse<UserLogin>.
 */
package com.caltarel.http.protocol.account

import com.caltarel.bean.result.login.UserLogin
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import org.json.JSONObject

/**
 *
 * @描述 微信绑定手机号码协议
 *
 *
 */
class UserAccountWxBindProtocol(private val mobilePhone: String, private val verifyCode: String, private val unionid: String, private val registrationId: String,private val nickname:String,private val avatar:String) : BaseProtocol2<UserLogin>() {

    override fun fillJson(json: JSONObject) {
        json.put("mobile_phone", mobilePhone)
        json.put("verify_code", verifyCode)
        json.put("unionid", unionid)
        json.put("registration_id", registrationId)
        json.put("nickname",nickname)
        json.put("avatar",avatar)
    }

    override fun createObservable(): Observable<BaseResponse<UserLogin>> {
        return ApiClient.getApiService().bindUserWxAccount(buildRequestBody())
    }

    companion object {

    }
}

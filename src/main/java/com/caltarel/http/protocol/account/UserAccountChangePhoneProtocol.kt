/*
 * Changes the user's phone number. The new phone number, the verification code and the
 * registration id, all given by the caller, go into the JSON, and createObservable sends
 * buildRequestBody's result through changeUserMobilePhone.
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
 * @描述 用户重置手机号
 *
 *
 */
class UserAccountChangePhoneProtocol(private val phone: String, private val code: String, private val id: String) : BaseProtocol2<UserLogin>() {

    override fun fillJson(json: JSONObject) {
        json.put("mobile_phone", phone)
        json.put("verify_code", code)
        json.put("registration_id", id)
    }

    override fun createObservable(): Observable<BaseResponse<UserLogin>> {
        return ApiClient.getApiService().changeUserMobilePhone(buildRequestBody())
    }

    companion object {
    }
}

/*
 * Adds a user account. fillJson always puts type, mobile_phone, verify_code and the registration
 * id held in DataManager, then adds the credential that matches type. createObservable sends
 * buildRequestBody's result through addUserAccount, returning a stream of BaseResponse<UserLogin>.
 */
package com.caltarel.http.protocol.account

import com.caltarel.bean.result.login.UserLogin
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import com.caltarel.mvp.datamanager.DataManager

import io.reactivex.Observable

import org.json.JSONObject

/**
 *
 * @描述 用户账户添加协议
 *
 *
 */
class UserAccountAddProtocol(private val mobilePhone: String?, private val passwd: String?, private val verifyCode: String?, private val type: Int, private val openId: String) : BaseProtocol2<UserLogin>() {

    override fun fillJson(json: JSONObject) {
        json.put("type", type)
        json.put("mobile_phone", mobilePhone)
        json.put("verify_code", verifyCode)
        // The registration id is read from DataManager when fillJson runs, not when the protocol
        // is built.
        json.put("registration_id", DataManager.jpushRegistrationId)
        // Type 0 adds passwd, type 1 adds openId under the key unionid, and any other type adds
        // neither.
        if (type == 0) {
            json.put("passwd", passwd)
        } else if (type == 1) {
            json.put("unionid", openId)
        }
    }

    override fun createObservable(): Observable<BaseResponse<UserLogin>> {
        return ApiClient.getApiService().addUserAccount(buildRequestBody())
    }

    companion object {

        private val TAG = UserAccountAddProtocol::class.java.simpleName
    }
}

/*
 * Logs in with a phone number and password. fillJson puts the phone number, Md5.md5Hex of the
 * password and DataManager's registration id, and createObservable sends buildRequestBody's result
 * through loginUserAccount.
 */
package com.caltarel.http.protocol.account

import com.caltarel.bean.result.login.UserLogin
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.utils.Md5

import io.reactivex.Observable

import org.json.JSONObject

/**
 *
 * @描述 用户登录协议类
 *
 *
 */
class UserLoginProtocol(private val phone: String, private val passwd: String) : BaseProtocol2<UserLogin>() {

    override fun fillJson(json: JSONObject) {
        json.put("mobile_phone", phone)
        // The password is sent as the value Md5.md5Hex returns for it, never as given.
        json.put("passwd", Md5.md5Hex(passwd))
        json.put("registration_id", DataManager.jpushRegistrationId)
    }

    override fun createObservable(): Observable<BaseResponse<UserLogin>> {
        return ApiClient.getApiService().loginUserAccount(buildRequestBody())
    }

    companion object {

    }
}

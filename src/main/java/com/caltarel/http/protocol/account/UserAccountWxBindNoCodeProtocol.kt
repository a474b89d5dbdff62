/*
 * Binds a WeChat account to the already logged-in user without a verification code. The unionid,
 * nickname and avatar go into the JSON, and createObservable sends buildRequestBody's result
 * through bindUserWx.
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
 * @描述 已绑定用户直接绑定微信号协议
 *
 *
 */
class UserAccountWxBindNoCodeProtocol(private val unionid: String, private val nickname: String?, private val avatar: String?) : BaseProtocol2<UserLogin>() {

    override fun fillJson(json: JSONObject) {
        json.put("unionid", unionid)
        // nickname and avatar may be null, and a null value makes JSONObject.put drop that key.
        json.put("nickname", nickname)
        json.put("avatar", avatar)
    }

    override fun createObservable(): Observable<BaseResponse<UserLogin>> {
        return ApiClient.getApiService().bindUserWx(buildRequestBody())
    }

    companion object {

    }
}

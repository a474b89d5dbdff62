/*
 * Builds the WeChat login request from a UserWxLoginParam. fillJson copies its unionId and
 * registrationId into the JSON, and createObservable passes buildRequestBody() to loginUserWx,
 * which yields a UserLogin response.
 */
package com.caltarel.http.protocol.account

import com.caltarel.bean.param.UserWxLoginParam
import com.caltarel.bean.result.login.UserLogin
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * @描述 微信登录接口协议
 */

class UserWxLoginProtocol constructor (param: UserWxLoginParam) : BaseProtocol2<UserLogin>() {

    companion object {}

    /**
     * 微信登录作为参数信息
     */
    private val wxLoginParam = param

    override fun createObservable(): Observable<BaseResponse<UserLogin>> {
        return ApiClient.getApiService().loginUserWx(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        // The values go in unchecked; if one is null, JSONObject.put drops that key instead of
        // writing null.
        json.put("unionid",wxLoginParam.unionId )
        json.put("registration_id",wxLoginParam.registrationId )
    }
}

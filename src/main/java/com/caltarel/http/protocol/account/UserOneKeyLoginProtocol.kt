/*
 * Sends a one-key login request carrying the access token and turns the encrypted reply into a
 * login result. createObservable reads the encrypt_data string from the response body, decrypts it
 * into UserLogin through ApiProtocolHelper, and builds a new BaseResponse with the original ret
 * and message.
 */
package com.caltarel.http.protocol.account

import com.caltarel.bean.param.UserOneKeyLoginParam
import com.caltarel.bean.result.login.UserLogin
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import org.json.JSONObject

import unnamed.ApiProtocolHelper

class UserOneKeyLoginProtocol(private val param: UserOneKeyLoginParam):BaseProtocol2<UserLogin>(){

    override fun createObservable(): Observable<BaseResponse<UserLogin>> {
        return ApiClient.getApiService().loginUserOneKey(buildRequestBody())
                .map {
                    // 响应体为加密数据，解密后转换为登录结果
                    val login = ApiProtocolHelper.decryptData(it.data.encryptData, UserLogin::class.java)
                    return@map BaseResponse(it.ret, login, it.message)
                }
    }

    override fun fillJson(json: JSONObject) {
        // The param's token is the only field sent, under access_token.
        json.put("access_token",param.accessToken)
    }

    companion object
}

/*
 * Builds the password-reset request. The constructor keeps the phone number, new password and
 * verification code, and fillJson writes them under the server's snake_case field names.
 * createObservable hands buildRequestBody() to the resetUserPassword endpoint of ApiClient's
 * service, which answers with a UserPasswdReset.
 */
package com.caltarel.http.protocol.account

import com.caltarel.bean.result.login.UserPasswdReset
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import com.caltarel.utils.Md5
import io.reactivex.Observable
import org.json.JSONObject

/**
 * @描述 用户重置密码协议
 */
class UserPasswdResetProtocol constructor(
        mMobilePhone: String,
        mPasswd: String,
        mVerifyCode: String) : BaseProtocol2<UserPasswdReset>() {

    companion object {}

    /**
     * 手机号
     */
    private val mobilePhone = mMobilePhone

    /**
     * 密码
     */
    private val passwd = mPasswd

    /**
     * 验证码
     */
    private val verifyCode = mVerifyCode

    override fun createObservable(): Observable<BaseResponse<UserPasswdReset>> {
        return ApiClient.getApiService().resetUserPassword(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put("mobile_phone", mobilePhone)
        // The JSON carries Md5.md5Hex(passwd) rather than the passwd value as given.
        json.put("passwd", Md5.md5Hex(passwd))
        json.put("verify_code", verifyCode)
    }
}

/*
 * Updates account fields. Each constructor value defaults to "", and fillJson puts a field only
 * when TextUtil.isEmpty reports it not empty, so a caller can send only a nickname or only an
 * avatar key.
 */
package com.caltarel.http.protocol.account

import com.blankj.utilcode.util.TextUtil
import com.caltarel.bean.result.account.UserAccountUpdate
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import org.json.JSONObject

/**
 *
 * @描述 账户更新协议
 *
 *
 */
class UserAccountUpdateProtocol(private val nickname: String = "", private val objKey: String = "") : BaseProtocol2<UserAccountUpdate>() {

    override fun fillJson(json: JSONObject) {
        // For example, UserAccountUpdateProtocol(objKey = "k") puts only avatar_obj_key and leaves
        // nickname out.
        if (!TextUtil.isEmpty(nickname))
            json.put("nickname", nickname)
        if (!TextUtil.isEmpty(objKey))
            json.put("avatar_obj_key", objKey)
    }

    override fun createObservable(): Observable<BaseResponse<UserAccountUpdate>> {
        return ApiClient.getApiService().updateUserAccount(buildRequestBody())
    }

    companion object {

    }
}

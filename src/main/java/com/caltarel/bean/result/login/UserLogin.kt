/*
 * Login result that Gson maps from snake_case keys; as a data class it gets equals, hashCode, copy
 * and toString over all eight constructor properties.
 */
package com.caltarel.bean.result.login

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * nickname and avatar have no defaults, so Kotlin callers must always pass them.
 */
data class UserLogin(@SerializedName("need_bind")
                     var needBind: Int = 0,
                     @SerializedName("mobile_phone")
                     var mobilePhone: String = "",
                     @SerializedName("token")
                     var token: String = "",
                     @SerializedName("user_account_id")
                     var userAccountId: Int = 0,
                     @SerializedName("user_code")
                     var userCode: String = "",
                     @SerializedName("empty_passwd")
                     var emptyPasswd: Int = 0,
                     @SerializedName("nickname")
                     var nickname: String,
                     @SerializedName("avatar")
                     var avatar: String) : Serializable

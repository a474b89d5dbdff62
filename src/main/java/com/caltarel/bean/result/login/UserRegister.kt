/*
 * Registration result whose fields Gson fills from snake_case keys, keeping 0 or an empty string
 * for any key the response lacks.
 */
package com.caltarel.bean.result.login

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserRegister : Serializable {

    @SerializedName("empty_passwd")
    var emptyPasswd: Int = 0
    @SerializedName("user_account_id")
    var userAccountId: Int = 0
    @SerializedName("token")
    var token: String = ""
    @SerializedName("mobile_phone")
    var mobilePhone: String = ""
    @SerializedName("user_code")
    var userCode: String = ""


}

/*
 * Invite details mapped from JSON; each field defaults to an empty string or 0 when its key is
 * absent.
 */
package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @描述 获取用户邀请信息
 */

class UserInviteInfoGet : Serializable {

    @SerializedName("user_code")
    var userCode = ""
    @SerializedName("user_account_id")
    var userAccountId: Int = 0
    @SerializedName("max_reduce")
    var maxReduce: Int = 0
    @SerializedName("invite_balance")
    var inviteBalance: Int = 0
}

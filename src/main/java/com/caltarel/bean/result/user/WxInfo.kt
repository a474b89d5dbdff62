package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @描述 微信用户信息对象
 */

data class WxInfo(
        @SerializedName("avatarurl")
        var avatarurl: String,
        @SerializedName("nickname")
        var nickname: String) : Serializable

/*
 * Profile summary for the home page, mapped from JSON into required constructor fields, with
 * WeChat details nested in a WxInfo object.
 */
package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @描述 用户信息主页部分
 */
class UserInfoQuery(
        @SerializedName("mobile_phone")
        var mobilehone: String,
        @SerializedName("gag_status")
        var gagStatus: Int,
        @SerializedName("balance")
        var balance: Int,
        @SerializedName("coupon_count")
        var couponCount: Int,
        @SerializedName("empty_passwd")
        var emptyPasswd: Int,
        @SerializedName("nickname")
        var nickname: String,
        @SerializedName("bind_wx")
        var bindWx: Int,
        @SerializedName("wxinfo")
        var wxinfo: WxInfo,
        @SerializedName("avatar")
        var avatar: String) : Serializable {

    /**
     * Two gag-status codes, 0 and 1; only sGag can be read outside the class, and it is a mutable
     * var.
     */
    companion object {
        private val sNoGag = 0
        var sGag = 1
    }
}

/*
 * WeChat bind-phone result whose canBind only Gson can set, as the setter is private.
 */
package com.caltarel.bean.result.login

import com.google.gson.annotations.SerializedName

/**
 * 微信登录绑定手机返回数据
 */
class WxBindPhone {
    @SerializedName("can_bind")
    var canBind = 0
        private set

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is WxBindPhone) return false
        return canBind == o.canBind
    }

    override fun hashCode(): Int {
        // The hash is canBind itself, matching equals.
        return canBind
    }

    override fun toString(): String {
        return "WxBindPhone(canBind=$canBind)"
    }


}

/*
 * Operation entry read by Gson: a jump URL, a background image address and the page arguments,
 * kept as a raw JsonObject.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 运营类。
 */
class Operate : Serializable {
    @SerializedName("jump_url")
    var jumpUrl: String = ""//URL

    @SerializedName("bkg_img")
    var bkgImg: String = ""//背景图地址

    @SerializedName("args")
    var args: JsonObject? = null//页面参数

    /**
     * The setters are private, so outside code can read the type codes 1, 2 and 3 but cannot
     * change them.
     */
    companion object {
        var sType_Duonianduoci = 1
            private set
        var sType_Invite_friend = 2
            private set
        var sType_url = 3
            private set
    }
}

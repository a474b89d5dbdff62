/*
 * Holds a push message that Gson fills from JSON; each property reads the key in its
 * SerializedName, and args stays a raw JsonObject.
 */
package com.caltarel.bean.result.push

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 推送新消息的Bean类
 */
class PushInfo : Serializable {
    @SerializedName("url")
    var url: String = ""

    @SerializedName("alert")
    var alert: String? = null

    /**
     * Reads the JSON key link, so renaming jump_link leaves the wire format unchanged.
     */
    @SerializedName("link")
    var jump_link: Int = 0

    @SerializedName("user_order_id")
    var user_order_id: Int = 0

    @SerializedName("order_applicant_id")
    var order_applicant_id: Int = 0

    @SerializedName(value = "args")
    var args: JsonObject? = null

    @SerializedName(value = "jump_url")
    var jumpUrl: String = ""


}

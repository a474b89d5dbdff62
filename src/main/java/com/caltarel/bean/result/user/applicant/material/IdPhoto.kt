/*
 * Describes an ID photo material. It inherits the shared MaterialObj fields and adds size,
 * margins, color and status values that Gson reads from the response. bgColorRgb converts the
 * color_value string again on every read, so a new bgColorStr shows up at once. userOrderId and
 * country have no SerializedName, so Gson maps them only from keys spelled exactly like the field
 * names.
 */
package com.caltarel.bean.result.user.applicant.material

import com.blankj.utilcode.util.TextUtil
import com.google.gson.annotations.SerializedName
import com.caltarel.utils.StringUtils

import java.io.Serializable

/**
 * 证件照实体类
 */
class IdPhoto : MaterialObj(), Serializable {

    /**
     * 目标地址
     */
    @SerializedName("dest_photo")
    var destPhoto: String = ""

    @SerializedName("id_photo_status")
    var idPhotoStatus: Int = 0

    /**
     * 要求
     */
    @SerializedName("description")
    var description: String = ""

    @SerializedName("height")
    var height: Int = 0

    @SerializedName("width")
    var width: Int = 0

    @SerializedName("color")
    var color: Int = 0

    @SerializedName("top_margin")
    var topMargin: Int = 0

    @SerializedName("btm_margin")
    var btmMargin: Int = 0

    /**
     * Only the raw string is stored; bgColorRgb parses it, and no parsed array is kept.
     */
    @SerializedName("color_value")
    var bgColorStr: String = ""

    /**
     * When TextUtil.isEmpty accepts bgColorStr the result is fixed at 0, 0, 0; otherwise parsing is left
     * to StringUtils.string2Color.
     */
    val bgColorRgb: IntArray
        get() = if (TextUtil.isEmpty(bgColorStr)) {
            intArrayOf(0, 0, 0)
        } else StringUtils.string2Color(bgColorStr)

    var userOrderId: Int = 0

    var country: String = ""

    /**
     * toString omits description, color_value, userOrderId and country but includes memo inherited
     * from MaterialObj.
     */
    override fun toString(): String {
        return "IdPhoto{" +
                "height=" + height +
                ", width=" + width +
                ", color=" + color +
                ", dest_photo='" + destPhoto + '\''.toString() +
                ", id_photo_status=" + idPhotoStatus +
                ", memo='" + memo + '\''.toString() +
                ", top_margin=" + topMargin +
                ", btm_margin=" + btmMargin +
                '}'.toString()
    }
}

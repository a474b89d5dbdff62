/*
 * Holds one entry of MaterialObj.upload, read by Gson from elec_status, pos, url, memo and
 * special_code. pos is the value MaterialObj.deleteUpload compares when picking the entry to
 * remove. Every field has a non-null default.
 */
package com.caltarel.bean.result.user.applicant.material

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Upload : Serializable {

    @SerializedName("elec_status")
    var elecStatus: Int = 0
    @SerializedName("pos")
    var pos: Int = 0
    @SerializedName("url")
    var url: String = ""
    @SerializedName("memo")
    var memo: String = ""
    @SerializedName("special_code")
    var specialCode: Int = 0

    override fun toString(): String {
        return "Upload{" +
                "elec_status=" + elecStatus +
                ", pos=" + pos +
                ", url='" + url + '\''.toString() +
                ", memo='" + memo + '\''.toString() +
                ", special_code=" + specialCode +
                '}'.toString()
    }
}

/*
 * Step of the visa handling flow, shown as a title and an icon address, both mapped by Gson and
 * empty by default.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 签证办理流程
 */
class Procedure() : Serializable {
    @SerializedName("title")
    var title: String = ""

    @SerializedName("icon")
    var icon: String = ""
    override fun toString(): String = "Procedure{title='$title', icon='$icon'}"

}

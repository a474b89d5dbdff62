/*
 * Step of the visa process with a title and content from Gson. index and isLastest have no
 * annotation, so Gson matches them by field name.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 签证办理流程
 */
class Process() : Serializable {
    @SerializedName("title")
    var title: String = ""

    @SerializedName("content")
    var content: String = ""
    var index: Int = 0
    var isLastest: Boolean = false

}

/*
 * Holds one unit entry, its id and its name, both read by Gson and empty strings by default.
 */
package com.caltarel.bean.result.user.invoice

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Enterprise : Serializable {
    /** 单位ID */
    @SerializedName("id")
    var id: String = ""

    /** 单位名称 */
    @SerializedName("name")
    var name: String = ""
}

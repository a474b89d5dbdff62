/*
 * Single content string read by Gson, empty unless the response supplies it.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TitleInfo : Serializable {

    @SerializedName("content")
    var content : String = ""

}

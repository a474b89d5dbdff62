/*
 * Tip title and content from Gson, each defaulting to an empty string.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TipsContent : Serializable{
    @SerializedName("title")
    var title : String = ""

    @SerializedName("content")
    var content : String = ""
}

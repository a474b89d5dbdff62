/*
 * Gson title-and-content pair; each falls back to an empty string when its key is absent.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SummaryInfo : Serializable{

    @SerializedName("title")
    var title : String = ""

    @SerializedName("content")
    var content : String = ""
}

/*
 * Open base class holding a title and content pair, which HandleWay and VisaAttr extend unchanged.
 */
package com.caltarel.bean.result.visainfo.visastrategy.titlecontent

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class BaseTitleContent : Serializable
{
    @SerializedName("title")
    var title = ""
    @SerializedName("content")
    var content = ""
}

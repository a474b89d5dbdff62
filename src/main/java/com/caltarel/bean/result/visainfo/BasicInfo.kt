/*
 * Holds a titled block with a nullable title and content, an icon string and a list of VisaAttr
 * rows. data starts as an empty ArrayList, so it needs no null check unless the JSON sets it to
 * null.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.visainfo.visastrategy.titlecontent.VisaAttr

import java.io.Serializable

class BasicInfo : Serializable {

    @SerializedName("title")
    var title: String? = null

    @SerializedName("content")
    var content: String? = null

    @SerializedName("icon")
    var icon: String = ""

    @SerializedName("data")
    var data: ArrayList<VisaAttr> = arrayListOf()

    /**
     * Shows only title and content, and a null value prints as the text null inside quotes, for
     * example title='null'.
     */
    override fun toString(): String {
        return "BasicInfo{" +
                "title='" + this.title + '\''.toString() +
                ", content='" + this.content + '\''.toString() +
                '}'.toString()
    }
}

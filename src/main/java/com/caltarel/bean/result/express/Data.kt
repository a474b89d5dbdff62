/*
 * Holds one entry of a parcel tracking timeline, filled by Gson from the "time", "location" and
 * "context" keys. isTop carries no SerializedName, so Gson maps it by its own field name and it
 * stays false when absent.
 */
package com.caltarel.bean.result.express

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Describe: 快递时间线-每一条
 */

class Data : Serializable {
    /**
     * 是否是最新数据 true(是)
     */
    var isTop: Boolean = false

    /**
     * 时间
     */
    @SerializedName("time")
    var time: String? = null

    /**
     * 地点
     */
    @SerializedName("location")
    var location: String? = null

    /**
     * 描述
     */
    @SerializedName("context")
    var context: String? = null

    /**
     * The label for time reads "date", so log lines show date='...' for the time value, and any
     * null text field prints as null.
     */
    override fun toString(): String {
        return "Data{" +
            "isTop=" + isTop +
            ", date='" + time + '\'' +
            ", location='" + location + '\'' +
            ", context='" + context + '\'' +
            '}'
    }
}

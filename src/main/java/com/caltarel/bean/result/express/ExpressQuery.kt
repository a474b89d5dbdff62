/*
 * Holds the result of a parcel tracking lookup: a status code, the carrier name, the tracking
 * number, the carrier phone and the route as a list of Data entries. Text fields start empty,
 * while data stays null until the response fills it.
 */
package com.caltarel.bean.result.express

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Describe: 快递查询结果实体
 */

class ExpressQuery : Serializable {

    /**
     * 查询结果实体状态码
     */
    @SerializedName("status")
    var status = ""

    /**
     * 快递公司名户
     */
    @SerializedName("express_name")
    var expressName = ""

    /**
     * 快递追踪单号
     */
    @SerializedName("tracking_number")
    var trackingNumber = ""

    /**
     * 快递公司联系电话
     */
    @SerializedName("official_phone")
    var officialPhone = ""

    /**
     * 单条线路
     */
    @SerializedName("data")
    var data: MutableList<Data>? = null

    /**
     * Labels follow the JSON key names, not the property names. The data list prints through each
     * Data.toString, or as null when no route was parsed.
     */
    override fun toString(): String {
        return "ExpressQuery{" +
            "status='" + status + '\'' +
            ", express_name='" + expressName + '\'' +
            ", tracking_number='" + trackingNumber + '\'' +
            ", official_phone='" + officialPhone + '\'' +
            ", data=" + data +
            '}'
    }
}

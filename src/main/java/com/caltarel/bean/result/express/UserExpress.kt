/*
 * Holds one shipment entered by a user, adding a status code to the inherited carrier name and
 * tracking number, and builds a one-line display text from them.
 */
package com.caltarel.bean.result.express

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Describe: 用户填写的单个快递信息
 */

class UserExpress : Express(), Serializable {
    /**
     * 快递状态
     */
    @SerializedName("express_status")
    var expressStatus: Int = 0

    /**
     * Has no backing field and is rebuilt on each read, e.g. expressName "SF" and trackingNumber
     * "123" give "SF  123" with two spaces between them.
     */
    val datapostShow: String
        get() {
            val stringBuffer = StringBuffer(expressName)
                .append("  ")
                .append(trackingNumber)
            return stringBuffer.toString()
        }

    /**
     * '\''.toString() is just "'", so the output matches plain character concatenation.
     */
    override fun toString(): String {
        return "UserExpress{" +
            "express_name='" + expressName + '\''.toString() +
            ", tracking_number='" + trackingNumber + '\''.toString() +
            ", expressStatus=" + expressStatus +
            '}'.toString()
    }
}

package com.caltarel.bean.result.express

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Describe:
 */

class ExpressType : Serializable {

    /**
     * 快递名称
     */
    @SerializedName("type")
    var type = ""

    /**
     * 寄送费用
     */
    @SerializedName("fee")
    var fee = 0
}

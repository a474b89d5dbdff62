package com.caltarel.bean.result.express

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Describe: 快递信息bean
 */

open class Express : Serializable {

    /**
     * 快递公司Id
     */
    @SerializedName("express_id")
    var expressId: Int = 0

    /**
     * 快递公司名称
     */
    @SerializedName("express_name")
    var expressName = ""

    /**
     * 快递追踪单号
     */
    @SerializedName("tracking_number")
    var trackingNumber = ""
}

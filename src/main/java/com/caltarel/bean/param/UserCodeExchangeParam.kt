/*
 * Request body that links a discount code to one order ID.
 */
package com.caltarel.bean.param

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UserCodeExchangeParam(code: String = "", userOrderId: Int = 0) : Serializable{

    /**
     * 订单 ID
     */
    @SerializedName("user_order_id")
    var userOrderId = 0

    /**
     * 折扣码
     */
    @SerializedName("code")
    var code: String = ""


    /**
     * The constructor takes plain parameters, not properties, so init copies them into the
     * annotated fields that Gson reads.
     */
    init {
        this.code = code
        this.userOrderId = userOrderId
    }
}

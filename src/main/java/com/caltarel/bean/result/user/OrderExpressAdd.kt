/*
 * Serializable express record mapped by Gson, with express and order ids, status, carrier name and
 * tracking number.
 */
package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 功能：订单业务相关接口类
 */
class OrderExpressAdd : Serializable {
    @SerializedName("express_id")
    var expressId: Int = 0

    @SerializedName("user_order_id")
    var user_order_id: Int = 0

    @SerializedName("status")
    var status: String = ""

    /**
     * Gson binds this field only to the key spelled exactly experss_name.
     */
    @SerializedName("experss_name")
    var experss_name: String = ""

    @SerializedName("express_num")
    var express_num: String = ""
}

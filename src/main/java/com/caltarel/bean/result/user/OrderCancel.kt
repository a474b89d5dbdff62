/*
 * Serializable result carrying one order id, read by Gson from user_order_id.
 */
package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 功能：订单业务相关接口类
 */
class OrderCancel : Serializable {
    @SerializedName("user_order_id")
    var mUserOrderId: Int = 0
}

/*
 * Request body for sending an email about one user order to the given address.
 */
package com.caltarel.bean.param

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Function: 发送邮件请求参数
 */
class OrderMailSendParam : Serializable {
    @SerializedName("user_order_id")
    var userOrderId: Int = 0
    @SerializedName("email")
    var email: String = ""
}

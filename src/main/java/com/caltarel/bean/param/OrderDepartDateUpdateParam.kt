/*
 * Request body that changes the departure date of one user order; the date is sent as a string.
 */
package com.caltarel.bean.param

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Function: 更新离开时间请求参数
 */
class OrderDepartDateUpdateParam : Serializable {
    @SerializedName("depart_date")
    var departDate: String = ""
    @SerializedName("user_order_id")
    var userOrderId: Int = 0
}

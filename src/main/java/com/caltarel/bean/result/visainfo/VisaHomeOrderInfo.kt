/*
 * Visa home order summary from Gson: a total count defaulting to 0 and a mutable, nullable list of
 * user orders.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.user.UserOrder

import java.io.Serializable

class VisaHomeOrderInfo : Serializable {
    /**
     * 订单总数
     */
    @SerializedName("total_count")
    val totalCount: Int = 0

    /**
     * 订单列表
     */
    @SerializedName("order_schedule")
    var orderSchedule: MutableList<UserOrder>? = null

}

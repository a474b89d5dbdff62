package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Description：订单退回结果
 * <p>
 */
class OrderRollback : Serializable {
    /**
     * 操作返回后的即时状态
     */
    @SerializedName("order_status")
    var orderStatus: Int = 0
}

/*
 * Order-close result carrying an integer action code and the user order id, both 0 by default.
 */
package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @描述 关闭订单
 */

class UserOrderDelete : Serializable {

    @SerializedName("action")
    var action: Int = 0
    @SerializedName("user_order_id")
    var userOrderId: Int = 0
}

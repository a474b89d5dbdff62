/*
 * Request body that queries express tracking for one shipment of a user order.
 */
package com.caltarel.bean.param

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ExpressQueryParam : Serializable {
    @SerializedName("express_id")
    var expressId: Int = 0
    @SerializedName("user_order_id")
    var userOrderId: Int = 0
}

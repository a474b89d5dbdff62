/*
 * Request body for reviewing one user order; Gson writes each field under its snake_case key.
 */
package com.caltarel.bean.param

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class OrderReviewAddParam : Serializable {
    @SerializedName("user_order_id")
    var userOrderId: Int = 0

    /**
     * Starts at 0; nothing here checks its range.
     */
    @SerializedName("score")
    var score: Int = 0

    @SerializedName("content")
    var content: String = ""
}

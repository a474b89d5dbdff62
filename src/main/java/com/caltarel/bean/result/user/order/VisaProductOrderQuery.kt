/*
 * Holds UserOrder entries from user_order for visa product orders, and the list stays null when
 * the key is absent.
 */
package com.caltarel.bean.result.user.order

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.user.UserOrder

import java.io.Serializable

/**
 * describe : 签证产品的订单
 */
class VisaProductOrderQuery : Serializable {
    /**
     * Declared val, so Kotlin code cannot reassign the list after construction.
     */
    @SerializedName("user_order")
    val userOrderList: List<UserOrder>? = null
}

/*
 * Holds UserOrder entries from user_order, with the same shape as OrderBriefQuery but as a plain
 * class, so equality is by identity.
 */
package com.caltarel.bean.result.user.order

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.user.UserOrder

import java.io.Serializable

class OrderScheduleBriefQuery : Serializable {

    @SerializedName("user_order")
    var userOrderList: List<UserOrder>? = null
}

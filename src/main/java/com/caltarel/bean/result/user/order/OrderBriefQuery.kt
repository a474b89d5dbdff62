/*
 * Data class wrapping UserOrder entries from user_order, so it gets equals, hashCode and copy over
 * that list.
 */
package com.caltarel.bean.result.user.order

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.user.UserOrder

import java.io.Serializable

data class OrderBriefQuery(
    @SerializedName("user_order")
    var userOrderList: List<UserOrder>? = null
) : Serializable

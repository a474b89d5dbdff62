/*
 * Gson result of receiving an activity coupon; it holds only the server's message text.
 */
package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class OperatingActivityCouponReceiveResult :Serializable{

    @SerializedName("coupon_receive_msg")
    val couponReceiveMsg :String= ""

}

/*
 * Wraps the JSON coupon array as a list of Coupon items.
 */
package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * @描述 查询用户优惠券列表
 */

class UserCouponQuery : Serializable {

    /**
     * Starts empty, so an absent coupon key still leaves a usable list.
     */
    @SerializedName("coupon")
    var couponList: ArrayList<Coupon> = ArrayList()
}

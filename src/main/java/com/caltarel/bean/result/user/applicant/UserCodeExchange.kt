/*
 * Holds a nullable Coupon list read from the coupon key, which stays null when the key is absent.
 */
package com.caltarel.bean.result.user.applicant

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.user.Coupon

import java.io.Serializable

class UserCodeExchange : Serializable {
    /**
     * 兑换券
     */
    @SerializedName("coupon")
    var couponList: List<Coupon>? = null
}

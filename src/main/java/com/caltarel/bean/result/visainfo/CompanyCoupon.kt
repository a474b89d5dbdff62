/*
 * Holds an agent coupon with an integer sell price and a description text, defaulting to 0 and
 * empty.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * specs：代理优惠券
 */

class CompanyCoupon : Serializable {

    @SerializedName("sell_price")
    var sellPrice: Int = 0

    @SerializedName("coupon_desc")
    var couponDes: String = ""

}

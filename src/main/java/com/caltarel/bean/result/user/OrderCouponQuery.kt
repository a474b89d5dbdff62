/*
 * Serializable result whose coupon list is read from the key coupon and stays null when that key
 * is absent.
 */
package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 功能：订单业务相关接口类
 */
class OrderCouponQuery : Serializable {
    @SerializedName("coupon")
    var userCouponList: ArrayList<Coupon>? = null
}

/*
 * Request body that books a pickup for one order. The type and time are strings, and the place is
 * given as province, city and county codes plus a detail address.
 */
package com.caltarel.bean.param

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Function: 上门自取请求参数
 */
class OrderPickupParam : Serializable {
    @SerializedName("user_order_id")
    var userOrderId: Int = 0
    @SerializedName("pickup_type")
    var pickupType: String = ""
    @SerializedName("pickup_time")
    var pickupTime: String = ""
    @SerializedName("detail_address")
    var detailAddress: String = ""
    @SerializedName("province_code")
    var provinceCode: Int = 0
    @SerializedName("city_code")
    var cityCode: Int = 0
    /**
     * The Kotlin name countiesCode maps to the JSON key county_code.
     */
    @SerializedName("county_code")
    var countiesCode: Int = 0


}

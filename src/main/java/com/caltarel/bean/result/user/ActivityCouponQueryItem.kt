/*
 * Gson result for one coupon activity: its id, name, receive type code and coupons.
 * isReceiveTypeOne turns the receive type code into a flag.
 */
package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName

class ActivityCouponQueryItem {

    /**
     * activity_id : 2019
     * activity_name : 2018一带一路注册送优惠券（固定）
     * coupon_list : [{"coupon_id":3,"coupon_name":"小额BB券","discount":1000,"discount_rule":"满10001元使用","valid_starttime":"2018-09-05 00:00:00","valid_endtime":"2023-09-06 23:59:59","discount_type":1,"activity_coupon_name":"现金","apply_product":"签证产品","apply_product_type":1},{"coupon_id":4,"coupon_name":"小额折扣","discount":500,"discount_rule":"满10001元使用","valid_starttime":"2018-09-05 00:00:00","valid_endtime":"2023-09-06 23:59:59","discount_type":2,"activity_coupon_name":"折扣","apply_product":"所有产品","apply_product_type":3},{"coupon_id":5,"coupon_name":"产品券","discount":0,"discount_rule":"满10001元使用","valid_starttime":"2018-09-05 00:00:00","valid_endtime":"2023-09-06 23:59:59","discount_type":4,"activity_coupon_name":"产品券","apply_product":"签证产品","apply_product_type":1}]
     * status : 1
     * user_receive_type_id : 1
     * receive_remark : 自动发放
     */

    @SerializedName("activity_id")
    var activityId: Int = 0
        /**
         * Only the class itself or Gson reflection can set it, so callers can only read it.
         */
        private set

    @SerializedName("activity_name")
    val activityName: String = ""

    /**
     * Private, so callers see it only through isReceiveTypeOne.
     */
    @SerializedName("user_receive_type_id")
    private var userReceiveTypeId: Int = 0

    /**
     * Gson writes this val by reflection. When the key is absent, the empty default list stays.
     */
    @SerializedName("coupon_list")
    val couponList: ArrayList<Coupon> = arrayListOf()


    /**
     * True only for code 1. For example, 2 or the default 0 gives false.
     */
    val isReceiveTypeOne: Boolean
        get() = userReceiveTypeId == 1
}

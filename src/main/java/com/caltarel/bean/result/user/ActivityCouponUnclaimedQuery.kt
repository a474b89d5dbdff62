/*
 * Gson result of an unclaimed activity coupon query: a total count, a button flag and one page of
 * ActivityCouponQueryItem entries. shouldDisplayCouponButton turns the nullable flag into a
 * Boolean, so callers read that property rather than the raw code.
 */
package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ActivityCouponUnclaimedQuery : Serializable {

    /**
     * is_display_coupon_button : 1
     * total_count : 2
     * page_data : [{"user_receive_type_id":1,"receive_remark":"自动发放","activity_id":2019,"activity_name":"2018一带一路注册送优惠券（固定）","coupon_list":[{"coupon_id":3,"coupon_name":"小额BB券","discount":1000,"discount_rule":"满10001元使用","valid_starttime":"2018-09-05 00:00:00","valid_endtime":"2023-09-06 23:59:59","discount_type":1,"activity_coupon_name":"现金","apply_product":"签证产品"},{"coupon_id":4,"coupon_name":"小额折扣","discount":500,"discount_rule":"满10001元使用","valid_starttime":"2018-09-05 00:00:00","valid_endtime":"2023-09-06 23:59:59","discount_type":2,"activity_coupon_name":"折扣","apply_product":"所有产品"},{"coupon_id":5,"coupon_name":"产品券","discount":0,"discount_rule":"满10001元使用","valid_starttime":"2018-09-05 00:00:00","valid_endtime":"2023-09-06 23:59:59","discount_type":4,"activity_coupon_name":"产品券","apply_product":"签证产品"}]},{"user_receive_type_id":1,"receive_remark":"自动发放","activity_id":4,"activity_name":"注册用户优惠券","coupon_list":[{"coupon_id":1,"coupon_name":"注册送代金券","discount":200,"discount_rule":"满10001元使用","valid_starttime":"2018-09-05 00:00:00","valid_endtime":"2023-09-06 23:59:59","discount_type":1,"activity_coupon_name":"现金","apply_product":"签证产品"},{"coupon_id":2,"coupon_name":"注册送折扣券","discount":300,"discount_rule":"满10001元使用","valid_starttime":"2018-09-05 00:00:00","valid_endtime":"2023-09-06 23:59:59","discount_type":2,"activity_coupon_name":"折扣","apply_product":"所有产品"}]}]
     */

    @SerializedName("total_count")
    var totalCount: Int = 0
        /**
         * Read-only from outside the class; no shown code sets it, so it gets its value from Gson
         * reflection.
         */
        private set

    /**
     * Nullable, so an absent key stays null and is distinct from an explicit 0.
     */
    @SerializedName("is_display_coupon_button")
    var isDisplayCouponButton: Int? = null
        private set

    /**
     * Mutable, so callers can add or remove items after parsing. It starts empty when the key is
     * missing.
     */
    @SerializedName("page_data")
    val pageData: MutableList<ActivityCouponQueryItem> = arrayListOf()

    /**
     * Only 1 yields true. Null from a missing key, 0 or any other value yields false.
     */
    val shouldDisplayCouponButton: Boolean
        get() = isDisplayCouponButton == 1
}

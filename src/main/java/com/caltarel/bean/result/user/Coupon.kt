/*
 * Represents one coupon parsed from JSON and shown through a multi-type list adapter. getItemType
 * picks the row type from couponType. compareTo orders coupons by couponAmount from high to low,
 * so sorting a list puts the largest amount first. isCouponSelect is a mutable flag with no
 * @SerializedName.
 */
package com.caltarel.bean.result.user

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 优惠券
 */
class Coupon : MultiItemEntity, Serializable, Comparable<Any> {

    /**
     * 该优惠券是否被选中
     */
    var isCouponSelect: Boolean = false

    /**
     * 优惠券ID
     */
    @SerializedName("coupon_id")
    var couponId: Int = 0

    /**
     * 优惠券类型
     */
    @SerializedName("coupon_type")
    var couponType: Int = 0

    /**
     * 折扣
     */
    @SerializedName("discount_rate")
    var discountRate: Int = 0
    /**
     * 抵扣价格 cash_reduce
     */
    @SerializedName("cash_reduce")
    var cashReduce: Int = 0

    /**
     * 使用次数
     */
    @SerializedName("usage_count")
    var usageCount: Int = 0

    /**
     * Logo
     */
    @SerializedName("logo")
    var logo: String = ""

    /**
     * 优惠金额
     */
    @SerializedName("coupon_amount")
    var couponAmount: Int = 0


    @SerializedName("limit_desc")
    var limitDesc: String = ""


    @SerializedName("coupon_use_desc")
    var couponUseDesc: String = ""

    /**
     * 启用时间
     */
    @SerializedName("start_date")
    var startDate: String = ""

    /**
     * 失效时间
     */
    @SerializedName("end_date")
    var endDate: String = ""


    /**
     * 优惠券类型
     */
    @SerializedName("scope")
    var scope: String = ""

    @SerializedName("scope_desc")
    var scopeDesc: String = ""

    /**
     * Returns 11 for BUSINESS_COUPON and 10 for every other type, including NORMAL_COUPON (0) and
     * unknown values such as 2; the adapter uses these numbers as view types.
     */
    override fun getItemType(): Int {
        return if (couponType == BUSINESS_COUPON) 11 else 10
    }

    /**
     * Leaves out cashReduce, limitDesc, couponUseDesc, scope and scopeDesc, so those fields never
     * appear in this text.
     */
    override fun toString(): String {
        return "Coupon{" +
            "isCouponSelect=" + isCouponSelect +
            ", coupon_id=" + couponId +
            ", coupon_type=" + couponType +
            ", discount_rate=" + discountRate +
            ", start_date='" + startDate + '\''.toString() +
            ", end_date='" + endDate + '\''.toString() +
            ", usage_count=" + usageCount +
            ", logo='" + logo + '\''.toString() +
            ", coupon_amount=" + couponAmount +
            '}'.toString()
    }

    /**
     * Sorts by couponAmount from high to low: amounts 50 and 20 give -1, so 50 comes first, and
     * equal amounts give 0. Any argument that is not a Coupon gives 1, so this coupon sorts after
     * it.
     */
    override fun compareTo(other: Any): Int {

        return if (other is Coupon) {
            when {
                this.couponAmount > other.couponAmount -> -1
                this.couponAmount < other.couponAmount -> 1
                else -> 0
            }
        } else {
            1
        }
    }

    companion object {
        /**
         * 普通优惠券
         */
        const val NORMAL_COUPON = 0
        /**
         * 业务优惠劵
         */
        const val BUSINESS_COUPON = 1
    }
}

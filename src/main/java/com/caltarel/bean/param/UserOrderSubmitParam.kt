package com.caltarel.bean.param

import com.caltarel.bean.result.user.OrderInvoice

import java.io.Serializable

/**
 * Every argument has a default, so an instance can be built empty and filled in later through the
 * var properties.
 */
class UserOrderSubmitParam(
        /**
         * 用户订单 ID
         */
        var userOrderId: Int = 0,
        /**
         * 地址 ID
         */
        var addressId: Int = 0,
        /**
         * 发票信息
         */
        var orderInvoice: OrderInvoice? = null,
        /**
         * 用户优惠券 ID
         */
        var couponId: Int = 0,
        /**
         * 使用的余额
         */
        var balance: Int = 0,
        var shareAmount: Int = 0,
        /**
         * 选择入境日期 yyyy-MM-dd
         */
        var departDate: String = "",
        /**
         * 是否加保险 0 不加保险, 1: 加保险
         */
        var needInsurance: Int = 0,
        /**
         * 是否需要取护照 0: 不需要 1 需要
         */
        var needPickup: Int = 0) : Serializable

/*
 * Bundles an OrderCouponQuery with a UserInfoQuery in one immutable pair.
 */
package com.caltarel.bean.result.user

class BeforePayOrderDetailCheckBean(
    val orderCouponQuery: OrderCouponQuery,
    /**
     * 用户账户信息
     */
    val userInfoQuery: UserInfoQuery
)

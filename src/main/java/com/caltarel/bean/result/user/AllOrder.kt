package com.caltarel.bean.result.user

/**
 * 全部订单
 */
class AllOrder  (
    /**
     * 普通订单
     */
    val beforeUserOrder: UserOrder,
    /**
     * 旅拍订单
     */
    val userOrder: UserOrder,
    /**
     * 标示位，用来区分是哪个订单，订单出现的先后顺序
     * 0=普通订单
     * 1=旅拍订单
     */
    var rank:Int=0
)

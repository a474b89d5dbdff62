package com.caltarel.mvp.presenter

import com.caltarel.bean.result.user.UserOrder

/**
 * 描述: 保险支付成功event
 */
class InsurancePaySuccess(val userOrder: UserOrder)

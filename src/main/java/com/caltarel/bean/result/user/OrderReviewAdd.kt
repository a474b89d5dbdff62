package com.caltarel.bean.result.user

import java.io.Serializable

/**
 * Description：订单追评bean单元
 * <p>
 */
class OrderReviewAdd : Serializable {
}

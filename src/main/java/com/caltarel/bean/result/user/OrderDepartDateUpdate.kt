package com.caltarel.bean.result.user

import java.io.Serializable

/**
 * 功能：订单业务相关接口类
 */
class OrderDepartDateUpdate : Serializable {
}

package com.caltarel.bean.result.user

import java.io.Serializable

/**
 * @描述 用户下单
 */

class UserOrderSubmit : Serializable

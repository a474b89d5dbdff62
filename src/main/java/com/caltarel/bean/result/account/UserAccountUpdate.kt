package com.caltarel.bean.result.account

import java.io.Serializable

/**
 * 功能：更新用户账户
 */
class UserAccountUpdate: Serializable

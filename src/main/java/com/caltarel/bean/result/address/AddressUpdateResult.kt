package com.caltarel.bean.result.address

import java.io.Serializable

/**
 * 功能：更新用户地址
 */
class AddressUpdateResult : Serializable

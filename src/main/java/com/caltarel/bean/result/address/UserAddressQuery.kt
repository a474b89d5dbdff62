/*
 * Wraps the user_address JSON array as a list of Address; null when absent.
 */
package com.caltarel.bean.result.address

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 功能：获取用户地址
 */
class UserAddressQuery : Serializable {

    @SerializedName("user_address") var userAddressList : List<Address>? = null
}

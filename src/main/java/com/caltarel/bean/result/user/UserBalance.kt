/*
 * Gson-mapped balance record; fields missing from the JSON keep 0 or an empty string.
 */
package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @描述 用户余额
 */

class UserBalance : Serializable {

    @SerializedName("balance")
    var balance: Int = 0
    @SerializedName("balance_type")
    var balanceType: Int = 0
    /**
     * Kept as the raw JSON text; no date parsing is done here.
     */
    @SerializedName("create_time")
    var createTime = ""
    @SerializedName("reason")
    var reason = ""
}

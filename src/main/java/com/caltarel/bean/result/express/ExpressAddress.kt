package com.caltarel.bean.result.express

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.address.Address

/**
 * Describe:
 */

class ExpressAddress : Address() {

    /**
     * 收件人
     */
    @SerializedName("recipients")
    var recipients = ""

    /**
     * 电话号码
     */
    @SerializedName("phone_number")
    var phoneNumber = ""

    /**
     * 地址
     */
    @SerializedName("address")
    var address = ""
}

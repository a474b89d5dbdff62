package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Description：订单缴费状态bean单元
 * <p>
 */
class PayInfo : Serializable {
    /**
     * 缴费说明
     */
    @SerializedName("payment_desc")
    var paymentDesc: String = ""
    /**
     * 缴费状态
     */
    @SerializedName("pay_status")
    var payStatus: Int = 0
}

/*
 * Reads pay_status from a pay-check response; isPaySuccess is true only for 1, so a missing key's
 * default of 0 counts as unpaid.
 */
package com.caltarel.bean.result.user.pay

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UserPayCheckResult : Serializable{
    //支付状态 1成功
    @SerializedName("pay_status")
    var payStatus=0

    val isPaySuccess:Boolean
        get() = payStatus==1

    override fun toString(): String {
        return "UserPayCheckResult(payStatus=$payStatus)"
    }
}

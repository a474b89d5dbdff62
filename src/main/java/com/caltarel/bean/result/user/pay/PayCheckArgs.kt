/*
 * Holds a payment check's arguments, mapped by Gson from snake_case keys such as mch_name,
 * order_id and pay_amount into camel-case fields; any field whose key is absent keeps its default
 * of an empty string or 0.
 */
package com.caltarel.bean.result.user.pay

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PayCheckArgs : Serializable {
    //支付商户名
    @SerializedName("mch_name")
    var mchName: String = ""
    //订单ID
    @SerializedName("id")
    var id:Int = 0
    //交易流水编号
    @SerializedName("order_id")
    var orderId = 0
    //支付标题
    @SerializedName("pay_lable")
    var payLable: String = ""
    //支付金额
    @SerializedName("pay_amount")
    var payAmount: Int = 0
    //运营账户流水ID
    @SerializedName("user_account_id")
    var userAccountId:Int=0
    //支付渠道
    @SerializedName("env")
    var env:Int=0

    /**
     * Lists every field in declaration order, for logging.
     */
    override fun toString(): String {
        return "PayCheckArgs(mchName='$mchName', id=$id, orderId=$orderId, payLable='$payLable', payAmount=$payAmount, userAccountId=$userAccountId, env=$env)"
    }
}

/*
 * Holds a balance lookup: a nullable list of UserBalance entries, an invite limit, registration
 * and payment counts, and a balance total. Each number defaults to 0 when its key is absent.
 */
package com.caltarel.bean.result.user.applicant

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.user.UserBalance

import java.io.Serializable

class UserBalanceQuery : Serializable {
    /**
     * 余额明细
     */
    @SerializedName("user_balance")
    var userBalanceList: List<UserBalance>? = null
    /**
     * 邀请人数上限
     */
    @SerializedName("invite_limit")
    var inviteLimit: Int = 0
    /**
     * 邀请注册数量
     */
    @SerializedName("register_count")
    var registerCount: Int = 0
    /**
     * 邀请支付数量
     */
    @SerializedName("pay_count")
    var payCount: Int = 0
    /**
     * 余额总计
     */
    @SerializedName("balance_amount")
    var balanceAmount: Int = 0
}

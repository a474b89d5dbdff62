/*
 * Visa issuance statistics parsed by Gson; the two lateinit strings throw
 * UninitializedPropertyAccessException if read before being set, while the count defaults to 0.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Statistics : Serializable {
    /**
     * 签发数量
     */
    @SerializedName("sign_out_amount")
    lateinit var signOutAmount: String

    /**
     * 通过率
     */
    @SerializedName("sign_out_rate")
    lateinit var signOutRate: String

    /**
     * 累计签发数量
     */
    @SerializedName("coverage_amount")
    val coverageAmount: Int = 0
}

package com.caltarel.bean.result.insurance

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.user.applicant.Applicant

/**
 * 投保试算返回数据

 */
class InsuranceTry {
    /**
     * 投保金额
     */
    @SerializedName("fee")
    val fee: Int = 0

    /**
     * 被保人
     */
    @SerializedName("applicant")
    val applicants: List<Applicant>? = null
}

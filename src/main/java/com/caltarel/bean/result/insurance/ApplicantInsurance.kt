/*
 * Holds an applicant's insurance record as Gson maps it: a numeric status, the amount actually
 * paid, the policy number and the policy PDF string. The class is Serializable. The status is also
 * exposed as a fixed label through a derived property.
 */
package com.caltarel.bean.result.insurance

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 申请人保险信息
 */
class ApplicantInsurance : Serializable {

    /**
     * 保险状态
     *
     * 0 未投保
     * 1 未生效
     * 2 已生效
     * 3 退保成功
     * 4 退款成功
     * 5 已取消
     */
    @SerializedName("status")
    var applicantInsuranceStatus: Int = 0
    val applicantInsuranceStatusDes: String
        get() {
            var status = ""
            // Only statuses 0 to 5 have labels. Any other value, for example 6, falls through the
            // when and yields an empty string.
            when (applicantInsuranceStatus) {
                0 -> status = "未投保"
                1 -> status = "未生效"
                2 -> status = "已生效"
                3 -> status = "退保成功"
                4 -> status = "退款成功"
                5 -> status = "已取消"
            }
            return status
        }
    /**
     * 实收保险费用
     */
    @SerializedName("user_pay_amount")
    var userPayAmountForInsurance: Int = 0
    /**
     * 保单号
     */
    @SerializedName("policy_num")
    var policyNum: String = ""

    /**
     * 保单pdf地址
     */
    @SerializedName("insurance_order_pdf")
    var insuranceOrderPdf: String = ""
}

/*
 * Request body that confirms interview times for one user order; the id list lets several
 * applicants be confirmed in a single request.
 */
package com.caltarel.bean.param

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Function: 面签时间可面谈确认数据模型
 */
class ApplicantInterviewTimeConfirmParam : Serializable {
    @SerializedName("order_applicant_id")
    var orderApplicantId: MutableList<Int>? = null
    @SerializedName("user_order_id")
    var userOrderId: Int = 0
}

/*
 * Request body that reports which interview times do not suit one applicant of an order, as a list
 * of Unsuitable entries.
 */
package com.caltarel.bean.param

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Function: 面签时间不适宜提交数据模型
 */
class ApplicantInterviewUnsuitableSubmitParam : Serializable {
    @SerializedName("order_applicant_id")
    var orderApplicantId: Int = 0
    @SerializedName("unsuitable")
    var unsuitable: MutableList<Unsuitable>? = null
    @SerializedName("user_order_id")
    var userOrderId: Int = 0

}

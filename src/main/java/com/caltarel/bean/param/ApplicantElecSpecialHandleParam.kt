/*
 * Request body that marks one electronic material of an applicant for special handling; Gson
 * writes each property under the snake_case key given in its annotation.
 */
package com.caltarel.bean.param

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Function: 材料特殊处理参数
 */
class ApplicantElecSpecialHandleParam : Serializable {
    @SerializedName("elec_id")
    var elec_id: Int = 0
    @SerializedName("material_type")
    var material_type: Int = 0
    @SerializedName("order_applicant_id")
    var order_applicant_id: Int = 0
    @SerializedName("special_code")
    var special_code: Int = 0
    @SerializedName("user_order_id")
    var user_order_id: Int = 0
}

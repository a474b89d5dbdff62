/*
 * Gson-mapped, Serializable interview query result; strings default to empty and time_confirm to
 * 0.
 */
package com.caltarel.bean.result.user.applicant

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ApplicantInterviewQuery : Serializable {
    @SerializedName("interview_time")
    var interview_time: String = ""

    @SerializedName("interview_process")
    var interview_process: String = ""

    @SerializedName("interview_attention")
    var interview_attention: String = ""

    @SerializedName("time_confirm")
    var time_confirm: Int = 0

    /**
     * 大使馆地址信息
     */
    @SerializedName("embassy_address")
    var embassy_address: EmbassyAddress? = null
}

/*
 * Maps "together" to a date string, empty by default, and "applicant" to a nullable Applicant
 * list, null by default.
 */
package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.user.applicant.Applicant

class OrderAppointmentEarliestDateGet(
    /**
     * 联合面签
     */
    @SerializedName("together")
    var appointmentEarliestDateTogether: String = "",

    /**
     * 独立面签时传给聚合接口
     */
    @SerializedName("applicant")
    var applicants: List<Applicant>? = null
)

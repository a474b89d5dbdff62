package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.user.applicant.Interview

import java.io.Serializable

/**
 * 审核时展示的出行日期和面试信息
 *
 * @param status 判断是否展示面试地址，status=2时展示面试地址
 */
data class DepartDate(
    @SerializedName("status")
    var status: Int = -1,

    @SerializedName("interview")
    var interview: Interview = Interview()
) : Serializable

package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @描述 获取签证产品最早出发日期
 */

data class VisaProductEarliestDate(@SerializedName("earliest_depart_date") var earliestDepartDate: String? = "",
                              @SerializedName("validity_period_n") var validityPeriodN: Int? = 0,
                              @SerializedName("validity_period_unit") var validityPeriodUnit: Int? = 0
                              ) : Serializable

/*
 * Gson-mapped, serializable result holding per-district earliest appointment dates, a default date
 * and an interview change fee. Every parameter has a default, so keys missing from the JSON keep
 * empty strings, zero or an empty list.
 */
package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 功能：预约业务相关接口类
 */
data class OrderAppointmentEarliestDateGetV2(
        @SerializedName("city_date")
        var cityDate: List<CityDate> = emptyList(),

        @SerializedName("default_date")
        var defaultDate: String? = "",

        @SerializedName("interview_change_fee")
        var interviewChangeFee: Int? = 0
) : Serializable{
    /**
     * isSelect has no SerializedName, so Gson binds it to a key named isSelect; it starts false.
     */
    data class CityDate(
            @SerializedName("earliest_date")
            var earliestDate: String? = "",

            @SerializedName("embassy_district_id")
            var embassyDistrictId: Int? = 0,

            @SerializedName("embassy_district_name")
            var embassyDistrictName: String? = "",

            var isSelect: Boolean = false)
        : Serializable
}

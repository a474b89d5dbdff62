/*
 * Gson-mapped province and city codes for an IP location; both default to empty strings.
 */
package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class IpLocation(
        @SerializedName("province_code")
        var provinceCode: String = "",
        @SerializedName("city_code")
        var cityCode: String = ""
) : Serializable

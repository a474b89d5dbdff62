/*
 * Holds one embassy's contact and service details; each field is a string read from a JSON key and
 * defaults to empty.
 */
package com.caltarel.bean.result.visainfo.visastrategy

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VisaEmbassy : Serializable
{
    @SerializedName("embassy_name")
    var embassyName = ""
    @SerializedName("detail_address")
    var detailAddress = ""
    @SerializedName("phone_number")
    var phoneNumber = ""
    @SerializedName("url")
    var url = ""
    @SerializedName("email")
    var email = ""
    @SerializedName("accept_range")
    var acceptRange = ""
    @SerializedName("opening_time")
    var openingTime = ""
}

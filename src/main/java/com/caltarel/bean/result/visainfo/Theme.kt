/*
 * Gson model of a visa theme, with an id, text, colour and background image strings, and optional
 * multi-visa and visa-form argument objects mapped from snake_case keys.
 */
package com.caltarel.bean.result.visainfo

import com.google.gson.annotations.SerializedName

class Theme(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("sub_title")
    val subTitle: String = "",
    @SerializedName("color")
    val color: String = "",
    @SerializedName("bg_img")
    val bgImg: String = "",
    @SerializedName("multi_visa")
    val multiVisa: MultiVisa? = null,
    @SerializedName("visa_form")
    val visaFrom: VisaFrom? = null
)

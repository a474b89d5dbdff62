package com.caltarel.bean.result.user.applicant

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * @describe 电子贴纸bean
 */
data class ElecVisa(
        @SerializedName("url")
        var url: String = "",
        @SerializedName("pos")
        var pos: Int = 0
) : Serializable

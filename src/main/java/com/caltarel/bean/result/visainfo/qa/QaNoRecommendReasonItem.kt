package com.caltarel.bean.result.visainfo.qa

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 不推荐理由单元
 */
data class QaNoRecommendReasonItem(
        @SerializedName("id")
        var id: Int,
        @SerializedName("reason")
        var reason: String
) : Serializable

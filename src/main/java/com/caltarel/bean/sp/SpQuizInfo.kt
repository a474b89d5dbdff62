package com.caltarel.bean.sp

import com.google.gson.annotations.SerializedName

/**
 * 评测信息
 *
 */

data class SpQuizInfo(
        @SerializedName("account_id")
        var accountId:Int,
        @SerializedName("quiz_title")
        var title: String,
        @SerializedName("quiz_content")
        var content: String
):java.io.Serializable

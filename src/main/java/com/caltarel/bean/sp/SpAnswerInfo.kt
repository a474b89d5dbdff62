package com.caltarel.bean.sp

import com.google.gson.annotations.SerializedName

/**
 * 答题信息
 *
 */

data class SpAnswerInfo(
        @SerializedName("user_account_id")
        var userAccountId:Int,
        @SerializedName("question_id")
        var questionId:Int,
        @SerializedName("answer_content")
        var content: String
):java.io.Serializable

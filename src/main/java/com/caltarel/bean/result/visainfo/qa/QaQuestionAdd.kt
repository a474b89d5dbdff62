package com.caltarel.bean.result.visainfo.qa

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 提问后服务器返回ID来关联后续操作
 */
data class QaQuestionAdd(
        @SerializedName("qa_question_id")
        var qaQuestionId: Int
) : Serializable

package com.caltarel.bean.result.visainfo.qa

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 问题及相关答案
 */
data class QaQuestionAndAnswer(
        @SerializedName("qa_question") var qaQuestion: QaQuestion? = null,
        @SerializedName("qa_answer") var qaAnswerList: MutableList<QaAnswer> = ArrayList()
) : Serializable

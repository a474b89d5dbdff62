/*
 * Wraps a single question edited on an H5 page, read from the "question" key.
 */
package com.caltarel.bean.result.h5

import com.google.gson.annotations.SerializedName

/**
 * @des 接收h5 修改答案 问题数据
 **/

data class H5QaQuestion(
        @SerializedName("question")
        val question: Question,
) {

    /**
     * Maps the JSON "id" key to questionId. answered is an integer code left at 0 when absent.
     */
    data class Question(
            @SerializedName("id")
            var questionId: Int = 0,
            @SerializedName("answered")
            var answered: Int = 0,
            @SerializedName("question")
            var question: String = ""
    )
}

/*
 * Gson-mapped serializable result holding a total count and a nullable list of question-and-answer
 * entries.
 */
package com.caltarel.bean.result.visainfo.search

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer
import java.io.Serializable

/**
 * 国家题和信息查询返回的实体类
 */
class CountryQaBriefQuery : Serializable {

    /**
     * Keeps 0 when the JSON has no "total_count".
     */
    @SerializedName("total_count")
    var totalCount: Int = 0

    @SerializedName("qa")
    var questionAnswerList: List<QaQuestionAndAnswer>? = null
}

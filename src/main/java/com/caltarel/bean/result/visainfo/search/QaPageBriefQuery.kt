/*
 * Serializable Gson result pairing a total count with a nullable page of QuestionAnswerBean
 * entries.
 */
package com.caltarel.bean.result.visainfo.search

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class QaPageBriefQuery : Serializable {
    @SerializedName("total_count")
    var totalCount: Int = 0

    /**
     * Stays null when "qa" is absent.
     */
    @SerializedName("qa")
    var questionAnswerBeanList: List<QuestionAnswerBean>? = null
}

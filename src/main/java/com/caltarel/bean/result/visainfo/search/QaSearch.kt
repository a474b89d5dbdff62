/*
 * Gson-mapped serializable result combining a nullable country list, a nullable
 * question-and-answer list and a count defaulting to 0.
 */
package com.caltarel.bean.result.visainfo.search

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.visainfo.Country
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer
import java.io.Serializable

/**
 * 百问百答类目请求参数
 */
class QaSearch : Serializable {
        @SerializedName("qa_country")
        var qaCountryList: MutableList<Country>? = null
        @SerializedName("qa")
        var qaList: MutableList<QaQuestionAndAnswer>? = null
        /**
         * Stays 0 when "total_count" is missing.
         */
        @SerializedName("total_count")
        var totalCount: Int = 0
}

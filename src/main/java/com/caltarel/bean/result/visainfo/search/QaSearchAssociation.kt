package com.caltarel.bean.result.visainfo.search

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.visainfo.Country
import com.caltarel.bean.result.visainfo.qa.QaQuestion
import java.io.Serializable

/**
 * 百问百答联系请求返回参数
 */
data class QaSearchAssociation(
        @SerializedName("qa_country")
        var qaCountryList: MutableList<Country>,
        @SerializedName("qa_question")
        var qaList: List<QaQuestion>
) : Serializable

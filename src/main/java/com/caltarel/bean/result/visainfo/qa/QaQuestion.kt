/*
 * Holds one question read from JSON, with Gson mapping snake_case keys such as view_count onto
 * camelCase properties; QaQuestionAndAnswer nests it beside its answer list.
 */
package com.caltarel.bean.result.visainfo.qa

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * All parameters have defaults, so Kotlin also emits a no-argument constructor.
 */
class QaQuestion(
        @SerializedName("id")
        var qaQuestionId: Int = 0,
        @SerializedName("question")
        var question: String = "",
        @SerializedName("country")
        var country: String = "",
        @SerializedName("visa_country_id")
        var visaCountryId: Int = 0,
        @SerializedName("view_count")
        var viewCount: Int = 0,
        @SerializedName("watch_count")
        var watchCount: Int = 0,
        @SerializedName("answer_count")
        var answerCount: Int = 0,
        @SerializedName("national_flag_img") var nationalFlag: String = ""
) : Serializable {

    /**
     * Lists every constructor field except nationalFlag.
     */
    override fun toString(): String {
        return "QaQuestion(qaQuestionId=$qaQuestionId, question='$question', country='$country', visaCountryId=$visaCountryId, viewCount=$viewCount, watchCount=$watchCount, answerCount=$answerCount)"
    }
}

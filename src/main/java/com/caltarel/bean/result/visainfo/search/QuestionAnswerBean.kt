/*
 * Serializable Gson model of one question-and-answer entry, carrying its counts, related country
 * text, poster details and a visa country id; each field starts with a non-null default.
 */
package com.caltarel.bean.result.visainfo.search

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class QuestionAnswerBean : Serializable {

    /**
     * Stays 0 when the JSON has no "id".
     */
    @SerializedName("id")
    var id: Int = 0
    @SerializedName("question")
    var question: String = ""
    @SerializedName("answer")
    var answer: String = ""
    @SerializedName("collection_count")
    var collectionCount: Int = 0
    @SerializedName("share_count")
    var shareCount: Int = 0
    @SerializedName("country")
    var relatedCountry: String = ""
    @SerializedName("profile_picture")
    var profilePicture: String = ""
    @SerializedName("username")
    var username: String = ""
    @SerializedName("official")
    var official: Int = 0
    /**
     * Kept apart from relatedCountry, which holds country text rather than an id.
     */
    @SerializedName("visa_country_id")
    var visaCountryId: Int = 0

    /**
     * Prints eight fields and leaves out official and visaCountryId, so logged output shows
     * neither.
     */
    override fun toString(): String {
        return "QuestionAnswerBean(id=$id, question='$question', answer='$answer', collectionCount=$collectionCount, shareCount=$shareCount, relatedCountry='$relatedCountry', profilePicture='$profilePicture', username='$username')"
    }


}

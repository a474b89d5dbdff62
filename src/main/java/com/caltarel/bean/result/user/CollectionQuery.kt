/*
 * Maps the JSON "qa" array to a nullable list of QaQuestionAndAnswer, which stays null until it is
 * set or parsed.
 */
package com.caltarel.bean.result.user

import com.google.gson.annotations.SerializedName
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer

import java.io.Serializable

class CollectionQuery : Serializable {
    @SerializedName("qa")
    var collectionQaList: List<QaQuestionAndAnswer>? = null
}

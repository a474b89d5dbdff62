/*
 * Builds the request that adds a question: fillJson writes the question text, the description, the
 * chosen countries' visa ids and the labels into the JSON, and createObservable sends the base
 * class's buildRequestBody() result through addQaQuestion.
 */
package com.caltarel.http.protocol.faq

import com.caltarel.bean.result.visainfo.Country
import com.caltarel.bean.result.visainfo.qa.QaQuestionAdd
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject

class QaQuestionAddProtocol(
    private val question: String,
    private val description: String,
    private val visaCountryIdSet: List<Country>,
    private val label: List<String>
) : BaseProtocol2<QaQuestionAdd>() {

    companion object {}

    override fun fillJson(json: JSONObject) {
        json.put("question",question)
        json.put("description",description)
        val visaCountryIdSetArray = JSONArray()
        // Only each Country's visaCountryId is sent, in list order; an empty list still yields an
        // empty visa_country_id_set array.
        visaCountryIdSet.forEach {
            visaCountryIdSetArray.put(it.visaCountryId)
        }
        json.put("visa_country_id_set",visaCountryIdSetArray)
        val labelArray = JSONArray()
        // Labels are copied over as plain strings.
        label.forEach {
            labelArray.put(it)
        }
        json.put("label",labelArray)
    }

    override fun createObservable(): Observable<BaseResponse<QaQuestionAdd>> = ApiClient.getApiService().addQaQuestion(buildRequestBody())
}

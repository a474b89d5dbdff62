/*
 * Builds the query for a random question brief, sent through queryQaRandomQuestionBrief, with two
 * optional filters.
 */
package com.caltarel.http.protocol.faq

import com.caltarel.bean.result.visainfo.qa.Qa
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class QaRandomQuestionBriefQueryProtocol2(private val qaQuestionId : Int,
                                          private val visaCountryId : Int) : BaseProtocol2<Qa>() {
    companion object {}

    override fun fillJson(json: JSONObject) {
        // An id of zero or below counts as absent and its key is left out, so passing 0 for both
        // ids sends no filter at all.
        if(visaCountryId > 0) json.put("visa_country_id",visaCountryId)
        if(qaQuestionId > 0) json.put("qa_question_id", qaQuestionId)
    }
    override fun createObservable(): Observable<BaseResponse<Qa>> = ApiClient.getApiService().queryQaRandomQuestionBrief(buildRequestBody())
}

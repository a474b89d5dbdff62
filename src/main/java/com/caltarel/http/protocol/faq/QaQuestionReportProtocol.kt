/*
 * Builds the request that reports a question: fillJson writes the question id and the chosen
 * reasons' ids, and createObservable sends the built body through reportQaQuestion.
 */
package com.caltarel.http.protocol.faq

import com.caltarel.bean.result.visainfo.qa.QaQuestionReport
import com.caltarel.bean.result.visainfo.qa.ReportReason
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject

class QaQuestionReportProtocol(
    private val qaQuestionId: Int,
    private val reasonIdSet: List<ReportReason>
) : BaseProtocol2<QaQuestionReport>() {

    companion object {}

    override fun fillJson(json: JSONObject) {
        json.put("qa_question_id",qaQuestionId)
        val reasonIdSetArray = JSONArray()
        // Only each ReportReason's reasonId goes into reason_id_set, in list order; with no
        // reasons the array is empty but is still sent.
        reasonIdSet.forEach {
            reasonIdSetArray.put(it.reasonId)
        }
        json.put("reason_id_set",reasonIdSetArray)
    }

    override fun createObservable(): Observable<BaseResponse<QaQuestionReport>> = ApiClient.getApiService().reportQaQuestion(buildRequestBody())
}

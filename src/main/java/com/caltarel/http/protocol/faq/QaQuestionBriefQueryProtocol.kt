/*
 * Builds the paged query for question briefs: fillJson puts only the page number, and
 * createObservable sends the built body through queryUserQaQuestionBrief.
 */
package com.caltarel.http.protocol.faq

import com.caltarel.bean.result.visainfo.qa.Qa
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class QaQuestionBriefQueryProtocol(private val page: Int
) : BaseProtocol2<Qa>() {
    companion object {}

    override fun fillJson(json: JSONObject) {
        json.put("page",page)
    }

    override fun createObservable(): Observable<BaseResponse<Qa>> = ApiClient.getApiService().queryUserQaQuestionBrief(buildRequestBody())
}

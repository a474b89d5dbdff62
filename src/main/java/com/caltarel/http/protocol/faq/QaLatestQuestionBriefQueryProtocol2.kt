/*
 * Pages through the latest question briefs, optionally for one visa country, and sends the request
 * to queryQaLatestQuestionBrief. Unlike the hot-question query it has no defaults, so both values
 * must be passed.
 */
package com.caltarel.http.protocol.faq

import com.caltarel.bean.result.visainfo.qa.Qa
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * @描述 最新问答问题简述查询协议
 */
class QaLatestQuestionBriefQueryProtocol2 constructor(private var visaCountryId: Int, private var page: Int) : BaseProtocol2<Qa>() {
    override fun createObservable(): Observable<BaseResponse<Qa>> {
        return ApiClient.getApiService().queryQaLatestQuestionBrief(buildRequestBody())
    }

    companion object {}

    override fun fillJson(json: JSONObject) {
        // A page of 0 or less is rewritten to 1 in the field itself, so it stays 1 on later calls.
        // For example, page -3 sends page 1.
        if (page <= 0) {
            page = 1
        }
        json.put("page", page)
        if (visaCountryId > 0) {
            json.put("visa_country_id", visaCountryId)
        }
    }
}

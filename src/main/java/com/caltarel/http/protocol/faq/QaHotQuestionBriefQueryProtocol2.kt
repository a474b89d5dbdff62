/*
 * Pages through hot question briefs, optionally narrowed to one visa country, and sends the
 * request to queryQaHotQuestionBrief.
 */
package com.caltarel.http.protocol.faq

import com.caltarel.bean.result.visainfo.qa.Qa
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * @描述 热门问答问题简述查询协议
 */
class QaHotQuestionBriefQueryProtocol2(
        private var page: Int = 1,
        private var visaCountryId: Int = -1) : BaseProtocol2<Qa>() {

    companion object {}

    override fun fillJson(json: JSONObject) {
        // Only a positive id filters the results. With the default -1, or with 0, visa_country_id
        // is omitted, so QaHotQuestionBriefQueryProtocol2() sends just page 1.
        if (visaCountryId > 0) {
            json.put("visa_country_id", visaCountryId)
        }
        json.put("page", page)
    }

    override fun createObservable(): Observable<BaseResponse<Qa>> {
        return ApiClient.getApiService().queryQaHotQuestionBrief(buildRequestBody())
    }
}

/*
 * Builds one paged query for watched question briefs: fillJson puts the page number under "page",
 * and createObservable sends buildRequestBody's result to queryUserWatchedQaBrief, expecting a
 * BaseResponse wrapping Qa.
 */
package com.caltarel.bean.result.visainfo.qa

import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import org.json.JSONObject

/**
 * 问题列表信息协议
 */
class QaWatchedQuestionBriefQueryProtocol(private var page: Int) : BaseProtocol2<Qa>() {
    override fun fillJson(json: JSONObject) {
        json.put("page", page)
    }

    override fun createObservable(): Observable<BaseResponse<Qa>> {
        return ApiClient.getApiService().queryUserWatchedQaBrief(buildRequestBody())
    }

    companion object
}

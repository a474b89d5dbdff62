/*
 * Pages through brief entries from queryUserAnsweredQaBrief, returning a Qa. The page number is
 * written as "page" exactly as passed, with no lower bound applied, so 0 or negative values reach
 * the server.
 */
package com.caltarel.http.protocol.faq

import com.caltarel.bean.result.visainfo.qa.Qa
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * @描述 回答简述查询协议
 */
class QaAnswerBriefQueryProtocol constructor(private var page: Int) : BaseProtocol2<Qa>() {

    companion object {}

    override fun createObservable(): Observable<BaseResponse<Qa>> {
        return ApiClient.getApiService().queryUserAnsweredQaBrief(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put("page", page)
    }
}

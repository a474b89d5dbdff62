/*
 * Fetches the hot search keywords for questions and answers from queryQaHotKeyword. The request
 * has no parameters of its own, as fillJson leaves the JSON untouched.
 */
package com.caltarel.http.protocol.faq

import com.caltarel.bean.result.visainfo.QaHotKeywordQuery
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * @描述 热门搜索关键字查询协议
 */
class QaHotKeywordQueryProtocol : BaseProtocol2<QaHotKeywordQuery>() {
    override fun createObservable(): Observable<BaseResponse<QaHotKeywordQuery>> =
            ApiClient.getApiService().queryQaHotKeyword(buildRequestBody())

    override fun fillJson(json: JSONObject) {
    }
}

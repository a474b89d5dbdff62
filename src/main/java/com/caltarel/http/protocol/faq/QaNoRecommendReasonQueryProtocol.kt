/*
 * Fetches the Q&A not-recommend reasons from queryQaNoRecommendReasons. Unlike the other queries,
 * its result is a List<QaNoRecommendReasonItem>, and fillJson adds no fields.
 */
package com.caltarel.http.protocol.faq

import com.caltarel.bean.result.visainfo.qa.QaNoRecommendReasonItem
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * @描述 问答不推荐原因查询协议
 */
class QaNoRecommendReasonQueryProtocol : BaseProtocol2<List<QaNoRecommendReasonItem>>() {

    override fun createObservable(): Observable<BaseResponse<List<QaNoRecommendReasonItem>>> {
        return ApiClient.getApiService().queryQaNoRecommendReasons(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {

    }
}

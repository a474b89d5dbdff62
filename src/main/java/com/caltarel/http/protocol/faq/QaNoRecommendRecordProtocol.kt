/*
 * Records a not-recommend choice. The reason id passed to the constructor is written as
 * "reason_id", and the request goes to addQaNoRecommend. No other id is added here, so the body
 * names only the reason.
 */
package com.caltarel.http.protocol.faq

import com.caltarel.bean.result.visainfo.qa.QaNoRecommendRecord
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * @描述 问答不推荐原因记录协议
 */
class QaNoRecommendRecordProtocol constructor(private var reasonId: Int) : BaseProtocol2<QaNoRecommendRecord>() {
    companion object {}

    override fun createObservable(): Observable<BaseResponse<QaNoRecommendRecord>> {
        return ApiClient.getApiService().addQaNoRecommend(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put("reason_id", reasonId)
    }
}

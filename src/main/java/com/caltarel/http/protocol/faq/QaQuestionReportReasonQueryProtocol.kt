/*
 * Builds the query for the report reasons; it takes no parameters, so fillJson adds nothing and
 * createObservable sends the base body through queryQaReportReasons.
 */
package com.caltarel.http.protocol.faq

import com.caltarel.bean.result.visainfo.qa.ReportReasonQuery
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class QaQuestionReportReasonQueryProtocol : BaseProtocol2<ReportReasonQuery>() {

    override fun fillJson(json: JSONObject) {
    }

    override fun createObservable(): Observable<BaseResponse<ReportReasonQuery>> = ApiClient.getApiService().queryQaReportReasons(buildRequestBody())
}

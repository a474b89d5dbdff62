/*
 * Searches by keyword through the home-page Qa search endpoint, with optional paging, and emits a
 * Qa result.
 */
package com.caltarel.http.protocol.visa

import com.caltarel.bean.result.visainfo.qa.Qa
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class VisaHomepageQaSearchProtocol(
    private var keyword: String,
    private var page: Int
) : BaseProtocol2<Qa>() {
    override fun createObservable(): Observable<BaseResponse<Qa>> {
        return ApiClient.getApiService().searchVisaHomepageQa(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put("keyword", keyword)
        // Page is sent only when it is positive, so page 0 sends just the keyword.
        if (page > 0) json.put("page", page)
    }

    companion object
}

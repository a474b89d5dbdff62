/*
 * Fetches VisaHotKeyword data from the hot-keyword endpoint. It takes no arguments, so fillJson
 * leaves the JSON untouched and createObservable posts buildRequestBody() unchanged.
 */
package com.caltarel.http.protocol.visa

import com.caltarel.bean.result.visainfo.search.VisaHotKeyword
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class VisaHotKeywordQueryProtocol : BaseProtocol2<VisaHotKeyword>() {

    override fun createObservable(): Observable<BaseResponse<VisaHotKeyword>> {
        return ApiClient.getApiService().queryVisaHotKeyword(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        // ignored
    }

}

/*
 * Fetches VisaHotSearchCountry data from the hot-search-country endpoint. Like the hot-keyword
 * request it takes no arguments, so fillJson adds nothing before createObservable posts
 * buildRequestBody().
 */
package com.caltarel.http.protocol.visa

import com.caltarel.bean.result.visainfo.search.VisaHotSearchCountry
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class VisaHotSearchCountryProtocol : BaseProtocol2<VisaHotSearchCountry>() {
    override fun createObservable(): Observable<BaseResponse<VisaHotSearchCountry>> {
        return ApiClient.getApiService().queryVisaHotSearchCountry(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        // ignored
    }
}

/*
 * Fetches brief country listings for one continent by sending continent_id to the country-brief
 * endpoint.
 */
package com.caltarel.http.protocol.visa

import com.caltarel.bean.result.visainfo.VisaContinentCountryBriefQuery
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class VisaContinentCountryBriefQueryProtocol(private val continentId: Int) : BaseProtocol2<VisaContinentCountryBriefQuery>() {

    override fun createObservable(): Observable<BaseResponse<VisaContinentCountryBriefQuery>> {
        return ApiClient.getApiService().queryVisaCountryBrief(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        // continentId is fixed at construction and written without a check, so each instance
        // always queries the same continent and sends 0 if it was given 0.
        json.put("continent_id", continentId)
    }

    companion object
}

/*
 * Records a searched visa country by sending its id as visa_country_id; the response type is Any,
 * so callers get no typed result data beyond the base response.
 */
package com.caltarel.http.protocol.visa

import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * 记录常搜签证
 *
 */
class VisaRecordSearchCountryProtocol(private var visaCountryId: Int) : BaseProtocol2<Any>() {

    override fun fillJson(json: JSONObject) {
        json.put("visa_country_id", visaCountryId)
    }

    override fun createObservable(): Observable<BaseResponse<Any>> {
        return ApiClient.getApiService().recordVisaHotSearchCountry(buildRequestBody())
    }


    companion object {
    }
}

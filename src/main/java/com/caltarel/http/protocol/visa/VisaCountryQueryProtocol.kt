/*
 * Loads the details of one visa country by sending visa_country_id to the country endpoint and
 * emitting a Country result.
 */
package com.caltarel.http.protocol.visa

import com.caltarel.bean.result.visainfo.Country
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * visaCountryId is a var, but nothing here reassigns it, so the value passed in is the one that is
 * sent.
 */
class VisaCountryQueryProtocol(private var visaCountryId: Int) : BaseProtocol2<Country>() {
    override fun fillJson(json: JSONObject) {
        json.put("visa_country_id", visaCountryId)
    }

    override fun createObservable(): Observable<BaseResponse<Country>> {
        return ApiClient.getApiService().queryVisaCountry(buildRequestBody())
    }

    companion object
}

/*
 * Queries the visa form data of a country, combining caller-supplied Gson arguments with an
 * optional visa_country_id, and reuses the SpecialVisaQuery result type.
 */
package com.caltarel.http.protocol.visa

import com.google.gson.JsonObject
import com.caltarel.bean.result.visainfo.SpecialVisaQuery
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class VisaFormCountryQueryProtocol(
    private val args: JsonObject,
    private var visaCountryId: Int
) : BaseProtocol2<SpecialVisaQuery>() {
    override fun fillJson(json: JSONObject) {
        json.put("args", JSONObject(args.toString()))
        // Only positive ids are sent: 12 adds visa_country_id 12, while 0 or -1 leaves the body
        // with just "args".
        if (visaCountryId > 0) json.put("visa_country_id", visaCountryId)
    }

    override fun createObservable(): Observable<BaseResponse<SpecialVisaQuery>> {
        return ApiClient.getApiService().queryVisaCountryForm(buildRequestBody())
    }

    companion object
}

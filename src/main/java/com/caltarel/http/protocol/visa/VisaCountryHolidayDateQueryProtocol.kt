/*
 * Fetches the holiday dates of one visa country by posting visa_country_id to the holiday-date
 * endpoint and emitting the wrapped VisaCountryHolidayDateQuery result.
 */
package com.caltarel.http.protocol.visa

import com.caltarel.bean.result.user.VisaCountryHolidayDateQuery
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class VisaCountryHolidayDateQueryProtocol(private val visaCountryId: Int) : BaseProtocol2<VisaCountryHolidayDateQuery>() {

    override fun createObservable(): Observable<BaseResponse<VisaCountryHolidayDateQuery>> {
        return ApiClient.getApiService().queryVisaCountryHolidayDate(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        // The id is sent even when it is 0. No key is skipped here.
        json.put("visa_country_id", visaCountryId)
    }

    companion object
}

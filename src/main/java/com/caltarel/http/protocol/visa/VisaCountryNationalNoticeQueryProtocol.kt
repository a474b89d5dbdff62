/*
 * Retrieves notices for a country together with a province code, posting both province_code and
 * country_id to the notices endpoint.
 */
package com.caltarel.http.protocol.visa

import com.caltarel.bean.result.visainfo.NotionalNotices
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class VisaCountryNationalNoticeQueryProtocol(private val provinceCode: Int, private val countryId: Int) : BaseProtocol2<NotionalNotices>() {

    override fun createObservable(): Observable<BaseResponse<NotionalNotices>> {
        return ApiClient.getApiService().queryNotices(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        // Both keys are always written, unlike the search protocols, which drop a province_code
        // that is not positive.
        json.put("province_code", provinceCode)
        json.put("country_id", countryId)
    }

    companion object
}

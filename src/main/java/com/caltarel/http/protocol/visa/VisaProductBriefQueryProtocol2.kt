/*
 * Builds the visa product brief query: fillJson puts the country id and, when positive, the
 * province code into the JSON it is given, and createObservable passes the body from
 * buildRequestBody to the API service's brief query.
 */
package com.caltarel.http.protocol.visa

import com.caltarel.bean.result.visainfo.VisaProductBriefQuery
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * 签证产品简要信息查询协议
 *
 */
class VisaProductBriefQueryProtocol2(private var visaCountryId: Int, private var provinceCode: Int) :
    BaseProtocol2<VisaProductBriefQuery>() {
    companion object {
        private val TAG = VisaProductBriefQueryProtocol2::class.java.simpleName
    }

    override fun fillJson(json: JSONObject) {
        json.put("visa_country_id", visaCountryId)
        // A province code of zero or below leaves the key out, so a code of 0 sends only
        // visa_country_id.
        if (provinceCode > 0) {
            json.put("province_code", provinceCode)
        }
    }

    override fun createObservable(): Observable<BaseResponse<VisaProductBriefQuery>> {
        return ApiClient.getApiService().queryVisaProductClassifyBrief(buildRequestBody())
    }


}

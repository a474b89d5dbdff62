/*
 * Builds the visa strategy brief query: fillJson writes the country id and, only when positive,
 * the province code, and createObservable passes the body from buildRequestBody to the API
 * service's strategy query.
 */
package com.caltarel.http.protocol.visa

import com.caltarel.bean.result.visainfo.visastrategy.VisaStrategyBriefQuery
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * 签证攻略查询协议
 *
 */
class VisaStrategyBriefQueryProtocol2(private var visaCountryId: Int, private var provinceCode: Int) :
    BaseProtocol2<VisaStrategyBriefQuery>() {

    override fun fillJson(json: JSONObject) {
        json.put("visa_country_id", visaCountryId)
        // A province code of 0 or below is not sent.
        if (provinceCode > 0) {
            json.put("province_code", provinceCode)
        }
    }

    override fun createObservable(): Observable<BaseResponse<VisaStrategyBriefQuery>> {
        return ApiClient.getApiService().queryVisaStrategyBrief(buildRequestBody())
    }

    companion object {
    }
}

/*
 * Fetches the visa countries grouped by continent from queryContinentCountry. fillJson adds
 * nothing, so whatever buildRequestBody() produces is sent without any fields of this request's
 * own.
 */
package com.caltarel.http.protocol.faq

import com.caltarel.bean.result.visainfo.ContinentVisaCountryQuery
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * @描述 大洲签证国获取协议
 */
class ContinentVisaCountryQueryProtocol : BaseProtocol2<ContinentVisaCountryQuery>() {

    override fun createObservable(): Observable<BaseResponse<ContinentVisaCountryQuery>> {
        return ApiClient.getApiService().queryContinentCountry(buildRequestBody())
    }
    override fun fillJson(json: JSONObject) {

    }
}

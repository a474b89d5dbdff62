/*
 * Uses the same empty request and ContinentVisaCountryQuery result type as
 * ContinentVisaCountryQueryProtocol, but sends it to queryContinentCountryAlt. Because fillJson
 * writes no fields, only the endpoint tells the two apart.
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
class ContinentVisaCountryQueryV3Protocol : BaseProtocol2<ContinentVisaCountryQuery>() {

    override fun createObservable(): Observable<BaseResponse<ContinentVisaCountryQuery>> {
        return ApiClient.getApiService().queryContinentCountryAlt(buildRequestBody())
    }
    override fun fillJson(json: JSONObject) {

    }
}

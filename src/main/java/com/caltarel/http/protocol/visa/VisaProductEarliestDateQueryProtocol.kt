/*
 * Sends one visa product id to the earliest-departure-date query: fillJson writes visa_product_id,
 * and createObservable passes the body from buildRequestBody to the API service.
 */
package com.caltarel.http.protocol.visa

import com.caltarel.bean.result.user.VisaProductEarliestDate
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * 签证产品最早日期查询协议
 *
 */
class VisaProductEarliestDateQueryProtocol(private var visaProductId: Int = 0) :
    BaseProtocol2<VisaProductEarliestDate>() {

    /**
     * The id is always written, including the default 0 when the constructor gets no argument.
     */
    override fun fillJson(json: JSONObject) {
        json.put("visa_product_id", visaProductId)

    }

    override fun createObservable(): Observable<BaseResponse<VisaProductEarliestDate>> {
        return ApiClient.getApiService().queryVisaProductEarliestDepartDate(buildRequestBody())
    }

    companion object {
    }
}

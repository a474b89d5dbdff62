/*
 * Queries the details of one visa product: fillJson writes the given id as visa_product_id with no
 * optional fields, and createObservable sends the body from buildRequestBody to the API service's
 * product query.
 */
package com.caltarel.http.protocol.visa

import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * 签证product详细信息查询体
 *
 */
class VisaProductIdQueryProtocol2(private val visaProductId: Int) : BaseProtocol2<VisaProduct>() {
    companion object {
    }

    override fun createObservable(): Observable<BaseResponse<VisaProduct>> {
        return ApiClient.getApiService().queryVisaProduct(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put("visa_product_id", visaProductId)
    }
}

/*
 * Queries order information for one visa product via queryVisaProductOrder and returns a
 * VisaProductOrderQuery.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.order.VisaProductOrderQuery
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class VisaProductOrderQueryProtocol(private val visaProductId: Int) :
    BaseProtocol2<VisaProductOrderQuery>() {
  override fun createObservable(): Observable<BaseResponse<VisaProductOrderQuery>> {
    return ApiClient.getApiService().queryVisaProductOrder(buildRequestBody())
    }
  /**
   * The constructor id is the only field, sent as visa_product_id. Because the property is
   * immutable, an instance always queries the same product.
   */
  override fun fillJson(json: JSONObject) {
    json.put("visa_product_id", visaProductId)
    }

}

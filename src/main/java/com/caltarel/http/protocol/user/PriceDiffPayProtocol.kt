/*
 * Builds the price-difference payment call, whose observable comes from the API service's
 * payPriceDiff with the inherited request body.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.pay.PriceDiffPay
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class PriceDiffPayProtocol(private var id: Int, private var paymentType: Int) : BaseProtocol2<PriceDiffPay>() {
  companion object {}
  override fun createObservable(): Observable<BaseResponse<PriceDiffPay>> {
    return ApiClient.getApiService().payPriceDiff(buildRequestBody())
  }

  /**
   * Writes both constructor values unchanged under the keys id and payment_type, with no range
   * check on either.
   */
  override fun fillJson(json: JSONObject) {
    json.put("id", id)
    json.put("payment_type", paymentType)
  }
}

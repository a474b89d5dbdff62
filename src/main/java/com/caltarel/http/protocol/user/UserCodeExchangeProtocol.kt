/*
 * Exchanges a code through exchangeUserCode, filling the body from a UserCodeExchangeParam.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.param.UserCodeExchangeParam
import com.caltarel.bean.result.user.applicant.UserCodeExchange
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class UserCodeExchangeProtocol(private val param: UserCodeExchangeParam) :
  BaseProtocol2<UserCodeExchange>() {
  override fun createObservable(): Observable<BaseResponse<UserCodeExchange>> {
    return ApiClient.getApiService().exchangeUserCode(buildRequestBody())
  }

  override fun fillJson(json: JSONObject) {
    // The code is always sent. user_order_id is added only for positive ids, so 0 or a negative
    // value leaves the key out; for example, an id of 0 sends only code.
    json.put("code", param.code)
    if (param.userOrderId > 0) {
      json.put("user_order_id", param.userOrderId)
    }
  }

  companion object
}

/*
 * Queries the user's balance through queryUserBalance on the API service; this class adds no
 * fields to the request body.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.applicant.UserBalanceQuery
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class UserBalanceQueryProtocol : BaseProtocol2<UserBalanceQuery>(){
  override fun createObservable(): Observable<BaseResponse<UserBalanceQuery>> {
    return ApiClient.getApiService().queryUserBalance(buildRequestBody())
  }

  /**
   * Adds nothing, because the call takes no caller-supplied values.
   */
  override fun fillJson(json: JSONObject) {
  }
}

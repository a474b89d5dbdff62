/*
 * Queries user info through queryUserInfo and has a no-argument constructor.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.UserInfoQuery
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class UserInfoQueryProtocol2() : BaseProtocol2<UserInfoQuery>(){
  override fun createObservable(): Observable<BaseResponse<UserInfoQuery>> {
    return ApiClient.getApiService().queryUserInfo(buildRequestBody())
  }
  /**
   * Contributes no fields, so the request carries no caller data from this class.
   */
  override fun fillJson(json: JSONObject) {
  }
}

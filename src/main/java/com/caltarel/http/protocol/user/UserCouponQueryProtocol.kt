/*
 * Fetches the user's coupon summary from queryUserCouponBrief and expects a UserCouponQuery
 * result.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.UserCouponQuery
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class UserCouponQueryProtocol : BaseProtocol2<UserCouponQuery>() {

  override fun createObservable(): Observable<BaseResponse<UserCouponQuery>> {
    return ApiClient.getApiService().queryUserCouponBrief(buildRequestBody())
  }

  /**
   * No fields are added, so the body holds only what the base class puts in.
   */
  override fun fillJson(json: JSONObject) {
  }
}

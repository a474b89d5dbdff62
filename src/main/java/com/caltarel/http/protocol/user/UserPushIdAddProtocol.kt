/*
 * Uploads a push registration id via addUserPushId. The id is read from a UserPushIdAddParam, and
 * the result comes back as UserPushIdAdd.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.param.UserPushIdAddParam
import com.caltarel.bean.result.push.UserPushIdAdd
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * 上传推送ID的请求
 */
class UserPushIdAddProtocol(private val mUserPushIdAddParam: UserPushIdAddParam) : BaseProtocol2<UserPushIdAdd>() {

  companion object {}

  /**
   * Sends registrationId under the key registration_id as its only field, passing the value
   * through without checks.
   */
  override fun fillJson(json: JSONObject) {
    json.put("registration_id", mUserPushIdAddParam.registrationId)
  }

  override fun createObservable(): Observable<BaseResponse<UserPushIdAdd>> {
    return ApiClient.getApiService().addUserPushId(buildRequestBody())
  }

}

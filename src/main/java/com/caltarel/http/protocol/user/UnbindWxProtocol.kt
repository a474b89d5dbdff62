/*
 * Asks for the user's WeChat binding to be removed via unbindUserWx, sending no fields of its own;
 * the response payload is typed Any.
 */
package com.caltarel.http.protocol.user

import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * 解除绑定微信号的请求
 */
class UnbindWxProtocol : BaseProtocol2<Any>() {
  override fun createObservable(): Observable<BaseResponse<Any>> {
    return ApiClient.getApiService().unbindUserWx(buildRequestBody())
  }

  override fun fillJson(json: JSONObject) {
  }
}

/*
 * Queries sidebar data through the API service's querySidebar, sending a body with no fields of
 * its own.
 */
package com.caltarel.http.protocol.user

import android.content.Context
import com.caltarel.bean.event.Sidebar
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class SidebarDataQueryProtocol(context: Context) : BaseProtocol2<Sidebar>() {
  override fun createObservable(): Observable<BaseResponse<Sidebar>> {
    return ApiClient.getApiService()
        .querySidebar(buildRequestBody())
  }
  /**
   * Adds no fields, so the body carries only whatever the base class supplies.
   */
  override fun fillJson(json: JSONObject) {
  }
}

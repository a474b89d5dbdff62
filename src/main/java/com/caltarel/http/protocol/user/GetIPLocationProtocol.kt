/*
 * Requests an IP location from the API service and returns the response typed as IpLocation.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.IpLocation
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import org.json.JSONObject

class GetIPLocationProtocol : BaseProtocol2<IpLocation>() {

    override fun createObservable(): Observable<BaseResponse<IpLocation>> {
        return ApiClient.getApiService()
            .getIPLocation(buildRequestBody())
    }

    /**
     * No fields are added here, so this request has no parameters of its own.
     */
    override fun fillJson(json: JSONObject) {
    }

}

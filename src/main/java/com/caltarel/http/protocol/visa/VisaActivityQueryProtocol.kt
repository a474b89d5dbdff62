/*
 * Queries visa activity data by wrapping caller-supplied Gson arguments into the org.json body
 * that goes to the activity endpoint.
 */
package com.caltarel.http.protocol.visa

import com.google.gson.JsonObject
import com.caltarel.bean.result.visainfo.VisaActivityQuery
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class VisaActivityQueryProtocol(private val args: JsonObject) : BaseProtocol2<VisaActivityQuery>() {

    override fun createObservable(): Observable<BaseResponse<VisaActivityQuery>> {
        return ApiClient.getApiService().queryVisaActivity(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        // Gson and org.json objects do not mix, so args is serialized to text and parsed again,
        // then nested under the "args" key.
        json.put("args", JSONObject(args.toString()))
    }

    companion object
}

/*
 * Asks the server to email a visa product: fillJson copies the email, product id and identity ids
 * from the share param into the request, and createObservable posts the body from buildRequestBody
 * to the API service's email-sending call.
 */
package com.caltarel.http.protocol.visa

import com.caltarel.bean.param.VisaProductShareParam
import com.caltarel.bean.result.visainfo.VisaProductShare
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject

class VisaProductShareProtocol(private val mVisaProductShareParam: VisaProductShareParam) :
    BaseProtocol2<VisaProductShare>() {
    companion object {
    }

    override fun createObservable(): Observable<BaseResponse<VisaProductShare>> {
        return ApiClient.getApiService().sendVisaProductEmails(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put("email", mVisaProductShareParam.email)
        json.put("visa_product_id", mVisaProductShareParam.visaProductId)
        // The identity ids are wrapped in a JSONArray so they go out as a JSON array under
        // identity_set.
        json.put("identity_set", JSONArray(mVisaProductShareParam.identityIds))
    }
}

/*
 * Loads home-page data as VisaHomePagerV3 and takes no parameters, so fillJson adds no fields and
 * createObservable posts buildRequestBody() as it is.
 */
package com.caltarel.http.protocol.visa

import com.caltarel.bean.result.visainfo.VisaHomePagerV3
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class VisaHomePageV3Protocol : BaseProtocol2<VisaHomePagerV3>() {
    override fun createObservable(): Observable<BaseResponse<VisaHomePagerV3>> {
        return ApiClient.getApiService().queryVisaHomepageV3(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {}
}

/*
 * Queries special visa data for a visa type, optionally narrowed by a visa strategy, and emits a
 * SpecialVisaQuery response.
 */
package com.caltarel.http.protocol.visa

import com.caltarel.bean.result.visainfo.SpecialVisaQuery
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class SpecialVisaQueryProtocol(private var visaTypeId: Int, private var visaStrategyId: Int) : BaseProtocol2<SpecialVisaQuery>() {
    override fun createObservable(): Observable<BaseResponse<SpecialVisaQuery>> {
        return ApiClient.getApiService().querySpecialVisa(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        // A strategy id of 0 leaves the key out, so type 3 with strategy 0 yields
        // {"visa_type_id":3}. Any non-zero id, including a negative one, is still sent.
        if (visaStrategyId != 0) {
            json.put("visa_strategy_id", visaStrategyId)
        }
        json.put("visa_type_id", visaTypeId)
    }

    companion object
}

/*
 * Loads the insurance product tied to one order through loadSingleInsurance, and it forwards the
 * given Context to the BaseProtocol2 constructor.
 */
package com.caltarel.http.protocol.user

import android.content.Context
import com.caltarel.bean.result.insurance.SingleLoadProductInsurance
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class OrderInsuranceProtocol(
        context: Context,
        private val userOrderId: Int
) : BaseProtocol2<SingleLoadProductInsurance>(context) {
    override fun createObservable(): Observable<BaseResponse<SingleLoadProductInsurance>> {
        return ApiClient.getApiService().loadSingleInsurance(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        // The id is written with no range check, so negative ids are sent too.
        json.put(BaseOrderInterface.userOrderIdKey, userOrderId)
    }
}

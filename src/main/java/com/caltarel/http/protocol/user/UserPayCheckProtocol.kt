/*
 * Builds the request that checks a user payment for one order and applicant: fillJson writes the
 * three constructor values into the JSON body, and createObservable sends the body built from it
 * to the userPayCheck endpoint.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.pay.UserPayCheckResult
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONException
import org.json.JSONObject

/**
 * des:用户支付操作验证接口
 */
class UserPayCheckProtocol(private val orderId: Int, private val applicantId: Int, private val checkArgsPayLable: String)
    : BaseProtocol2<UserPayCheckResult>() {

    @Throws(JSONException::class)
    override fun fillJson(json: JSONObject) {
        // The keys order_id, id and pay_lable are the field names the request carries, so they
        // must stay spelled as they are.
        json.put("order_id", orderId)
        json.put("id", applicantId)
        json.put("pay_lable", checkArgsPayLable)
    }

    override fun createObservable(): Observable<BaseResponse<UserPayCheckResult>> {
        return ApiClient.getApiService().userPayCheck(buildRequestBody())
    }
}

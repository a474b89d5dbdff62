/*
 * Records a shipping entry for an order through addOrderSupplierExpress. fillJson copies the
 * carrier name, order id and tracking number from the OrderExpressAddParam into the request JSON.
 * It adds the applicant id only when one is set.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.param.OrderExpressAddParam
import com.caltarel.bean.result.user.OrderExpressAdd
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class OrderExpressAddProtocol(
        private val expressAddParam: OrderExpressAddParam
) : BaseProtocol2<OrderExpressAdd>() {
    companion object {
        private const val EXPRESS_NAME_KEY = "express_name"
        private const val TRACKING_NUMBER_KEY = "tracking_number"
        private const val ORDER_APPLICANT_ID_KEY = "order_applicant_id"
    }

    override fun createObservable(): Observable<BaseResponse<OrderExpressAdd>> {
        return ApiClient.getApiService().addOrderSupplierExpress(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put(EXPRESS_NAME_KEY, expressAddParam.expressName)
        json.put(BaseOrderInterface.userOrderIdKey, expressAddParam.userOrderId)
        json.put(TRACKING_NUMBER_KEY, expressAddParam.trackingNumber)
        // Zero counts as no applicant, so an orderApplicantId of 0 leaves out the
        // order_applicant_id key, while any other value, including a negative one, is sent.
        if (expressAddParam.orderApplicantId != 0) {
            json.put(ORDER_APPLICANT_ID_KEY, expressAddParam.orderApplicantId)
        }
    }
}

/*
 * Changes the start date and length of an order's insurance. The caller packs the order id, new
 * start date, days covered and payment type into InsuranceDateChangeParam. fillJson writes these
 * into the request, and createObservable sends buildRequestBody() through the ApiService
 * changeInsuranceDate call.
 */
package com.caltarel.http.protocol.user.insurance

import com.caltarel.bean.result.user.pay.InsuranceDateChange
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import com.caltarel.http.protocol.user.BaseOrderInterface
import io.reactivex.Observable
import org.json.JSONObject

/**
 * 变更投保时间
 */
class InsuranceDateChangeProtocol(mInsuranceDateChangeParam: InsuranceDateChangeParam) : BaseProtocol2<InsuranceDateChange>() {

    override fun createObservable(): Observable<BaseResponse<InsuranceDateChange>> = ApiClient.getApiService().changeInsuranceDate(buildRequestBody())

    override fun fillJson(json: JSONObject) {
        json.put(BaseOrderInterface.userOrderIdKey, param.userOrderId)
        json.put(START_DATE, param.startDate)
        json.put(PROTECT_DAYS, param.protectDays)
        // 支付方式为负数时不传
        if (param.paymentType >= 0) {
            json.put(PAYMENT_TYPE, param.paymentType)
        }
    }

    private val param: InsuranceDateChangeParam = mInsuranceDateChangeParam

    companion object {

        //参数
        private const val START_DATE = "start_date" // 保险起期
        private const val PROTECT_DAYS = "protect_days" // 投保天数
        private const val PAYMENT_TYPE = "payment_type" // 支付方式

    }

    /**
     * startDate is sent as the exact string it holds; nothing here parses or formats it.
     */
    class InsuranceDateChangeParam(
            val userOrderId: Int,
            val startDate: String,
            val protectDays: Int,
            val paymentType: Int
    )
}

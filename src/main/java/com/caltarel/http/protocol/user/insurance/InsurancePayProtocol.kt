/*
 * Pays for an order's insurance. InsurancePayParam carries the order id, case code, start date,
 * days covered, payment type and one more flag. fillJson writes the order id, case code, start
 * date, days and payment type, and createObservable sends buildRequestBody() through the
 * ApiService payInsurance call, typed as InsurancePay.
 */
package com.caltarel.http.protocol.user.insurance

import com.caltarel.bean.result.user.pay.InsurancePay
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

class InsurancePayProtocol(param: InsurancePayParam) : BaseProtocol2<InsurancePay>() {

    override fun fillJson(json: JSONObject) {
        // param is declared nullable, so this block runs only while it is non-null; if it were
        // null, no fields would be written at all.
        param?.run {
            json.put(USER_ORDER_ID, userOrderId)
            json.put(CASE_CODE, caseCode)
            // effectiveDate goes out under the "start_date" key.
            json.put(START_DATE, effectiveDate)
            json.put(PROTECT_DAYS, protectDays)
            json.put(PAYMENT_TYPE, paymentType)
        }
    }

    override fun createObservable(): Observable<BaseResponse<InsurancePay>> = ApiClient.getApiService().payInsurance(buildRequestBody())

    private var param: InsurancePayParam? = param

    class InsurancePayParam(
            val userOrderId: Int,
            val caseCode: String,
            val effectiveDate: String,
            val protectDays: Int,
            private val extraFlag: Int,
            val paymentType: Int
    )

    companion object {
        //请求字段
        private const val USER_ORDER_ID = "user_order_id"//用户订单id
        private const val CASE_CODE = "case_code"//险种组合编码
        private const val START_DATE = "start_date"//投保日期
        private const val PROTECT_DAYS = "protect_days"//投保天数
        private const val PAYMENT_TYPE = "payment_type"//支付方式
    }
}

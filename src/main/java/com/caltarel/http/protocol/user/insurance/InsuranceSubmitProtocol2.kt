/*
 * Saves the insurance choices for an order. InsuranceSubmitParam carries the order id, case code,
 * start date, days covered and a start-date flag. fillJson always writes the order id, case code
 * and days, and createObservable sends buildRequestBody() through the ApiService submitInsurance
 * call, typed as OrderInsurance.
 */
package com.caltarel.http.protocol.user.insurance

import com.caltarel.bean.result.insurance.OrderInsurance
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import com.caltarel.http.protocol.user.BaseOrderInterface
import io.reactivex.Observable
import org.json.JSONObject

/**
 * 保存保险信息
 */
class InsuranceSubmitProtocol2(insuranceSubmitParam: InsuranceSubmitProtocol2.InsuranceSubmitParam) : BaseProtocol2<OrderInsurance>() {
    /**
     * Held as a var, but only read inside fillJson.
     */
    private var param: InsuranceSubmitParam = insuranceSubmitParam

    override fun createObservable(): Observable<BaseResponse<OrderInsurance>> = ApiClient.getApiService().submitInsurance(buildRequestBody())

    override fun fillJson(json: JSONObject) {
        json.put(BaseOrderInterface.userOrderIdKey, param.userOrderId)
        json.put(CASE_CODE, param.caseCode)
        // needsStartDate acts as a switch: with 1, effectiveDate is sent as "start_date". With 0,
        // 2 or any other value the key is left out and effectiveDate is ignored.
        if (param.needsStartDate == 1) {
            json.put(START_DATE, param.effectiveDate)
        }

        json.put(PROTECT_DAYS, param.protectDays)
    }

    companion object {

        //参数
        private const val CASE_CODE = "case_code"//投保险种组合
        private const val START_DATE = "start_date"//投保起始日期
        private const val PROTECT_DAYS = "protect_days"//投保天数

    }

    class InsuranceSubmitParam(
            val userOrderId: Int,
            val caseCode: String,
            val effectiveDate: String,
            val protectDays: Int,
            val needsStartDate: Int
    )
}

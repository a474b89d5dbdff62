/*
 * Sends the ApiService tryInsurance request for an order, typed as InsuranceTry. It builds the
 * same fields as the submit request and applies the same start-date rule, so for equal parameters
 * the two bodies match.
 */
package com.caltarel.http.protocol.user.insurance

import com.caltarel.bean.result.insurance.InsuranceTry
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import com.caltarel.http.protocol.user.BaseOrderInterface
import io.reactivex.Observable
import org.json.JSONObject

class InsuranceTryProtocol2(mInsuranceTryParam: InsuranceTryParam) : BaseProtocol2<InsuranceTry>() {
    private var param: InsuranceTryParam = mInsuranceTryParam

    override fun createObservable(): Observable<BaseResponse<InsuranceTry>> = ApiClient.getApiService().tryInsurance(buildRequestBody())

    override fun fillJson(json: JSONObject) {
        json.put(BaseOrderInterface.userOrderIdKey, param.userOrderId)
        json.put(CASE_CODE, param.caseCode)

        // Only needsStartDate == 1 adds "start_date"; with the flag at 0 the body holds just the
        // user order id, case_code and protect_days.
        if (param.needsStartDate == 1) {
            json.put(START_DATE, param.effectiveDate)
        }

        json.put(PROTECT_DAYS, param.protectDays)
    }

    companion object {

        private const val CASE_CODE = "case_code"//投保险种组合
        private const val START_DATE = "start_date"//最新投保起期
        private const val PROTECT_DAYS = "protect_days"//投保天数

    }

    /**
     * This has the same fields as InsuranceSubmitParam but is a separate type, so a value built
     * for the submit request must be copied field by field to reuse it here.
     */
    class InsuranceTryParam(
            val userOrderId: Int,
            val caseCode: String,
            val effectiveDate: String,
            val protectDays: Int,
            val needsStartDate: Int
    )
}

/*
 * Cancels insurance for a set of order applicants by sending their ids as one JSON array through
 * the ApiService cancelInsurance call. Unlike the other requests here, it passes
 * BaseApplication.appContext to the BaseProtocol2 constructor.
 */
package com.caltarel.http.protocol.user.insurance

import com.caltarel.base.BaseApplication
import com.caltarel.bean.result.insurance.InsuranceCancel
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject

/**
 * 取消投保
 */
class InsuranceCancelProtocol(mOrderApplicantIds: ArrayList<Applicant>) : BaseProtocol2<InsuranceCancel>(BaseApplication.appContext){

    private val applicants: ArrayList<Applicant> = mOrderApplicantIds

    companion object {
        private const val ORDER_APPLICANT_IDS = "order_applicant_ids"//用户订单申请人ids
    }

    override fun createObservable(): Observable<BaseResponse<InsuranceCancel>> = ApiClient.getApiService().cancelInsurance(buildRequestBody())

    override fun fillJson(json: JSONObject) {
        // Each Applicant adds its orderApplicantId in list order. For applicants with ids 5 and 9
        // the body holds "order_applicant_ids": [5, 9], and an empty list sends an empty array.
        // array names the outer JSONArray because inside map, it is the Applicant.
        json.put(ORDER_APPLICANT_IDS, JSONArray().also {
            val array = it
            applicants.map { array.put(it.orderApplicantId) }
        })
    }

}

/*
 * Builds the request that submits a visa cancellation for one applicant of an order.
 * createObservable passes the base class's buildRequestBody() to submitApplicantCancelVisa on the
 * shared API service, and fillJson writes the applicant's order-applicant id and the order id.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.applicant.ApplicantCancelVisaSubmitBean
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import org.json.JSONObject

class ApplicantCancelVisaSubmitProtocol(mUserOrder: UserOrder, mApplicant: Applicant) : BaseProtocol2<ApplicantCancelVisaSubmitBean>() {
    /**
     * Only userOrderId and orderApplicantId are read from these objects, when fillJson runs, so
     * the values they hold at that moment are what is sent.
     */
    private val userOrder: UserOrder = mUserOrder
    private val applicant: Applicant = mApplicant


    override fun createObservable(): Observable<BaseResponse<ApplicantCancelVisaSubmitBean>> {
        return ApiClient.getApiService().submitApplicantCancelVisa(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put(BaseOrderInterface.orderApplicantIdKey, applicant.orderApplicantId)
        json.put(BaseOrderInterface.userOrderIdKey, userOrder.userOrderId)
    }
}

/*
 * Builds the request that submits an applicant's interview rejection and returns
 * ApplicantInterviewRejectElecSubmit. fillJson writes only the order-applicant id and the user
 * order id, taken from the given Applicant and UserOrder, and createObservable sends
 * buildRequestBody() through submitApplicantInterviewReject.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.applicant.ApplicantInterviewRejectElecSubmit
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import org.json.JSONObject

class ApplicantInterviewRejectElecSubmitProtocol(mUserOrder: UserOrder, mApplicant: Applicant) : BaseProtocol2<ApplicantInterviewRejectElecSubmit>() {
    /**
     * One id is read from each object and both are sent together, so the caller must pass an
     * applicant that belongs to this order.
     */
    private val userOrder: UserOrder = mUserOrder
    private val applicant: Applicant = mApplicant


    override fun createObservable(): Observable<BaseResponse<ApplicantInterviewRejectElecSubmit>> {
        return ApiClient.getApiService().submitApplicantInterviewReject(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put(BaseOrderInterface.orderApplicantIdKey, applicant.orderApplicantId)
        json.put(BaseOrderInterface.userOrderIdKey, userOrder.userOrderId)
    }
}

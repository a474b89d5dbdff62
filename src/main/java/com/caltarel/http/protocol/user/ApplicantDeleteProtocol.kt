/*
 * Builds the request that deletes one applicant from a user order. createObservable sends the base
 * class's buildRequestBody() through deleteApplicant, and fillJson puts the order id and the
 * order-applicant id under the shared BaseOrderInterface keys.
 */
package com.caltarel.http.protocol.user

import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.applicant.ApplicantDelete
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import org.json.JSONObject

class ApplicantDeleteProtocol(mUserOrder: UserOrder, mApplicant: Applicant) : BaseProtocol2<ApplicantDelete>() {
    private val userOrder: UserOrder = mUserOrder
    private val applicant: Applicant = mApplicant


    override fun createObservable(): Observable<BaseResponse<ApplicantDelete>> {
        return ApiClient.getApiService().deleteApplicant(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        // The two keys are distinct, so the order of these puts has no effect on which fields are
        // sent.
        json.put(BaseOrderInterface.userOrderIdKey, userOrder.userOrderId)
        json.put(BaseOrderInterface.orderApplicantIdKey, applicant.orderApplicantId)
    }
}

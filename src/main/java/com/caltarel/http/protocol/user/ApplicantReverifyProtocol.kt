/*
 * Builds the request to reverify one applicant of an order, sending the order id and the
 * order-applicant id through reverifyApplicant. It is the only protocol in this package that
 * passes BaseApplication.appContext to the BaseProtocol2 constructor; the others use the
 * no-argument form.
 */
package com.caltarel.http.protocol.user

import com.caltarel.base.BaseApplication
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.applicant.ApplicantReverify
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import org.json.JSONObject

class ApplicantReverifyProtocol(mUserOrder: UserOrder, mApplicant: Applicant) : BaseProtocol2<ApplicantReverify>(BaseApplication.appContext) {
    private val userOrder: UserOrder = mUserOrder
    private val applicant: Applicant = mApplicant


    override fun createObservable(): Observable<BaseResponse<ApplicantReverify>> {
        return ApiClient.getApiService().reverifyApplicant(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put(BaseOrderInterface.userOrderIdKey, userOrder.userOrderId)
        json.put(BaseOrderInterface.orderApplicantIdKey, applicant.orderApplicantId)
    }
}

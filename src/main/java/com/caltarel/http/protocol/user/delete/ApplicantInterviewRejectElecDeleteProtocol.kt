/*
 * Sends an ElecDeleteParam delete request to the ApiService deleteApplicantInterviewRejectElec
 * endpoint. The parameters are handed to the DeleteProtocol base, and this class only picks where
 * the body from buildRequestBody() goes.
 */
package com.caltarel.http.protocol.user.delete

import com.caltarel.bean.param.ElecDeleteParam
import com.caltarel.bean.result.user.applicant.ElecDelete
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable

class ApplicantInterviewRejectElecDeleteProtocol(param: ElecDeleteParam) : DeleteProtocol<ElecDelete>(param) {
    override fun createObservable(): Observable<BaseResponse<ElecDelete>> {
        return ApiClient.getApiService().deleteApplicantInterviewRejectElec(buildRequestBody())
    }
}

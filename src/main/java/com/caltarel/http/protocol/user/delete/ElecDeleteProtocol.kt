/*
 * Sends an ElecDeleteParam delete request and picks its endpoint from the UI type stored in those
 * parameters.
 */
package com.caltarel.http.protocol.user.delete

import com.caltarel.base.basevp.BaseVpAct
import com.caltarel.bean.param.ElecDeleteParam
import com.caltarel.bean.result.user.applicant.ElecDelete
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable

class ElecDeleteProtocol(param: ElecDeleteParam) : DeleteProtocol<ElecDelete>(param) {
    override fun createObservable(): Observable<BaseResponse<ElecDelete>> {

        // elecDeleteParam is held by the DeleteProtocol base. Only uiTypeUserOrder routes to
        // deleteApplicantElec; every other UiType value falls through to deleteArchivesElec, so a
        // new UiType lands on the archive endpoint unless this branch is extended.
        return if (elecDeleteParam.mUiType == BaseVpAct.UiType.uiTypeUserOrder)
            ApiClient.getApiService().deleteApplicantElec(buildRequestBody())
        else
            ApiClient.getApiService().deleteArchivesElec(buildRequestBody())

    }
}

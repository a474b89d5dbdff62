/*
 * Submits a visa demand questionnaire: fillJson copies the destination, mobile phone and wanted
 * place from the param object into the request JSON, and createObservable sends the body from
 * buildRequestBody to the API service's questionnaire call.
 */
package com.caltarel.http.protocol.visa

import com.caltarel.bean.param.VisaQuestionnaireParam
import com.caltarel.bean.result.VisaQuestionnaire
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * 签证产品需求问卷
 *
 */
class VisaQuestionnaireProtocol(private var mVisaQuestionnaireParam: VisaQuestionnaireParam) :
    BaseProtocol2<VisaQuestionnaire>() {

    /**
     * All three keys are written on every call, with no field checked or skipped.
     */
    override fun fillJson(json: JSONObject) {
        json.put("dest_place", mVisaQuestionnaireParam.destPlace)
        json.put("mobile_phone", mVisaQuestionnaireParam.mobilePhone)
        json.put("want_place", mVisaQuestionnaireParam.wantPlace)
    }

    override fun createObservable(): Observable<BaseResponse<VisaQuestionnaire>> {
        return ApiClient.getApiService().getVisaQuestionnaire(buildRequestBody())
    }


    companion object {
    }
}

/*
 * Posts a user's answer to a question. The question id and answer text are held as constructor
 * properties, and fillJson writes them as "qa_question_id" and "answer". createObservable sends
 * buildRequestBody() to addQaAnswer.
 */
package com.caltarel.http.protocol.faq

import com.caltarel.bean.result.visainfo.qa.QaAnswerAdd
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * @描述 添加回答协议
 */
class QaAnswerAddProtocol constructor(private var questionId: Int, private var answer: String) : BaseProtocol2<QaAnswerAdd>() {

    companion object {}

    override fun createObservable(): Observable<BaseResponse<QaAnswerAdd>> {
        return ApiClient.getApiService().addQaAnswer(buildRequestBody())
    }

    override fun fillJson(json: JSONObject) {
        json.put("answer", answer)
        json.put("qa_question_id", questionId)
    }
}

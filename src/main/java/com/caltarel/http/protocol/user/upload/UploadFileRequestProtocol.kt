/*
 * Requests a file upload from the server. It sends the value given at construction under the
 * suffix key and returns the UploadFileResponse from requestFileUpload.
 */
package com.caltarel.http.protocol.user.upload

import com.caltarel.bean.result.upload.UploadFileResponse
import com.caltarel.http.base.BaseProtocol2
import com.caltarel.http.network.ApiClient
import com.caltarel.http.network.BaseResponse
import io.reactivex.Observable
import org.json.JSONObject

/**
 * @description:上传文件请求
 */
class UploadFileRequestProtocol(private var fileName: String) : BaseProtocol2<UploadFileResponse>() {

    override fun fillJson(json: JSONObject) {
        // The constructor argument fileName travels as suffix, and there is no separate name
        // field.
        json.put("suffix", fileName)
    }

    override fun createObservable(): Observable<BaseResponse<UploadFileResponse>> {
        return ApiClient.getApiService().requestFileUpload(buildRequestBody())
    }

    companion object
}

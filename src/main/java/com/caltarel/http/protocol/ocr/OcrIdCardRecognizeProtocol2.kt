/*
 * Sends an ID card photo to the OCR service's recognizeIdCard and returns its observable result.
 */
package com.caltarel.http.protocol.ocr

import com.caltarel.bean.result.archives.IdCardInfo
import com.caltarel.http.network.BaseResponse
import com.caltarel.http.network.OcrApiClient
import io.reactivex.Observable
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class OcrIdCardRecognizeProtocol2 {
    fun recognize(file:File): Observable<BaseResponse<IdCardInfo>> {
        // The file is always labelled image/jpeg whatever its real format, and is sent as the
        // user_file form part under its own file name.
        val requestFile = RequestBody.create(MediaType.parse("image/jpeg"),file)
        val body = MultipartBody.Part.createFormData("user_file",file.name,requestFile)
        return OcrApiClient.getApiService().recognizeIdCard(body)
    }
}

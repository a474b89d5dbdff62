/*
 * Retrofit endpoints that upload one multipart image for OCR and return the recognized identity
 * card or passport fields wrapped in BaseResponse.
 */
package com.caltarel.http

import com.caltarel.bean.result.PassportInfo
import com.caltarel.bean.result.archives.IdCardInfo
import com.caltarel.http.network.BaseResponse

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface OcrApiService {
    /**
     * 身份证识别
     */
    @Multipart
    @POST("ocr/id_card_recognize")
    fun recognizeIdCard(@Part file: MultipartBody.Part): Observable<BaseResponse<IdCardInfo>>

    /**
     * 普通护照识别
     */
    @Multipart
    @POST("ocr/passport_recognize")
    fun recognizePassport(@Part file: MultipartBody.Part): Observable<BaseResponse<PassportInfo>>
}

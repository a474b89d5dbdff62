/*
 * Retrofit endpoint that streams a file from a URL passed per call, with the body left unbuffered.
 */
package com.caltarel.http

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * des:文件下载
 */
interface DownloadService {
    @Streaming
    @GET
    fun downloadFile(@Url url: String): Observable<ResponseBody>
}

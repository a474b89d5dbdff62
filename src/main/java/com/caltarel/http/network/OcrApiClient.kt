package com.caltarel.http.network

import com.caltarel.http.OcrApiService

/** The OCR endpoints on the same host and HTTP stack as ApiClient. */
object OcrApiClient {
    private var builtFor: String? = null
    private var apiService: OcrApiService? = null

    @JvmStatic
    @Synchronized
    fun getApiService(): OcrApiService {
        val url = ApiClient.baseUrl()
        if (apiService == null || url != builtFor) {
            apiService = ApiClient.retrofit(url).create(OcrApiService::class.java)
            builtFor = url
        }
        return apiService!!
    }
}

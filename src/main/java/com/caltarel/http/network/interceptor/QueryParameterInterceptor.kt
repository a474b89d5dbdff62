/*
 * Rebuilds each request with a URL taken from the request's own URL builder and built again
 * unchanged, so the chain proceeds with the same URL as before.
 */
package com.caltarel.http.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 *
 * @描述 替换请求路径
 *
 */

class QueryParameterInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        //原始请求
        var request = chain.request()

        val oldHttpUrl = request.url().newBuilder()
        val newUrl = oldHttpUrl.build()

        // 用新的HttpUrl，重建新的request
        request = request.newBuilder()
                .url(newUrl)
                .build()

        return chain.proceed(request)
    }
}

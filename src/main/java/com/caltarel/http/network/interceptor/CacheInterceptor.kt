/*
 * Lets OkHttp fall back to its cache when the device is offline. When no network is available, the
 * request is rebuilt with FORCE_CACHE. After proceeding, the response's Cache-Control header is
 * rewritten: online it gets max-age 0, so it is stale at once; offline it gets only-if-cached with
 * a four-week max-stale.
 */
package com.caltarel.http.network.interceptor

import com.blankj.utilcode.util.NetworkUtils

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/**
 *
 * @描述 缓存拦截器
 *
 *
 */

class CacheInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        //获取request
        var request = chain.request()

        //如果网络不可用，强制获取缓存数据
        if (!NetworkUtils.isNetworkAvailable()) {
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build()
        }

        var response = chain.proceed(request)

        // Network state is read again here after proceed, so it can differ from the check made
        // before the request.
        if (NetworkUtils.isNetworkAvailable()) {
            val maxAge = 0
            // 有网络时 缓存超时时间为0
            response = response.newBuilder()
                    .removeHeader("Retrofit")
                    .header("Cache-Control", "public, max-age=" + maxAge)
                    .build()
        } else {
            // 60 * 60 * 24 * 28 = 2,419,200 seconds, that is 28 days.
            val maxStale = 60 * 60 * 24 * 28
            // 无网络时，超时为4周
            response = response.newBuilder()
                    .removeHeader("nyn")
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                    .build()
        }

        return response
    }
}

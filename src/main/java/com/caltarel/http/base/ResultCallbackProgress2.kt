/*
 * Download callback: reports current and total sizes, then the call's failure or its final
 * response.
 */
package com.caltarel.http.base

import java.io.IOException

import okhttp3.Call
import okhttp3.Response

/**
 * 获取下载进度
 */
interface ResultCallbackProgress2 {
    fun onProgress(currentSize: Long, totalSize: Long)
    fun onFailure(call: Call, e: IOException)
    fun onResponse(response: Response)
}

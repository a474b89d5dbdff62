/*
 * Receives upload events: progress as byte counts, a failure with a message and whichever SDK
 * exception occurred, or success with the upload's paths, key, request and result.
 */
package com.lordanor.osslib

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult

interface OssUploadCallback {
    fun updateProgress(currentSize: Long, totalSize: Long)

    fun onFailure(message: String, clientException: ClientException?, serviceException: ServiceException?)

    fun onSuccess(backFilePath: String, objKey: String, request: PutObjectRequest, result: PutObjectResult)
}

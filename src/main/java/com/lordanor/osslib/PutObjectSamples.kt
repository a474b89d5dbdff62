/*
 * Uploads one local file to a fixed bucket and object key through the OSS client, either
 * asynchronously with events relayed to an OssUploadCallback or synchronously returning the
 * result. Each call builds a fresh PutObjectRequest from the constructor values, so one instance
 * can repeat the same upload.
 */
package com.lordanor.osslib

import android.text.TextUtils
import android.util.Log
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult

/**
 * backFilePath is not sent with the request; it is only handed back to the callback on success.
 */
class PutObjectSamples(
        private val oss: OSS,
        private val bucket: String,
        private val objKey: String,
        private val uploadFilePath: String,
        private val backFilePath: String
) {

    companion object {
        private val TAG = "PutObjectSamples"
    }

    /**
     * With a null callback the upload still runs, but every event is dropped.
     */
    fun asyncPutObjectFromLocalFile(callback: OssUploadCallback?) {
        // 构造上传请求。
        val put = PutObjectRequest(bucket, objKey, uploadFilePath)

        // 设置上传过程回调。
        put.setProgressCallback { _, currentSize, totalSize ->
            callback?.updateProgress(currentSize, totalSize)
        }

        oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                callback?.onSuccess(backFilePath, objKey, request, result)
            }

            // Picks one message. A client exception with a non-empty message wins and returns
            // early. Otherwise a service exception reports its raw message and logs its details.
            // Otherwise a client exception with an empty message reports its toString.
            override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                // 请求异常。
                if (clientException != null && !TextUtils.isEmpty(clientException.message)) {
                    // 本地异常，如网络异常等。
                    callback?.onFailure(clientException.message!!, clientException, serviceException)
                    return
                }
                if (serviceException != null) {
                    // 服务异常。
                    callback?.onFailure(serviceException.rawMessage!!, clientException, serviceException)
                    Log.e("ErrorCode", serviceException.errorCode)
                    Log.e("RequestId", serviceException.requestId)
                    Log.e("HostId", serviceException.hostId)
                    Log.e("RawMessage", serviceException.rawMessage)
                } else if (clientException != null) {
                    callback?.onFailure(clientException.toString(), clientException, serviceException)
                }
            }
        })
    }

    /**
     * Blocks the calling thread until the upload finishes; each catch rethrows the same exception,
     * so callers see what oss.putObject threw.
     */
    fun putObjectFromLocalFile(progressCallback: OSSProgressCallback<PutObjectRequest>?): PutObjectResult {
        // 构造上传请求。
        val put = PutObjectRequest(bucket, objKey, uploadFilePath)

        // 设置上传过程回调。
        put.setProgressCallback(progressCallback)

        try {
            return oss.putObject(put)
        } catch (e: ClientException) {
            // 本地异常，如网络异常等。
            throw e
        } catch (e: ServiceException) {
            // 服务异常。
            throw e
        } catch (e: Exception) {
            throw e
        }
    }
}

/*
 * Uploads a local image to OSS in two stages. First an UploadFileRequestProtocol call for "jpg"
 * fetches the bucket, key, host, access key id and back file path; then a PutObjectSamples
 * uploader sends the file through a client built from them. One upload overload is asynchronous
 * and reports through OssUploadCallback, while the other blocks the calling thread and returns the
 * put result together with the object key. Either overload may first shrink an oversized image,
 * overwriting the local file before it is sent.
 */
package com.caltarel.mvp

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.blankj.utilcode.util.LogUtils
import com.caltarel.base.BaseApplication
import com.caltarel.base.config.Constants
import com.caltarel.bean.result.upload.UploadFileResponse
import com.caltarel.http.network.BaseResponse
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.network.ServerExceptionFunction
import com.caltarel.http.protocol.user.upload.UploadFileRequestProtocol
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.utils.ImageUtils
import com.lordanor.osslib.OssUploadCallback
import com.lordanor.osslib.PutObjectSamples
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver

object OssUploadModel {
    private val TAG = OssUploadModel::class.java.simpleName

    @SuppressLint("CheckResult")
    fun upload(baseView:BaseView, param: OssUploadParam, callback: OssUploadCallback, compress:Boolean = true): DisposableObserver<BaseResponse<UploadFileResponse>> {
        var localFilePath = param.localFilePath
        LogUtils.d("localFIlePath>>$localFilePath")

        // The upload starts only in success, after the server reply arrives, so disposing the
        // returned observer before then prevents the upload.
        return object :CommonSubscriber<UploadFileResponse>(baseView,false){
            override fun success(data: UploadFileResponse) {

                // Compression rewrites the file before the uploader is built, so the shrunk image
                // is what gets sent.
                if (compress) compressBitmap(localFilePath)

                val uploader = PutObjectSamples(
                    createOssClient(data),
                    data.bucketName, data.key,
                    localFilePath, data.backFilePath
                )
                uploader.asyncPutObjectFromLocalFile(callback)
            }
        }.apply {
            // Subscribing inside apply starts the request before upload returns the observer.
            UploadFileRequestProtocol("jpg").executeWithLifecycle()
                .subscribe(this)
        }
    }

    /**
     * Waits on the calling thread for both the server request and the file transfer, so it should
     * be called off the main thread.
     */
    fun upload(param: OssUploadParam, callback: OSSProgressCallback<PutObjectRequest>? = null, compress: Boolean = true): Pair<PutObjectResult, String> {
        var localFilePath = param.localFilePath
        LogUtils.d("localFIlePath>>$localFilePath")

        val uploadFileResponse = UploadFileRequestProtocol("jpg")
            .executeWithLifecycle()
            .concatMap(ServerExceptionFunction())
            .concatMap { uploadFile ->
                //压缩图片
                if (compress) compressBitmap(localFilePath)
                // Compression sits inside the chain, so it runs only after the server has
                // answered, as in the async overload.
                Observable.just(uploadFile)
            }
            .blockingFirst()
        val ossClient = createOssClient(uploadFileResponse)
        val putObjectSamples = PutObjectSamples(
            ossClient,
            uploadFileResponse.bucketName,
            uploadFileResponse.key, localFilePath,
            uploadFileResponse.backFilePath
        )

        // Synchronous put; callback, when given, receives progress during the transfer.
        val result = putObjectSamples.putObjectFromLocalFile(callback)

        // The key is returned alongside the result so the caller can refer to the stored object.
        return Pair(result, uploadFileResponse.key)
    }

    private fun compressBitmap(localFilePath: String) {
        // Only paths ending in .jpg, .png or .jpeg are checked, and the match is case-sensitive,
        // so a .JPG file is sent unchanged.
        if (localFilePath.endsWith(".jpg") || localFilePath.endsWith(".png") || localFilePath.endsWith(".jpeg")) {
            val options = BitmapFactory.Options()
            // inJustDecodeBounds fills outWidth and outHeight without allocating pixels, which
            // keeps the size check cheap; an unreadable file leaves both at -1, so it is never
            // compressed.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(localFilePath, options)

            // Either side above the limit triggers resampling: with a limit L, a 3L×L/2 image is
            // resized, while an image with both sides at or below L is left alone.
            if (options.outWidth > Constants.maxFileSize || options.outHeight > Constants.maxFileSize) {
                LogUtils.d(TAG, "run: start zip bitmap to 1200*1200")
                val compressBitmap = ImageUtils.decodeSampledBitmap(
                    localFilePath,
                    Constants.maxFileSize,
                    Constants.maxFileSize
                )
                // The resampled bitmap is written back over the original path at
                // Constants.imageQuality, replacing the file on disk.
                ImageUtils.saveBitmapAndReload(
                    compressBitmap, localFilePath,
                    Constants.imageQuality
                )
            } else {
                LogUtils.d(TAG, "run: no must to zip bitmap to 1200*1200")
            }
        }
    }

    private fun createOssClient(uploadFileResponse:UploadFileResponse): OSSClient {
        // The access key id comes from the server response and the secret from local config.
        var sk = DataManager.otherConfigManager.getOssAccessKeySecret()
        var credentialProvider = OSSPlainTextAKSKCredentialProvider(
            uploadFileResponse.accessKeyId,
            sk
        )
        val conf = ClientConfiguration()
        conf.connectionTimeout = 15 * 1000 // 连接超时，15秒
        conf.socketTimeout = 15 * 1000 // socket超时，15秒
        // Up to five requests run at once through this client, and a failed request is retried up
        // to two more times.
        conf.maxConcurrentRequest = 5
        conf.maxErrorRetry = 2
        // A new client is built for every upload, and the host from the response is reached over
        // https.
        return  OSSClient(
            BaseApplication.getAppContext(), "https://" + uploadFileResponse.host,
            credentialProvider, conf
        )
    }
}

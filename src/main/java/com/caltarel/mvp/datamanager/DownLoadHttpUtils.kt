/*
 * Adapts the update library's HttpManager to the app's own networking. asyncPost ignores the url
 * and params it is given: it always runs the version-check protocol and hands the result back as a
 * JSON string. download turns the URL into a base and a relative path and lets DownloadApiClient
 * write the file into the cache directory. It reports start, progress, completion and errors to
 * the FileCallback, with every download error mapped to one network-error message.
 */
package com.caltarel.mvp.datamanager

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TextUtil
import com.google.gson.Gson
import com.caltarel.R
import com.caltarel.bean.result.sys.AppVersionCheck
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.network.DownloadApiClient
import com.caltarel.http.protocol.AppVersionCheckProtocol
import com.caltarel.utils.FileUtils
import com.caltarel.utils.Md5
import com.caltarel.utils.ResourceUtils
import com.vector.update_app.HttpManager
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import java.net.URL
import okhttp3.ResponseBody

class DownLoadHttpUtils : HttpManager {
    override fun asyncGet(url: String, params: MutableMap<String, String>, callback: HttpManager.Callback) {

    }

    override fun asyncPost(url: String, params: MutableMap<String, String>, callback: HttpManager.Callback) {
        // The url and params arguments are unused, so the request sent is always the version
        // check.
        val protocol = AppVersionCheckProtocol()
        protocol.executeWithLifecycle()
            .subscribeWith(object : CommonSubscriber<AppVersionCheck>() {

                override fun success(data: AppVersionCheck) {
                    // The Callback only takes a string, so the parsed bean is serialized back to
                    // JSON with Gson.
                    callback.onResponse(Gson().toJson(data))
                }

                override fun failure(apiError: ApiErrorModel) {
                    super.failure(apiError)
                    // The base subscriber's failure handling runs first, then the message goes to
                    // the update callback.
                    callback.onError(apiError.message)
                }
            })
    }

    override fun download(urlstr: String, path: String, fileName: String, callback: HttpManager.FileCallback) {
        // An empty URL fails here, before it reaches the URL constructor.
        if (TextUtil.isEmpty(urlstr)) {
            callback.onError(ResourceUtils.getString2(R.string.net_error))
            return
        }
        val url = URL(urlstr)
        val baseUrl = url.protocol + "://" + url.authority
        val urlPath = url.path
        val relativePath = urlstr.substring(urlstr.indexOf(urlPath), urlstr.length)
        // The file name is the first 10 hex characters of the MD5 of the whole URL, so the same
        // URL maps to the same file; the path and fileName arguments are not used.
        val targetFile = File(FileUtils.getDefaultCacheDirectory(), "${Md5.md5Hex(urlstr).substring(0, 10)}.apk")
        DownloadApiClient.download(baseUrl, relativePath, targetFile, object : DownloadApiClient.ProgressCallback {
            override fun onProgress(total: Long, progress: Long) {
                LogUtils.d("tatal:$total   progress:$progress")
                // Progress is passed on as a fraction from 0 to 1 of the total bytes.
                callback.onProgress(1.0f * progress / total, total)
            }
        }, object : Observer<ResponseBody> {
            override fun onComplete() {
                // The body is not read in onNext, so completion simply hands over the file that
                // was written.
                callback.onResponse(targetFile)
            }

            override fun onSubscribe(d: Disposable) {
                callback.onBefore()
            }

            override fun onNext(t: ResponseBody) {
            }

            override fun onError(e: Throwable) {
                callback.onError(ResourceUtils.getString2(R.string.net_error))
            }
        })

    }
}

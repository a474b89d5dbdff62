/*
 * Lazily created singleton that owns one OkHttpClient and streams a URL's response body into a
 * file off the calling thread. The client forces a 60-second max-age cache header on network
 * responses, runs HttpDnsIntercepter2 as an application interceptor, and uses a small disk cache
 * and the platform default hostname verifier. The static download() call goes through
 * getInstance() to downloadFile(). downloadFile() enqueues the request and reports progress,
 * success or failure to a ResultCallbackProgress2 on OkHttp's worker thread.
 */
package com.caltarel.http.base;

import android.support.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;
import com.caltarel.http.network.interceptor.HttpDnsIntercepter2;
import com.caltarel.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * okHttpClient manager
 */
public class OkHttpManager2 {
    /**
     * volatile makes the double-checked locking in getInstance() see a fully built instance.
     */
    private static volatile OkHttpManager2 instance;
    private OkHttpClient client;
    private static final MediaType jsonMediaType =
        MediaType.parse("application/json; charset=utf-8");
    private static final Interceptor cacheInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response;
            Request request = chain.request();
            response = chain.proceed(request);
            return response
                .newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "max-age=60")
                .build();
        }
    };
    private static MediaType imageMediaType = MediaType.parse("image/jpeg");

    private OkHttpManager2() {
        // Responses are cached in a "caltarel" subfolder of the default cache directory.
        File cacheFile = new File(FileUtils.getDefaultCacheDirectory(),
            "caltarel");
        // 1024 * 10 gives a disk cache of 10,240 bytes.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
            .hostnameVerifier(createHostnameVerifier())// https主机名校验
            .addNetworkInterceptor(cacheInterceptor)
            .addInterceptor(new HttpDnsIntercepter2())
            .cache(new Cache(cacheFile, 1024 * 10));
        client = builder.build();
    }

    @NonNull private HostnameVerifier createHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    public static OkHttpManager2 getInstance() {
        // The first check skips the lock once the instance exists. The second check, under the
        // lock, stops two threads that passed the first check from each building a client.
        if (instance == null) {
            synchronized (OkHttpManager2.class) {
                if (instance == null) {
                    instance = new OkHttpManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once. Every callback method runs on OkHttp's background thread, so a caller that
     * touches UI must switch threads itself.
     */
    private void downloadFile(final String requestUrl, final File desFile,
        @NonNull final ResultCallbackProgress2 callback) {
        LogUtils.v("OkHttpManager", "path url:" + requestUrl);
        Request request = new Request.Builder()
            .url(requestUrl)
            .build();
        client.newCall(request)
            .enqueue(new Callback() {
                @Override public void onFailure(@NonNull Call call,
                    @NonNull IOException e) {
                    callback.onFailure(call, e);
                }

                @Override public void onResponse(@NonNull Call call,
                    @NonNull Response response) {
                    int len = 0;
                    byte[] buf = new byte[2048];
                    long total = 0;
                    ResponseBody body = response.body();
                    InputStream responseStream = null;
                    FileOutputStream fileOutputStream = null;
                    // With a null body, neither onResponse nor onFailure is called.
                    if (body != null) {
                        try {
                            responseStream = body.byteStream();
                            // A non-2xx status is thrown here so that it reaches onFailure through
                            // the catch below, before any file is created.
                            if (!response.isSuccessful()) {
                                throw new IOException("Unexpected code " + response.code());
                            }
                            // OkHttp reports -1 when the length is unknown, and that -1 is passed
                            // on as the total in every onProgress call.
                            long contentLength = body.contentLength();
                            if (!desFile.exists()) desFile.createNewFile();
                            // FileOutputStream truncates an existing file, so a re-download
                            // overwrites the old content.
                            fileOutputStream = new FileOutputStream(desFile);
                            while ((len = responseStream.read(buf)) != -1) {
                                fileOutputStream.write(buf, 0, len);
                                total += len;
                                // Progress is reported after each read. For a 5,000-byte body
                                // whose reads fill the buffer, total goes 2048, 4096, 5000.
                                callback.onProgress(contentLength, total);
                            }
                            fileOutputStream.flush();
                            // The body has already been fully read here, so the callback gets the
                            // Response for its status and headers only.
                            callback.onResponse(response);
                        } catch (IOException e) {
                            callback.onFailure(call, e);
                        } finally {
                            if (responseStream != null) {
                                try {
                                    responseStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (fileOutputStream != null) {
                                try {
                                    fileOutputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });
    }

    /**
     * Static entry point that creates the singleton client on first use.
     */
    public static void download(String requestUrl, final File desFile,
        @NonNull final ResultCallbackProgress2 callback) {
        getInstance().downloadFile(requestUrl, desFile, callback);
    }
}

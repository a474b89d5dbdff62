/*
 * Builds a Retrofit DownloadService whose OkHttp client wraps each response body in
 * ApkResponseBody, which posts a DownloadFileProgress on RxBus after every read. download() first
 * subscribes the caller's ProgressCallback to those RxBus events. It then runs the request on the
 * io scheduler and writes the body to the file in doOnNext. The observer is called on the main
 * thread, and the progress subscription is disposed in doFinally.
 */
package com.caltarel.http.network;

import com.caltarel.http.DownloadService;
import com.caltarel.rx.RxBus;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Timeout;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 下载接口的APIClient
 */

public class DownloadApiClient {

  /**
   * Set in onSubscribe, so it holds the most recent progress subscription, which a later download
   * replaces.
   */
  private static Disposable progressDisposable;

  /**
   * Builds a new OkHttpClient and Retrofit instance on every call, without caching.
   */
  public static DownloadService createService(String baseUrl) {
    OkHttpClient okHttpClient = new OkHttpClient()
        .newBuilder()
        .addInterceptor((Interceptor) chain -> rewriteResponse(chain))
        .build();
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .client(okHttpClient)
        .build();
    return retrofit.create(DownloadService.class);
  }

  private static Response rewriteResponse(Interceptor.Chain chain)
      throws IOException {
    Response originalResponse = chain.proceed(chain.request());
    // Only the body is swapped; status and headers come from the original response.
    return originalResponse.newBuilder()
        .body(new ApkResponseBody(originalResponse))
        .build();
  }

  // 包装响应体，读取时通过RxBus发布下载进度
  public static class ApkResponseBody extends ResponseBody {
    private Response response;

    public ApkResponseBody(Response response) {
      this.response = response;
    }

    @Override
    public MediaType contentType() {
      return response.body()
          .contentType();
    }

    @Override
    public long contentLength() {
      return response.body()
          .contentLength();
    }

    @Override
    public BufferedSource source() {
      return Okio.buffer(new ForwardingSource(response.body()
          .source()) {
        long totalRead = 0;

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
          long curRead = super.read(sink, byteCount);
          // The end-of-stream read returns -1 and adds 0, so the total stays at the final count.
          totalRead += (curRead == -1 ? 0 : curRead);
          // An event is posted on every read, including the final -1 read. The last two events can
          // therefore carry the same total, for example 5000 of 5000.
          DownloadFileProgress progress = new DownloadFileProgress();
          progress.downloadedBytes = totalRead;
          progress.totalBytes = contentLength();
          RxBus.getInstance()
              .post(progress);
          return curRead;
        }

        @Override
        public Timeout timeout() {
          return super.timeout();
        }

        @Override
        public void close() throws IOException {
          super.close();
        }

        @Override
        public String toString() {
          return super.toString();
        }
      });
    }
  }

  /**
   * @param baseUrl 自定义baseUrl
   * @param downloadUrl 下载地址
   */
  public static void download(
      String baseUrl,
      String downloadUrl,
      File file, ProgressCallback callback,
      Observer<? super ResponseBody> observer) {
    // onSubscribe stores the disposable during subscribeProgress. Copying it into a local right
    // after ties this download's doFinally to its own subscription, even if another download later
    // replaces the static field.
    subscribeProgress(callback);
    Disposable progress = progressDisposable;
    createService(baseUrl).downloadFile(downloadUrl)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .doOnNext(body -> saveBody(file, body))
        .observeOn(AndroidSchedulers.mainThread())
        .doFinally(progress::dispose)
        .subscribe(observer);
  }

  private static void saveBody(File file, ResponseBody body) {
    writeToFile(body, file);
  }

  /**
   * Copies the whole body into the file in 2 KB chunks and overwrites any existing content.
   */
  public static void writeToFile(ResponseBody body, File file) {
    InputStream is = null;
    byte[] buf = new byte[2048];
    int len = 0;
    FileOutputStream fos = null;
    file.exists();
    try {
      is = body.byteStream();
      fos = new FileOutputStream(file);
      while ((len = is.read(buf)) != -1) {
        fos.write(buf, 0, len);
      }
      is.close();
      fos.close();
    } catch (Exception e) {
      e.printStackTrace();
      // Checked and unchecked failures are rethrown as RuntimeException. Inside download() this
      // turns a write failure into an Rx error.
      throw new RuntimeException(e);
    } finally {
      // Runs even after the explicit close calls in the try, because closing the streams a second
      // time is allowed.
      closeQuietly(is);
      closeQuietly(fos);
    }
  }

  /**
   * Swallows IOException so that cleanup cannot hide the exception already being thrown.
   */
  private static void closeQuietly(Closeable c) {
    if (c == null) {
      return;
    }
    try {
      c.close();
    } catch (IOException ignored) {
    }
  }

  /**
   * Event object posted on RxBus. tag defaults to an empty string and is not set anywhere in this
   * class.
   */
  public static class DownloadFileProgress {
    public long totalBytes;
    public long downloadedBytes;
    public String tag = "";
  }

  /**
   * Subscribes the callback to every DownloadFileProgress posted on the bus. On error or
   * completion it subscribes again with the same callback, so only disposal through
   * progressDisposable stops delivery.
   */
  private static void subscribeProgress(ProgressCallback callback) {
    RxBus.getInstance()
        .toObservable(DownloadFileProgress.class)
        .subscribe(new Observer() {

          private void updateProgress(DownloadFileProgress progress) {
            callback.onProgress(progress.totalBytes,
                progress.downloadedBytes);
          }

          @Override public void onSubscribe(Disposable d) {
            progressDisposable = d;
          }

          // The Observer is raw, so the Object is cast back to DownloadFileProgress, the only type
          // the filtered observable is asked for.
          @Override public void onNext(Object downloadFileProgress) {
            updateProgress((DownloadFileProgress) downloadFileProgress);
          }

          @Override public void onError(Throwable e) {
            subscribeProgress(callback);
          }

          @Override public void onComplete() {
            subscribeProgress(callback);
          }
        });
  }

  /**
   * Receives the total, or -1 when the length is unknown, followed by the bytes read so far.
   */
  public interface ProgressCallback {
    void onProgress(long totalBytes, long downloadedBytes);
  }
}

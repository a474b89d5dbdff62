/*
 * Downloads a URL to a file on a background thread and reports back through a
 * DownloadFile.Listener on the main thread. start2 parks the listener in a static map keyed by URL
 * and starts the service. onStartCommand picks the listener up and either starts one DownloadTask
 * thread for the URL or hands the listener to the task already running for it. The task reads in 1
 * KB chunks, throttles progress posts, posts success or failure through the Handler and then drops
 * itself from the shared task map.
 */
package com.caltarel.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.utils.IoUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DownloadPdfService extends Service {
    private final static String TAG = DownloadPdfService.class.getSimpleName();
    /**
     * Created lazily on the first handled intent; until then cancelDownload and removeTask do
     * nothing and currentListener falls back to the listener it is given.
     */
    private static Map<String, DownloadTask> downloadTasks;
    /**
     * Static hand-off from start2 to onStartCommand, keyed by URL; the listener set last for a URL
     * is the one the next handled intent for that URL takes.
     */
    private static Map<String, DownloadFile.Listener> globalListeners = Collections.synchronizedMap(new HashMap<>());
    /**
     * Constructed with the service on the main thread, so every callback posted through it runs
     * there.
     */
    Handler handler = new Handler();

    public static void start2(Context context, String destinationPath, String urlPath, DownloadFile.Listener listener) {
        Intent intent = new Intent(context, DownloadPdfService.class);
        intent.putExtra("EXTRA_DESTINATION_PATH", destinationPath);
        intent.putExtra("EXTRA_URL", urlPath);
        // The listener travels through the static map rather than the intent; a second call for
        // the same URL, made before the first intent is handled, replaces it.
        globalListeners.put(urlPath, listener);
        context.startService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // A restart may deliver a null intent; nothing is started then.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String destinationPath = intent.getStringExtra("EXTRA_DESTINATION_PATH");
        String urlPath = intent.getStringExtra("EXTRA_URL");
        // remove rather than get, so each parked listener is consumed by one intent; an intent
        // with nothing parked gets null.
        DownloadFile.Listener globalListener = globalListeners.remove(urlPath);
        if (downloadTasks == null) {
            downloadTasks = Collections.synchronizedMap(new HashMap<>());
        }
        // Holding the map's lock makes check-and-put atomic, so one URL never has two task threads
        // at once; for a URL already running only the listener is swapped, and this intent's
        // destination path is ignored.
        synchronized (downloadTasks) {
            if (downloadTasks.containsKey(urlPath)) {
                downloadTasks.get(urlPath).setListener(globalListener);
            } else {
                DownloadTask pdfDownloadTask = new DownloadTask(urlPath, destinationPath, globalListener);
                downloadTasks.put(urlPath, pdfDownloadTask);
                new Thread(pdfDownloadTask).start();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Only detaches the listener of a running task: the thread keeps downloading and writing the
     * file, its later reports go nowhere, and callbacks already queued on the Handler still run.
     * An unknown URL is ignored.
     */
    public static void cancelDownload(String url) {
        if (TextUtil.isEmpty(url)) {
            return;
        }
        if (downloadTasks != null) {
            if (downloadTasks.containsKey(url)) {
                DownloadTask downloadTask = downloadTasks.get(url);
                if (downloadTask != null) {
                    downloadTask.clearListener();
                }
            }
        }
    }

    class DownloadTask implements Runnable {
        String url;
        String destinationPath;
        /**
         * volatile so that a listener set or cleared on the main thread is seen by the download
         * thread at its next lookup.
         */
        volatile DownloadFile.Listener listener;

        public DownloadTask(String url, String destinationPath, DownloadFile.Listener listener) {
            this.destinationPath = destinationPath;
            this.url = url;
            this.listener = listener;
        }

        @Override
        public void run() {
            // downloadFile looks up this task's current listener before reporting, so a later
            // setListener or clearListener changes the one it reports to.
            downloadFile(url, destinationPath, listener);
        }

        public void setListener(DownloadFile.Listener listener) {
            this.listener = listener;
        }

        public void clearListener() {
            listener = null;
        }
    }

    @SuppressWarnings("all")//忽略所有的警告
    protected void downloadFile(String url, String destinationPath, DownloadFile.Listener listener) {
        BufferedInputStream is = null;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection urlConnection = null;
        int completedSize = 0;
        int updateSize = 0;
        // A progress post goes out once more than 20480 bytes have arrived since the last one.
        // With full 1024-byte reads, the 21st read brings updateSize to 21504, a post is made and
        // the count restarts at 0.
        int updateSizeThreadold = 1024 * 20;
        try {
            File file = new File(destinationPath);
            byte[] buffer = new byte[1024];
            int size = 0;
            int totalSize;
            URL url1 = new URL(url);
            urlConnection = (HttpURLConnection) url1.openConnection();
            totalSize = urlConnection.getContentLength();
            LogUtils.i(TAG, "pdf文件路径:" + file.getAbsolutePath());
            LogUtils.d(TAG, "startDownload: totalSize->" + totalSize);
            //如果已经存在且文件大小不为0  不下载;判断文件完整性，是否可以通过文件大小来判断？
            if (!file.exists() || file.length() == 0 || (file.length() != totalSize)) {
                fileOutputStream = new FileOutputStream(file);
                is = new BufferedInputStream(urlConnection.getInputStream());
                while ((size = is.read(buffer)) > 0) {  // #1.这是阻塞的，可能需要进行时间长些
                    fileOutputStream.write(buffer, 0, size);    // #2，也是阻塞的，占据时间比#1要短的多
                    completedSize += size;
                    updateSize += size;
                    Log.e(TAG, "totalSize->" + totalSize + "  downloadedSize->" + completedSize);
                    // Looked up on every read so that a swapped or cleared listener takes effect
                    // mid-download. updateSize is reset only when a post is made, so with no
                    // listener it keeps growing and the first read after one is attached posts
                    // straight away.
                    listener = currentListener(url, listener);
                    if (listener != null) {
                        if (updateSize > updateSizeThreadold) {//考虑到刷新粒度或者更新频率
                            notifyProgress(completedSize, totalSize, listener);
                            updateSize = 0;
                        }
                    }
                }
                urlConnection.disconnect();
                fileOutputStream.close();
                notifySuccess(url, destinationPath, currentListener(url, listener));
            } else {//文件已存在
                notifySuccess(url, destinationPath, currentListener(url, listener));
            }
        } catch (IOException e) {
            // Do normal error handling
            if (is != null) {
                IoUtils.closeQuietly(is);
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            notifyFailure(e, currentListener(url, listener));
        } catch (Exception e) {
            notifyFailure(e, currentListener(url, listener));
            e.printStackTrace();
        }
        // Reached after success and after any caught exception, so a later start2 for the same URL
        // starts a fresh download.
        removeTask(url);
    }

    private void removeTask(String url) {
        if (downloadTasks != null) {
            if (downloadTasks.containsKey(url)) {
                downloadTasks.remove(url);
            }
        }
    }

    /**
     * While the task is registered, its listener wins even when null, which is how cancelDownload
     * silences reports; once the task is gone, the given listener is used.
     */
    private DownloadFile.Listener currentListener(String url, DownloadFile.Listener listener) {
        DownloadTask task = downloadTasks != null ? downloadTasks.get(url) : null;
        return task != null ? task.listener : listener;
    }


    /**
     * notifies about success in UI Thread
     */
    protected void notifySuccess(String url, String destinationPath, DownloadFile.Listener listener) {
        if (handler == null) {
            return;
        }
        if (listener == null) {
            return;
        }
        // The listener is captured when posted, so a clearListener after this point does not stop
        // the queued callback.
        handler.post(() -> invokeSuccess(listener, url, destinationPath));
    }

    private static void invokeSuccess(DownloadFile.Listener listener, String url, String destinationPath) {
        listener.onSuccess(url, destinationPath);
    }

    /**
     * notifies about failure in UI Thread
     */
    protected void notifyFailure(final Exception e, DownloadFile.Listener listener) {
        if (handler == null) {
            return;
        }
        if (listener == null) {
            return;
        }
        handler.post(() -> invokeFailure(listener, e));
    }

    private static void invokeFailure(DownloadFile.Listener listener, Exception e) {
        listener.onFailure(e);
    }

    /**
     * notifies about progress in UI Thread
     */
    private void notifyProgress(int completedSize, int totalSize, DownloadFile.Listener listener) {
        if (handler == null) {
            Log.i(TAG, "uiThread为null");
            return;
        }
        if (listener == null) {
            Log.i(TAG, "listener为null");
            return;
        }
        handler.post(() -> invokeProgress(listener, completedSize, totalSize));
    }

    private static void invokeProgress(DownloadFile.Listener listener, int completedSize, int totalSize) {
        listener.onProgressUpdate(completedSize, totalSize);
    }

}

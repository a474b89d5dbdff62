/*
 * Turns file download callbacks into view updates on the UI thread. A success loads the page, and
 * a failure shows a web error and hides the loading indicator. Each progress callback reloads the
 * view and reports progress. Every listener returned by getDownloadListener shares lastUpdateTime.
 */
package com.caltarel.mvp.presenter;

import com.blankj.utilcode.util.LogUtils;
import com.caltarel.mvp.contract.doc.IWordWebViewContract;
import com.caltarel.service.DownloadFile;
import com.caltarel.utils.ThreadUtils;

import java.util.Date;

public class WordWebViewPresenter implements IWordWebViewContract.Presenter {

    private static final String TAG = "WordWebViewPresenter";
    private IWordWebViewContract.View view;
    /**
     * 0 means no progress has arrived yet. It is set on the first progress callback and never
     * moved afterwards.
     */
    private long lastUpdateTime = 0L;

    public WordWebViewPresenter(IWordWebViewContract.View view) {
        this.view = view;
    }

    @Override
    public DownloadFile.Listener getDownloadListener() {
        return new DownloadFile.Listener() {
            @Override
            public void onSuccess(String filePath, String fileName) {
                ThreadUtils.runOnUiThread(new ElecVisaPdfDownloadSuccessTask());
            }

            @Override
            public void onFailure(Exception e) {
                ThreadUtils.runOnUiThread(new ElecVisaPdfDownloadErrorTask());
            }

            @Override
            public void onProgressUpdate(int progress, int total) {
                LogUtils.d(TAG, "onProgressUpdate: progress->" + progress + "   total-->" + total);
                // Each callback posts one update unconditionally. Because lastUpdateTime keeps its
                // first value, every callback arriving more than 1000 ms after the first progress
                // callback posts a second identical update. For example, a callback at 1500 ms
                // posts two tasks.
                ThreadUtils.runOnUiThread(new ProgressUpdateTask(progress, total));
                if (lastUpdateTime == 0L) {
                    lastUpdateTime = new Date().getTime();
                }

                if ((new Date().getTime() - lastUpdateTime) > 1000L) {
                    ThreadUtils.runOnUiThread(new ProgressUpdateTask(progress, total));
                }

            }
        };
    }

    private class ElecVisaPdfDownloadSuccessTask implements Runnable {
        @Override
        public void run() {
            view.loadPage();
        }
    }

    private class ElecVisaPdfDownloadErrorTask implements Runnable {
        @Override
        public void run() {
            view.showWebError();
            view.hideLoading2();
        }
    }

    /**
     * Holds the progress values from the callback, so the task sees them when it later runs on the
     * UI thread.
     */
    private class ProgressUpdateTask implements Runnable {
        int progress = 0;
        int total = 0;

        ProgressUpdateTask(int progress, int total) {
            this.progress = progress;
            this.total = total;
        }

        @Override
        public void run() {
            view.reload();
            // The view receives total first and progress second.
            view.onProgressChanged(total, progress);
        }
    }

}

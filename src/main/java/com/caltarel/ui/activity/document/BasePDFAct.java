/*
 * Downloads a PDF from a URL given in the intent to a local path, then shows it in a PDFView while
 * a status view reports progress. Subclasses read their own extras and choose the save path.
 * initArgs must run before any view hook, because startDownload needs both downloadUrl and
 * pdfPath. Once the views are bound, initViews runs the title-bar and view hooks, and initDownload
 * asks for storage permission and starts DownloadPdfService. The download listener posts Runnable
 * tasks to the UI thread, which switch the status view between downloading, error and hidden, and
 * finally open the file.
 */
package com.caltarel.ui.activity.document;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TextUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.caltarel.R;
import com.caltarel.base.BaseTranActivity;
import com.caltarel.service.DownloadFile;
import com.caltarel.service.DownloadPdfService;
import com.caltarel.ui.activity.document.elecvisa.view.PdfDownloadStatusView;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.utils.PermissionUtils;
import com.caltarel.utils.ThreadUtils;

import java.io.File;
import java.util.Date;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public abstract class BasePDFAct extends BaseTranActivity {

    private static final String TAG = "BasePDFAct";

    @ViewById(R.id.pdf_view_title)
    public TitleBarView titleBar;
    @ViewById(R.id.pdf_view_container)
    public FrameLayout pdfContainer;
    @ViewById(R.id.pdf_status)
    public PdfDownloadStatusView statusView;
    @ViewById(R.id.download_btn)
    public Button downloadBtn;
    @ViewById(R.id.pdf_view)
    public PDFView pdfView;
    /**
     * Read from the "downloadUrl" extra. An empty or missing value is only logged. The same value
     * keys every cancelDownload call.
     */
    protected String downloadUrl;

    /**
     * Set once in initArgs by the subclass. The download writes to this path and openPdf reads
     * from it.
     */
    protected String pdfPath;

    // 时间戳
    private long lastUpdateTime = 0L;

    @AfterInject
    protected void initArgs() {
        downloadUrl = getIntent().getStringExtra("downloadUrl");
        if (TextUtil.isEmpty(downloadUrl)) {
            LogUtils.i(TAG, "afterInit: 没有初始化downloadUrl");
        }

        // Subclass extras are read before getPdfSavePath, since a subclass may build the file name
        // from them.
        readIntentExtras();
        pdfPath = getPdfSavePath();
    }


    @AfterViews
    protected void initViews() {
        setupTitleBar();
        setupViews();
    }

    /**
     * Empty hooks for subclasses. initViews calls setupTitleBar first, then setupViews.
     */
    protected void setupViews() {

    }

    protected void setupTitleBar() {

    }

    @AfterViews
    protected void initDownload() {
        startDownload();
    }

    /**
     * 从intetn中取出需要的数据
     */
    protected abstract void readIntentExtras();

    /**
     * 获得文件路径
     */
    protected abstract String getPdfSavePath();

    private void startDownload() {
        // The download starts here only when requestStoragePermission returns true. Otherwise it
        // resumes from onRequestPermissionsResult, which must check the same request code, 30005.
        if (PermissionUtils.requestStoragePermission(this, 30005)) {
            DownloadPdfService.start2(cnt, pdfPath, downloadUrl, createDownloadListener());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The download is retried through requestStoragePermission only when the permission was granted.
        if (requestCode == 30005 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startDownload();
        }

    }

    public void updateProgress(int progress, int max) {
        statusView.updateProgress(progress, max);

    }

    public void showDownloadError() {
        statusView.showErrorState();
        // Besides showing the error state, asks the service to cancel the transfer for
        // downloadUrl.
        DownloadPdfService.cancelDownload(downloadUrl);

    }

    public void showDownloading() {
        statusView.showDownloadingState();
    }


    public void showDownloadSuccess() {
        statusView.hideAll();
        // Runs openPdf 200 ms later through the status view's message queue, after the status view
        // has been hidden.
        statusView.postDelayed(() -> {
            openPdf();
        }, 200);

    }

    private void openPdf() {
        File localFile = new File(pdfPath);
        // A missing file only raises a toast. An exception from load is printed and the view stays
        // empty.
        if (localFile.exists()) {
            try {
                pdfView.fromFile(localFile).defaultPage(0).enableSwipe(true).load();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showShort("文件下载失败,请检查手机是否开启文件管理权限");

        }
    }


    public void resetProgress() {
        // A 0/0 pair clears the progress shown. The error task calls this before switching to the
        // error state.
        statusView.updateProgress(0, 0);
    }


    protected DownloadFile.Listener createDownloadListener() {
        // Each callback hands its work to the UI thread through ThreadUtils, because the status
        // and PDF views may only be changed there.
        return new DownloadFile.Listener() {

            @Override
            public void onSuccess(String url, String filePath) {
                ThreadUtils.runOnUiThread(new PdfDownloadSuccessTask());
            }

            @Override
            public void onFailure(Exception error) {
                ThreadUtils.runOnUiThread(new PdfDownloadErrorTask());
            }

            @Override
            public void onProgressUpdate(int max, int pct) {
                // The listener receives (max, pct) but ProgressUpdateTask takes (progress, max).
                // For example, onProgressUpdate(200, 50) ends as updateProgress(50, 200).
                ThreadUtils.runOnUiThread(new ProgressUpdateTask(pct, max));
                // 首次回调时记录时间戳
                if (lastUpdateTime == 0) {
                    lastUpdateTime = new Date().getTime();
                }
                // 计算时间差
                long timeRange = new Date().getTime() - lastUpdateTime;
                if (timeRange > 1000) {
                    ThreadUtils.runOnUiThread(new ProgressUpdateTask(pct, max));
                }
            }
        };

    }

    private class PdfDownloadErrorTask implements Runnable {

        @Override
        public void run() {
            resetProgress();
            showDownloadError();
        }
    }

    private class PdfDownloadSuccessTask implements Runnable {

        @Override
        public void run() {
            showDownloadSuccess();
        }
    }

    /**
     * Carries one progress snapshot to the UI thread. Running it first switches the status view to
     * the downloading state, then updates the bar.
     */
    private class ProgressUpdateTask implements Runnable {
        int progress;
        int max;

        public ProgressUpdateTask(int progress, int max) {
            this.progress = progress;
            this.max = max;
        }

        @Override
        public void run() {
            showDownloading();
            updateProgress(progress, max);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks DownloadPdfService to cancel the transfer for downloadUrl once the screen is
        // destroyed.
        DownloadPdfService.cancelDownload(downloadUrl);
    }

    @Override
    protected View titleBarTran() {
        return titleBar;
    }
}

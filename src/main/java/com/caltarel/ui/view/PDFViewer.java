/*
 * Displays a PDF inside an inflated layout. Before loading, it makes sure both storage permissions
 * are granted and asks for them if not. A URL starting with "http" is downloaded through
 * DownloadManager into external storage, and a content observer on the downloads provider updates
 * the progress text and bar, then opens the file when the download succeeds. Any other string is
 * treated as a local file path and shown at once. currentUrl stops the same source from loading
 * twice until reset. release unregisters the observer.
 */
package com.caltarel.ui.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.barteksc.pdfviewer.PDFView;
import com.caltarel.R;
import com.caltarel.utils.PermissionUtils;
import com.caltarel.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;

import me.iwf.photopicker.pdf.util.Constants;
import me.iwf.photopicker.pdf.util.PDFUtil;

public class PDFViewer extends FrameLayout {

    private static final String TAG = "PDFViewer";

    @BindView(R.id.progressBar_download)
    ProgressBar progressBar_download;
    @BindView(R.id.tv_download)
    TextView tv_download;
    @BindView(R.id.pdfView)
    PDFView mPdfView;
    @BindView(R.id.rl_tbsView)
    RelativeLayout rootRl;

    private DownloadManager downloadManager;
    /**
     * Id of the last enqueued download; updateDownloadProgress queries only this id.
     */
    private long downloadId;
    /**
     * Empty until the first download is enqueued. After that, downloadPdf shows this file and does
     * not download the same URL again.
     */
    private String downloadedPath = "";
    /**
     * Set after a download has been enqueued. Requesting the same URL again shows downloadedPath
     * and does not download it a second time.
     */
    private String downloadedUrl = "";
    /**
     * loadPdf returns early when asked for this value again, and reset clears it.
     */
    private String currentUrl = "";
    /**
     * Only one observer is kept; downloadPdf unregisters the previous one before registering a new
     * one.
     */
    private DownloadObserver downloadObserver;

    public PDFViewer(Context context) {
        super(context);
        init(context);
    }

    public PDFViewer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.pdf_viewer, this);
        // Inflates the layout into this FrameLayout first, so the bound ids exist when ButterKnife
        // looks them up.
        ButterKnife.bind(this);
    }

    @SuppressLint("CheckResult")
    public void checkPermissionAndShow(Activity activity, String url) {
        // Both read and write storage must already be granted to load at once; otherwise
        // PermissionUtils is given a callback that starts the RxPermissions request.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadPdf(url);
        } else {
            RxPermissions rxPermissions = new RxPermissions(activity);
            PermissionUtils.requestPermission(activity, R.string.permission_usage_storage, () -> requestStoragePermission(rxPermissions, url));
        }
    }

    private void requestStoragePermission(RxPermissions rxPermissions, String url) {
        // requestEach emits one result per permission, so loadPdf can run twice. The second call
        // returns at once when the first one already set currentUrl.
        rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(permission -> handlePermissionResult(url, permission));
    }

    private void handlePermissionResult(String url, Permission permission) throws Exception {
        // A granted permission loads the PDF, a denial that may ask again shows a toast, and a
        // permanent denial is only logged.
        if (permission.granted) {
            Log.d(TAG, permission.name + " is granted.");
            loadPdf(url);
        } else if (permission.shouldShowRequestPermissionRationale) {
            Log.d(TAG, permission.name + " is denied. More info should be provided.");
            ToastUtils.showShortToast("请同意权限授权申请");
        } else {
            Log.d(TAG, permission.name + " is denied.");
        }
    }

    private void loadPdf(String url) {
        // The same source is loaded only once until reset clears currentUrl.
        if (currentUrl.equals(url)) return;
        // The check is only a prefix match, so a URL that starts with "https" also goes to the
        // download branch.
        if (url.startsWith("http")) {
            rootRl.setVisibility(VISIBLE);
            mPdfView.setVisibility(GONE);
            currentUrl = url;
            downloadPdf(url);
        } else {
            // For a missing file a dialog is shown and currentUrl is left unchanged, so the same
            // path can be tried again.
            if (new File(url).exists()) {
                tv_download.setText("打开文件");
                tv_download.setVisibility(GONE);
                currentUrl = url;
                showLocalPdf(url);
            } else {
                new AlertDialog.Builder(getContext())
                        .setTitle("温馨提示:")
                        .setMessage("文件不存在")
                        .setCancelable(false)
                        .setPositiveButton("确定", null)
                        .create()
                        .show();
            }
        }
    }

    // load pdf, downloading it with DownloadManager when it is remote
    public void show2(Activity activity, String url) {
        checkPermissionAndShow(activity, url);
    }

    @SuppressLint({"NewApi"})
    private void downloadPdf(String url) {
        Context context = getContext();
        if (downloadObserver != null) {
            context.getContentResolver().unregisterContentObserver(downloadObserver);
        }
        downloadObserver = new DownloadObserver(new Handler());
        // The observer watches the app's downloads content URI and its descendants, so each change
        // there triggers a progress query.
        context.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadObserver);

        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The converted URL is what gets downloaded, while the original url gives the file name
        // and is compared against downloadedUrl.
        String convertedUrl = PDFUtil.getDownloadUrl(url);

        String fileName = PDFUtil.getFileName(url);
        try {
            // A repeated URL skips the download and shows downloadedPath directly.
            if (!url.equals(downloadedUrl)) {
                File pdfDir;
                // From Android Q the app-specific downloads folder is used; earlier versions use
                // the root of external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    pdfDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                } else {
                    pdfDir = Environment.getExternalStorageDirectory();
                }
                if (!pdfDir.exists()) {
                    pdfDir.mkdir();
                }
                // The path is built from the storage folder, then Constants.PDF_DIR, then a
                // separator and the file name.
                downloadedPath = pdfDir.getAbsolutePath() + Constants.PDF_DIR + File.separator + fileName;
                File pdfFile = new File(downloadedPath);
                // Any earlier file at this path is deleted before the download is enqueued.
                if (pdfFile.exists()) {
                    pdfFile.delete();
                }
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(convertedUrl));
                request.setDestinationUri(Uri.fromFile(pdfFile));
                request.allowScanningByMediaScanner();
                // The system notification is hidden, so progress is shown only inside this view.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                // updateDownloadProgress treats a visible tv_download as "result not shown yet".
                tv_download.setVisibility(VISIBLE);
                downloadId = downloadManager.enqueue(request);
                // Set only after enqueue returns, so an exception thrown above leaves
                // downloadedUrl unchanged and a later call tries the download again.
                downloadedUrl = url;
            } else {
                showLocalPdf(downloadedPath);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showLocalPdf(String filePath) {
        // Hides the download panel before showing the PDF view.
        rootRl.setVisibility(GONE);
        mPdfView.setVisibility(View.VISIBLE);
        mPdfView.fromFile(new File(filePath))
                .defaultPage(1)
                .load();
    }

    /**
     * Built with a Handler created in downloadPdf, so onChange runs on that thread's looper.
     */
    private class DownloadObserver extends ContentObserver {

        private DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            updateDownloadProgress();
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void updateDownloadProgress() {
        // Filters the query by downloadId, so the cursor holds only the last enqueued download.
        DownloadManager.Query downloadQuery = new DownloadManager.Query();
        downloadQuery.setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(downloadQuery);
            if (cursor != null && cursor.moveToFirst()) {
                long bytesSoFar = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                long bytesTotal = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                tv_download.setText("下载中...(" + PDFUtil.formatSize(bytesSoFar) + "/" + PDFUtil.formatSize(bytesTotal) + ")");
                // The percentage is bytes so far divided by total, times 100. For example, 512 of
                // 2048 bytes gives 0.25 * 100 = 25.
                int progress = (int) ((bytesSoFar * 1.0 / bytesTotal) * 100);
                progressBar_download.setProgress(progress);
                Log.i("downloadUpdate: ", bytesSoFar + " " + bytesTotal + " " + status + " " + progress);
                // Checking visibility makes the success handling run once: the first success hides
                // tv_download, so later change events with the same status skip this block.
                if (DownloadManager.STATUS_SUCCESSFUL == status && tv_download.getVisibility() == VISIBLE) {
                    tv_download.setVisibility(GONE);
                    tv_download.performClick();
                    showLocalPdf(downloadedPath);
                }
            }
        } finally {
            // The cursor is closed in finally, even when a column lookup throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Stops progress updates by unregistering the current observer, if one exists.
     */
    public void release() {
        if (downloadObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(downloadObserver);
        }

    }

    public void reset() {
        // Clearing currentUrl lets the same source load again. downloadedUrl is kept, so reloading
        // the same remote URL shows the stored file without downloading it.
        currentUrl = "";
        mPdfView.recycle();
    }


}

/*
 * Downloads a Word document, converts it with WordUtils and shows the result in a WebView, with a
 * button that shares the saved file. initData reads the extras, builds savePath and creates the
 * presenter, whose download listener startDownload passes to DownloadPdfService. The
 * IWordWebViewContract.View callbacks at the end drive the status view: progress, downloading,
 * error, and loadPage, which hides the status view and renders the converted HTML. Storage
 * permission is requested before the download, and request code 30004 links that request to
 * onRequestPermissionsResult.
 */
package com.caltarel.ui.activity.document;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;

import com.blankj.utilcode.util.LogUtils;
import com.caltarel.R;
import com.caltarel.base.BaseApplication;
import com.caltarel.base.BaseTranActivity;
import com.caltarel.callback.listener.FinishActClickListener;
import com.caltarel.http.webview.PdvBridgeWebView;
import com.caltarel.mvp.contract.doc.IWordWebViewContract;
import com.caltarel.mvp.presenter.WordWebViewPresenter;
import com.caltarel.service.DownloadPdfService;
import com.caltarel.ui.activity.document.elecvisa.view.PdfDownloadStatusView;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.utils.FileUtils;
import com.caltarel.utils.Md5;
import com.caltarel.utils.PermissionUtils;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.ShareUtils;
import com.caltarel.utils.WordUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 下载Word文档并在WebView中预览
 */
@SuppressLint("Registered")
@EActivity(R.layout.act_word)
public class WordWebViewAct extends BaseTranActivity implements IWordWebViewContract.View {
    private static String TAG = "WordWebViewAct";
    @ViewById(R.id.word_title)
    TitleBarView titleBar;
    @ViewById(R.id.word_webview)
    PdvBridgeWebView webView;
    @ViewById(R.id.word_status)
    PdfDownloadStatusView statusView;
    @ViewById(R.id.download_btn)
    Button downloadBtn;
    private String productName;
    private String dataName;
    private String identityName;
    private String downloadUrl;
    /**
     * Created in initData, before the views exist, so startDownload can take its download
     * listener.
     */
    private IWordWebViewContract.Presenter presenter;
    /**
     * Built once in initData. The download writes here, WordUtils converts this file and the share
     * button sends it.
     */
    private String savePath;

    public static void start(Context context, @NonNull String productName, @NonNull String identityName, @NonNull String dataName, @NonNull String downloadUrl) {
        Intent intent = new Intent(context, WordWebViewAct_.class);
        intent.putExtra("productName", productName);
        intent.putExtra("identityName", identityName);
        intent.putExtra("dataName", dataName);
        intent.putExtra("downloadUrl", downloadUrl);
        context.startActivity(intent);
    }

    private String getWordSavePath(String productName, String identityName, String dataName, String downloadUrl) {
        String downloadUrlMD5 = Md5.md5Hex(downloadUrl);
        String fileName = "";
        // .docx is tested first because any URL containing .docx also contains .doc. In the
        // reverse order every .docx file would get a .doc extension. If neither appears, fileName
        // stays empty.
        if (downloadUrl.contains(".docx")) {
            // For example, productName P, identityName I, dataName D and a URL ending in a.docx
            // give PID, then 15 digest characters, then .docx.
            fileName = productName + identityName + dataName + downloadUrlMD5.substring(0, 15) + ".docx";
        } else if (downloadUrl.contains(".doc")) {
            fileName = productName + identityName + dataName + downloadUrlMD5.substring(0, 15) + ".doc";
        }

        File dir = new File(Environment.getExternalStorageDirectory(), ResourceUtils.getString2(R.string.app_name) + "/word");
        // A failed mkdirs of the word folder is only logged. The steps below still try to create
        // files there.
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.i(TAG, "getWordSavePath: 文件创建失败");
        }

        File file = new File(dir, fileName);
        // An existing file is reused: its path is returned without creating anything.
        if (!file.exists()) {
            File localFile1;
            try {
                boolean newFile = file.createNewFile();
                if (newFile) {
                    return file.getAbsolutePath();
                } else {
                    // The fallback drops dataName and uses 10 digest characters, but keeps the
                    // extension taken from the last dot of fileName. PID plus 15 characters plus
                    // .docx falls back to PI plus 10 characters plus .docx.
                    String fileName1 = productName + identityName + downloadUrlMD5.substring(0, 10) + fileName.substring(fileName.lastIndexOf('.'));
                    localFile1 = new File(dir, fileName1);
                    if (!localFile1.exists()) {
                        try {
                            boolean newFile1 = localFile1.createNewFile();
                            if (newFile1) return localFile1.getAbsolutePath();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            } catch (IOException e) {
                // A thrown IOException leads to the same fallback name as a false return from
                // createNewFile.
                e.printStackTrace();
                String fileName1 = productName + identityName + downloadUrlMD5.substring(0, 10) + fileName.substring(fileName.lastIndexOf('.'));
                localFile1 = new File(dir, fileName1);
                if (!localFile1.exists()) {
                    try {
                        boolean newFile1 = localFile1.createNewFile();
                        if (newFile1) return localFile1.getAbsolutePath();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            // If the fallback was neither created nor already present, the original name is placed
            // in the default cache directory without the file being created.
            if (!localFile1.exists()) {
                String defaultCacheDirectory = FileUtils.getDefaultCacheDirectory();
                localFile1 = new File(defaultCacheDirectory, fileName);
            }
            return localFile1.getAbsolutePath();
        }
        return file.getAbsolutePath();
    }

    @AfterInject
    protected void initData() {
        productName = getIntent().getStringExtra("productName");
        dataName = getIntent().getStringExtra("dataName");
        identityName = getIntent().getStringExtra("identityName");
        downloadUrl = getIntent().getStringExtra("downloadUrl");

        // savePath is built from all four extras, so they must be read first.
        savePath = getWordSavePath(productName, identityName, dataName, downloadUrl);
        presenter = new WordWebViewPresenter(this);
    }

    @AfterViews
    protected void initViews() {
        titleBar.setTitleText(dataName);
        titleBar.setOnLeftButtonClickListener(new FinishActClickListener(this));
        downloadBtn.setOnClickListener(this::onDownloadClick);
    }

    /**
     * 分享已下载的文件
     */
    @SensorsDataInstrumented
    private void onDownloadClick(View v) {
        Uri shareUri;
        // >=7.0 系统，通过FileProvider生成Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and up a content URI is used. The authority string must match a
            // FileProvider declared in the manifest, or getUriForFile throws
            // IllegalArgumentException.
            shareUri = FileProvider.getUriForFile(BaseApplication.getAppContext(), "com.caltarel.FileProvider",
                    new File(savePath));
        } else {
            // < 7.0 系统，FileUri
            shareUri = Uri.fromFile(new File(savePath));

        }

        ShareUtils.shareFile(cnt, shareUri);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @AfterViews
    protected void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Hides the image inside the status view before the download starts.
        statusView.setPdfImgVisible(View.GONE);
        // In WordWebViewAct_ this runs after initViews, so the download starts only once every
        // view is bound and set up.
        startDownload();
    }

    private void startDownload() {
        // The download starts only when requestStoragePermission returns true. Otherwise it
        // resumes from onRequestPermissionsResult with the same request code.
        if (PermissionUtils.requestStoragePermission(this, 30004)) {
            DownloadPdfService.start2(cnt, savePath, downloadUrl, presenter.getDownloadListener());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 30004 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startDownload();
        }

    }


    @Override
    protected View titleBarTran() {
        return titleBar;
    }

    @Override
    public void loadPage() {
        statusView.hideAll();
        // Conversion runs 200 ms later through the status view's message queue, after the status
        // view has been hidden.
        statusView.postDelayed(() -> {
            loadWordInWebView();
        }, 200);
    }

    private void loadWordInWebView() {
        WordUtils wordUtils = new WordUtils(savePath);
        // A null htmlPath means no HTML was produced. The error state is shown and the WebView is
        // left untouched.
        if (wordUtils.htmlPath == null) {
            statusView.showErrorState();
            return;
        }
        // INVISIBLE keeps the status view's space in the layout. onProgressChanged makes it
        // visible again.
        statusView.setVisibility(View.INVISIBLE);
        webView.loadUrl("file:///" + wordUtils.htmlPath);
    }

    @Override
    public void showWebError() {
        // Only resets the progress bar to 0/0. The state shown does not change.
        statusView.updateProgress(0, 0);
    }

    @Override
    public void hideLoading2() {
        statusView.showErrorState();
        // Besides the error state, asks the service to cancel the transfer for downloadUrl.
        DownloadPdfService.cancelDownload(downloadUrl);
    }

    @Override
    public void reload() {
        statusView.showDownloadingState();
    }

    @Override
    public void onProgressChanged(int progress, int max) {
        // Made visible again because loadWordInWebView may have left it invisible.
        statusView.setVisibility(View.VISIBLE);
        statusView.updateProgress(progress, max);
    }
}

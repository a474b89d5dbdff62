/*
 * Lists a visa applicant's electronic visa files and lets the user open, download or email them.
 * start packs the order, user and file data into the Intent, and onCreate unpacks it into fields,
 * sets the title and builds the list and buttons. Tapping a row routes by file extension to a PDF
 * viewer, an image viewer, or a download prompt for Word files. A download is enqueued with
 * DownloadManager while a ContentObserver watches the downloads provider and opens the file once
 * its status turns successful; the observer is removed on success, when enqueueing fails and in
 * onDestroy. The email button checks an address and asks the server to mail the files for
 * userOrderId.
 */
package com.caltarel.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.blankj.utilcode.util.RegexUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.bean.param.OrderMailSendParam;
import com.caltarel.bean.result.user.OrderElecVisaEmailSend;
import com.caltarel.bean.result.user.applicant.ElecVisa;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.email.OrderElecVisaEmailSendProtocol;
import com.caltarel.ui.activity.document.elecvisa.ElecVisaPdfAct;
import com.caltarel.ui.activity.imageshow.ElecBigImageActivity;
import com.caltarel.ui.adapter.ElecVisaAdapter;
import com.caltarel.ui.dialog.PdvDialog;
import com.caltarel.ui.dialog.SendDataToEmailDialog;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.utils.ShareUtils;
import com.caltarel.utils.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.pdf.util.PDFUtil;

/**
 * function: 电子签证页面
 *
 */

public class ElecVisaListActivity extends BaseActivity {

    private ElecVisaAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Replaced in onCreate by the list from the Intent, which is null when that extra is absent;
     * initRecyclerView and onItemClick both read it.
     */
    private ArrayList<ElecVisa> visaList = new ArrayList<>();
    private SendDataToEmailDialog emailDialog;
    private AppCompatButton sendEmailButton;
    private String username;
    private PdvDialog errorDialog;
    private int visaType;
    private TitleBarView titleBar;
    private String country;
    private int userOrderId;
    private String email;

    /**
     * The keys written here are the ones onCreate reads back, and the list travels as a
     * Serializable extra.
     */
    public static void start(Context context, int visaType, int userOrderId, String visaUserName, String country, String email,
                             ArrayList<ElecVisa> safeVisaList) {
        Intent intent = new Intent(context, ElecVisaListActivity.class);
        intent.putExtra("EXTRA_VISA_TYPE", visaType);
        intent.putExtra("EXTRA_VISA_LIST", safeVisaList);
        intent.putExtra("EXTRA_USERNAME", visaUserName);
        intent.putExtra("EXTRA_COUNTRY", country);
        intent.putExtra("EXTRA_USERORDERID", userOrderId);
        intent.putExtra("EXTRA_EMAIL", email);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elec_visa_list);
        visaType = getIntent().getIntExtra("EXTRA_VISA_TYPE", 0);
        visaList = (ArrayList<ElecVisa>) getIntent().getSerializableExtra("EXTRA_VISA_LIST");
        username = getIntent().getStringExtra("EXTRA_USERNAME");
        country = getIntent().getStringExtra("EXTRA_COUNTRY");
        // Missing int extras fall back to 0, so visaType 0 gives the plain title, and userOrderId
        // 0 is passed on to the viewers and the email request unchanged.
        userOrderId = getIntent().getIntExtra("EXTRA_USERORDERID", 0);
        email = getIntent().getStringExtra("EXTRA_EMAIL");
        String title;
        if (visaType == 3) {//批文或签证
            title = "电子批文签文件";
        } else {
            title = "电子签文件";
        }
        TitleBarView titleBarTypeNormal = findViewById(R.id.elec_visa_list_title);
        titleBarTypeNormal.setTitleText(title);
        initViews();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.rv_elec_visa_list);
        initRecyclerView();

        sendEmailButton = findViewById(R.id.btn_send_email);
        sendEmailButton.setOnClickListener(this::onSendEmailClick);

        titleBar = findViewById(R.id.elec_visa_list_title);
        titleBar.setOnLeftButtonClickListener(this::onBackClick);
    }

    @SensorsDataInstrumented
    private void onSendEmailClick(View v) {
        showEmailDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //适配器
    @SuppressLint("NewApi")
    private void initRecyclerView() {
        // The adapter gets the same visaList reference that onItemClick indexes into, so row
        // positions map directly to list entries.
        adapter = new ElecVisaAdapter(visaList, username, country);

        //空白页
        View emptyView = getLayoutInflater().inflate(R.layout.pdf_empty_view, ((ViewGroup) recyclerView.getParent()), false);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        //分割线
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.rv_item_decoration_line_rectangle));
        recyclerView.addItemDecoration(itemDecoration);

        //设置列表点击监听
        adapter.setOnItemClickListener(this::onItemClick);

        // A null list and an empty list both show the empty view; otherwise the list is handed to
        // the adapter again through setNewData.
        if (visaList != null && visaList.size() > 0) {
            adapter.setNewData(visaList);
        } else {
            adapter.setEmptyView(emptyView);
        }
    }

    /**
     * Routing uses contains rather than suffix checks and tests PDF, then image, then Word. For
     * example, a URL ending in ".jpeg?sig=1" opens the image viewer, while one ending in ".png"
     * falls through to the toast; ".docx" is caught by the same branch as ".doc".
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ElecVisa safeVisa = visaList.get(position);
        String visaUrl = safeVisa.getUrl();
        String fileName = ElecVisaAdapter.buildFileName(safeVisa, username, country);
        if (visaUrl.contains(".pdf")) {
            //pdf显示
            ElecVisaPdfAct.start(this, userOrderId, username, country, visaUrl);
        } else if (visaUrl.contains(".jpg") || visaUrl.contains(".jpeg")) {
            //图片
            ElecBigImageActivity.launch(this, visaType, userOrderId, username, country, fileName, visaUrl, recyclerView);
        } else if (visaUrl.contains(".docx") || visaUrl.contains(".doc")) {
            //word文档
            this.fileName = PDFUtil.getFileName(visaUrl);
            // startDownload names the saved file from the fileName field set just above, not from
            // the local built for the image branch. The URL goes to the dialog, which starts the
            // download only if the user confirms.
            showDownloadDialog("word文件不支持预览,请下载后查看", visaUrl);
        } else {
            ToastUtils.showShortToast("该文件不支持预览,请下载后查看");
        }
    }

    /**
     * Id returned by enqueue; refreshDownloadStatus filters the downloads query by it, so only the
     * latest download is checked.
     */
    private long downloadId;
    private DownloadManager downloadManager;
    private DownloadObserver downloadObserver;
    /**
     * Expected location of the downloaded file under the public Documents folder; it is computed
     * in startDownload and opened on success.
     */
    private File downloadedFile;
    private String fileName;
    /**
     * Read when the user confirms rather than captured when the dialog is built, because
     * errorDialog is created once and reused for later rows.
     */
    private String pendingDownloadUrl;

    /**
     * Forwards every change notification from the downloads provider to refreshDownloadStatus; the
     * notifications arrive on the Handler given at construction.
     */
    private class DownloadObserver extends ContentObserver {

        private DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            refreshDownloadStatus();
        }
    }

    //根据返回的id,查询下载的文件,判断状态
    @TargetApi(9)
    private void refreshDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(index);
                if (DownloadManager.STATUS_SUCCESSFUL == status) {
                    hideLoading();
                    // Unregistering first keeps later notifications for the same download from
                    // opening the file again.
                    unregisterDownloadObserver();
                    ShareUtils.openFile(this, downloadedFile, "打开文件失败，请安装相关应用后再进行查看！");
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Must run after fileName is set, since fileName names the destination file. Any earlier
     * observer is removed before a new one is registered, so at most one watches at a time.
     */
    private void startDownload(final String url) {
        showLoadingToast("下载中...请稍后");
        unregisterDownloadObserver();
        downloadObserver = new DownloadObserver(new Handler());
        // Watches all descendants of the downloads URI; the status query in refreshDownloadStatus
        // decides whether a change matters.
        getContext().getContentResolver().registerContentObserver(
                Uri.parse("content://downloads/my_downloads"), true, downloadObserver);

        downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        String downloadUrl = PDFUtil.getDownloadUrl(url);
        String filePath = PDFUtil.getFilePath(url, fileName);

        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            //设置路径
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOCUMENTS, filePath);

            // Creates the Documents folder if it is absent and deletes any old file at the target
            // path before enqueueing, so downloadedFile names the copy this request will write.
            File documentDirFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            if (!documentDirFile.exists()) {
                documentDirFile.mkdir();
            }
            downloadedFile = new File(documentDirFile, filePath);
            if (downloadedFile.exists()) {
                downloadedFile.delete();
            }
            //设置可以被扫描
            request.allowScanningByMediaScanner();
            //不会显示系统自带UI
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            //进队列，开始下载
            downloadId = downloadManager.enqueue(request);

        } catch (Exception e) {
            // Any failure while building or enqueueing the request undoes the setup above: the
            // loading toast is hidden and the observer is removed.
            e.printStackTrace();
            hideLoading();
            unregisterDownloadObserver();
            ToastUtils.showShortToast("下载失败，请稍后重试");
        }
    }

    /**
     * The dialog is built once, so the Intent's address is set only on first open, and later opens
     * reuse the same instance.
     */
    private void showEmailDialog() {
        if (emailDialog == null) {
            emailDialog = new SendDataToEmailDialog(getContext());
            emailDialog.setEmailAddress(email);
            emailDialog.setSendEmailClickListener(this::sendVisaEmail);
        }
        emailDialog.show();
    }

    /**
     * Reads the address from the emailDialog field rather than from the dialog argument. An
     * invalid address shows a toast and returns with the dialog still open so the user can correct
     * it; success and server failure both close it.
     */
    private void sendVisaEmail(SendDataToEmailDialog dialog) {
        String emailAddress = emailDialog.getEmailAddress();
        //校验邮箱地址
        if (!RegexUtils.isEmail(emailAddress)) {
            ToastUtils.showShortToast("请输入正确的邮箱地址");
            return;
        }
        OrderMailSendParam param = new OrderMailSendParam();
        param.setEmail(emailAddress);
        param.setUserOrderId(userOrderId);
        OrderElecVisaEmailSendProtocol protocol = new OrderElecVisaEmailSendProtocol(getContext(), param);
        protocol.executeWithLifecycle().subscribe(new CommonSubscriber<OrderElecVisaEmailSend>() {
            @Override
            public void success(OrderElecVisaEmailSend orderMailSend) {
                onSendSuccess(orderMailSend);
            }

            public void onSendSuccess(OrderElecVisaEmailSend orderMailSend) {
                ToastUtils.showShortToast("邮件发送成功");
                emailDialog.dismiss();
            }

            @Override
            public void failure(ApiErrorModel apiErrorModel) {
                ToastUtils.showShortToast(apiErrorModel.getMessage());
                emailDialog.dismiss();
            }
        });
    }

    private void showDownloadDialog(String content, final String fileUrl) {
        pendingDownloadUrl = fileUrl;
        if (errorDialog == null) {
            errorDialog = new PdvDialog.PdvDialogBuilder(cnt)
                    .title(R.string.tip)
                    .content(content)
                    .canOutSizeClickCancel(true)
                    .cancelClickListener("取消")
                    .confirmClickListener("下载", (dialog) -> onDownloadConfirmed(pendingDownloadUrl, dialog))
                    .create();
        }
        errorDialog.show();
    }

    private void onDownloadConfirmed(String fileUrl, PdvDialog dialog) {
        startDownload(fileUrl);
    }

    /**
     * Nulling the field turns a second call, from success, a failed enqueue or onDestroy, into a
     * no-op.
     */
    private void unregisterDownloadObserver() {
        if (downloadObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(downloadObserver);
            downloadObserver = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes any observer still registered, so a download that finishes after the screen
        // closes does not try to open the file from a destroyed activity.
        unregisterDownloadObserver();
        super.onDestroy();
    }

}

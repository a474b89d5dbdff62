/*
 * Shows the electronic-visa PDF for one order on top of BasePDFAct. start packs the order id, user
 * name, country and download URL into the launch Intent, and readIntentExtras reads them back into
 * fields. getPdfSavePath turns those fields into a local file path, and setupViews and
 * setupTitleBar label the button and title. A download-button click passes pdfPath to the
 * presenter's openPdf. getPdfSavePath, updateTitle and the click handler all read fields that
 * readIntentExtras fills, so they rely on it having run first.
 */
package com.caltarel.ui.activity.document.elecvisa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.caltarel.R;
import com.caltarel.callback.listener.FinishActClickListener;
import com.caltarel.mvp.contract.doc.IElecVisaPdfContract;
import com.caltarel.mvp.presenter.ElecVisaPdfPresenter;
import com.caltarel.ui.activity.document.BasePDFAct;
import com.caltarel.utils.FileUtils;
import com.caltarel.utils.Md5;
import com.caltarel.utils.ResourceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;

import org.androidannotations.annotations.EActivity;

@SuppressLint("Registered")
@EActivity(R.layout.elec_visa_pdf)
public class ElecVisaPdfAct extends BasePDFAct {

    private static final String logTag = "ElecVisaPdfAct";

    public static void start(Context context, int orderId, String username, String country,
                             String downloadUrl) {
        // Launches ElecVisaPdfAct_ rather than this class, because that subclass inflates the
        // layout and assigns titleBar, downloadBtn and the other view fields used below.
        Intent starter = new Intent(context, ElecVisaPdfAct_.class);
        starter.putExtra(EXTRA_ORDER_ID, orderId);
        starter.putExtra(EXTRA_USERNAME, username);
        starter.putExtra(EXTRA_COUNTRY, country);
        // This key is a bare literal rather than a constant, so readIntentExtras must read it back
        // with exactly the same "downloadUrl" string.
        starter.putExtra("downloadUrl", downloadUrl);

        context.startActivity(starter);
    }

    private static final String EXTRA_ORDER_ID = "EXTRA_ORDER_ID";
    protected static final String EXTRA_USERNAME = "EXTRA_USERNAME";
    protected static final String EXTRA_COUNTRY = "EXTRA_COUNTRY";

    private IElecVisaPdfContract.Presenter presenter;

    private int orderId;
    private String username;
    private String country;

    @Override
    protected void readIntentExtras() {
        // The presenter is only created here, so a download click before this has run would find
        // it null.
        presenter = new ElecVisaPdfPresenter();
        // A missing order id falls back to 0, and that 0 then appears in the saved file name.
        orderId = getIntent().getIntExtra(EXTRA_ORDER_ID, 0);
        username = getIntent().getStringExtra(EXTRA_USERNAME);
        country = getIntent().getStringExtra(EXTRA_COUNTRY);
        this.downloadUrl = getIntent().getStringExtra("downloadUrl");
    }

    @Override
    protected String getPdfSavePath() {
        // Hashing the URL keeps files for different downloads apart even when user, country and
        // order match. substring(0,15) and substring(0,10) below rely on the 32-character hex form
        // of MD5.
        String downloadUrlMD5 = Md5.md5Hex(downloadUrl);
        // For user "Li", country "FR" and order 42, the name is "LiFR", the fixed label with "42"
        // in parentheses, the first 15 hex digits of the URL hash, and then ".pdf".
        String pdfFileName = username + country + "电子签文档(订单号:" + orderId + ")" + downloadUrlMD5.substring(0,15) + ".pdf";
        File pdf = new File(Environment.getExternalStorageDirectory(), ResourceUtils.getString2(R.string.app_name) + "/电子签证");
        // A failed mkdirs is only logged. createNewFile below then throws IOException for the
        // missing parent, which sends control to the short-name retry in the catch block.
        if (!pdf.exists()) {
            if (!pdf.mkdirs()) {
                LogUtils.i(logTag, "getPdfSavePath: " + "文件创建失败");
            }
        }
        File file = new File(pdf, pdfFileName);
        // If a file with the full name already exists, it is reused as-is and its path is returned
        // directly.
        if (!file.exists()) {
            try {
                if (file.createNewFile()) {
                    return file.getAbsolutePath();
                } else {
                    // createNewFile returned false, so the name became taken between the check and
                    // the create. This retries with a shorter name: user, country and 10 hash
                    // digits, without the label or order id.
                    String shortFileName = username + country + downloadUrlMD5.substring(0,10) + ".pdf";
                    file = new File(pdf, shortFileName);
                    if (!file.exists()) {
                        try {
                            if (file.createNewFile()) {
                                return file.getAbsolutePath();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // This is the same short-name retry, taken when creating the full name threw, for
                // example because the directory could not be made.
                String shortFileName = username + country + downloadUrlMD5.substring(0,10) + ".pdf";
                file = new File(pdf, shortFileName);
                if (!file.exists()) {
                    try {
                        if (file.createNewFile()) {
                            return file.getAbsolutePath();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            // Fall back to the default cache directory with the full file name
            if (!file.exists()) {
                String defaultCacheDir = FileUtils.getDefaultCacheDirectory();
                file = new File(defaultCacheDir, pdfFileName);
            }
        }
        return file.getAbsolutePath();
    }

    @Override
    public void setupViews() {
        downloadBtn.setText("下载电子签");
    }

    @Override
    public void setupTitleBar() {
        updateTitle(username, country);
        titleBar.setOnLeftButtonClickListener(new FinishActClickListener(this));
        downloadBtn.setOnClickListener(view -> onDownloadBtnClick(view));
    }

    @SensorsDataInstrumented
    private void onDownloadBtnClick(View view) {
        // pdfPath comes from BasePDFAct, and the presenter opens that local file.
        presenter.openPdf(this, pdfPath);
        // Reports the click to the Sensors analytics SDK after the presenter has been asked to
        // open the file.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void updateTitle(String username, String country) {
        titleBar.setTitleText(ResourceUtils.getFormattedString(R.string.elec_visa_pdf_title, username, country));
    }
}

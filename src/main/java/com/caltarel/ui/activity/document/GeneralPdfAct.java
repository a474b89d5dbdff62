/*
 * Opens either a product document or an insurance policy PDF through the BasePDFAct download flow,
 * and lets the user share the saved file. Both start methods put the same four extras in the
 * intent. startInsurance also sets is_insurance_manifest, which readIntentExtras stores and which
 * then picks both the button label and the local file name. getPdfSavePath builds a name from the
 * extras and an MD5 of the URL, and creates an empty file on external storage, with fallbacks. The
 * download button shares the file at pdfPath as a content or file URI, depending on the OS
 * version.
 */
package com.caltarel.ui.activity.document;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.caltarel.R;
import com.caltarel.base.BaseApplication;
import com.caltarel.callback.listener.FinishActClickListener;
import com.caltarel.utils.FileUtils;
import com.caltarel.utils.Md5;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.ShareUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lordanor.provider.FileProvider7;

import java.io.File;
import java.io.IOException;

import org.androidannotations.annotations.EActivity;

/**
 * <p>story: 通用pdf预览,下载</p>
 */
@SuppressLint("Registered")
@EActivity(R.layout.elec_visa_pdf)
public class GeneralPdfAct extends BasePDFAct {
    private static final String TAG3 = "GeneralPdfAct";
    public String productName;
    public String identityName;
    public String materialName;
    /**
     * Defaults to false when the extra is absent. Screens opened through start therefore get the
     * template label and the long file name.
     */
    private boolean insuranceManifest = false;

    public static void start(Context context, @NonNull String productName,
                             @NonNull String identityName, @NonNull String materialName,
                             @NonNull String downloadUrl) {
        // Targets GeneralPdfAct_, whose onCreate runs initArgs and whose view binding runs
        // initViews and initDownload.
        Intent intent = new Intent(context, GeneralPdfAct_.class);
        intent.putExtra("productName", productName);
        intent.putExtra("identityName", identityName);
        intent.putExtra("materialName", materialName);
        intent.putExtra("downloadUrl", downloadUrl);
        context.startActivity(intent);
    }

    public static void startInsurance(Context context, @NonNull String productName,
                                      @NonNull String identityName, @NonNull String materialName,
                                      @NonNull String downloadUrl) {
        Intent intent = new Intent(context, GeneralPdfAct_.class);
        intent.putExtra("productName", productName);
        intent.putExtra("identityName", identityName);
        intent.putExtra("materialName", materialName);
        intent.putExtra("downloadUrl", downloadUrl);
        // This flag is the only difference from start. It switches the label and the save-path
        // naming to the insurance variant.
        intent.putExtra("is_insurance_manifest", true);
        context.startActivity(intent);
    }

    @Override
    protected void readIntentExtras() {
        productName = getIntent().getStringExtra("productName");
        identityName = getIntent().getStringExtra("identityName");
        materialName = getIntent().getStringExtra("materialName");
        insuranceManifest = getIntent().getBooleanExtra("is_insurance_manifest", false);
    }

    @Override
    protected void initViews() {
        // super.initViews runs the base hooks first. initTitleBar then sets the title from
        // materialName and makes the left button finish the screen.
        super.initViews();
        initTitleBar();
        if (insuranceManifest) {
            downloadBtn.setText("获取保险单");
        } else {
            downloadBtn.setText("下载模板");
        }
        downloadBtn.setOnClickListener(this::onDownloadClick);
    }

    /**
     * 分享已下载的文件
     */
    @SensorsDataInstrumented
    private void onDownloadClick(View v) {
        sharePdf();
        // Records the click with the analytics helper after sharePdf returns.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    private void initTitleBar() {
        titleBar.setTitleText(materialName);
        titleBar.setOnLeftButtonClickListener(new FinishActClickListener(this));
    }

    private void sharePdf() {
        Uri shareUri;
        // >=7.0 系统，通过FileProvider生成Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareUri = FileProvider7.getUriForFile(BaseApplication.getAppContext(),
                    new File(pdfPath));
        } else {
            // < 7.0 系统，FileUri
            shareUri = Uri.fromFile(new File(pdfPath));

        }

        ShareUtils.shareFile(cnt, shareUri);
    }


    @Override
    protected String getPdfSavePath() {
        // The main name uses only the first 15 characters of the digest. The fallback names use
        // the first 10.
        String downloadUrlMD5 = Md5.md5Hex(downloadUrl);
        String fileName;
        // For example, materialName "Policy" gives Policy, then 15 digest characters, then .pdf.
        // Otherwise productName, identityName and materialName all come before the digest.
        if (insuranceManifest) {
            fileName = materialName + downloadUrlMD5.substring(0, 15) + ".pdf";
        } else {
            fileName = productName + identityName + materialName + downloadUrlMD5.substring(0, 15) + ".pdf";
        }

        File dir = new File(Environment.getExternalStorageDirectory(), ResourceUtils.getString2(R.string.app_name) + "/资料");

        // A failed mkdirs is only logged. The steps below still try to create files in that
        // directory.
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.d(TAG3, "getPdfSavePath: 文件创建失败");
        }

        File file = new File(dir, fileName);

        // An existing file is reused: its path is returned without creating anything.
        if (!file.exists()) {
            File localFile1;
            try {
                // createNewFile returns false when the file already exists. The else branch then
                // falls back to the shorter name: materialName plus 10 digest characters.
                boolean newFile = file.createNewFile();
                if (newFile) {
                    return file.getAbsolutePath();
                } else {
                    String fileName1 = materialName + downloadUrlMD5.substring(0, 10) + ".pdf";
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
                // A thrown IOException leads to the same shorter fallback name as the false case
                // above.
                e.printStackTrace();
                String fileName1 = materialName + downloadUrlMD5.substring(0, 10) + ".pdf";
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
            // Reached when the fallback was not newly created. If it already existed, its path is
            // returned. Otherwise the original long name is placed in the default cache directory,
            // without the file being created.
            if (!localFile1.exists()) {
                String defaultCacheDirectory = FileUtils.getDefaultCacheDirectory();
                localFile1 = new File(defaultCacheDirectory, fileName);
            }
            return localFile1.getAbsolutePath();
        }
        return file.getAbsolutePath();
    }
}

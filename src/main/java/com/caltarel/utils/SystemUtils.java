/*
 * Downloads a remote document into the external cache and shares it through the system chooser,
 * and looks up the status bar height. downloadAndShareFile takes a folder name from the MD5 of the
 * URL and a file name from the given name plus a suffix found in the URL. It shows a loading state
 * on the optional BaseView and, on success, hands the file to shareFile; on failure it only hides
 * the loading state. shareFile turns the file into a URI that suits the API level and grants read
 * access to the receiving apps.
 */
package com.caltarel.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import android.support.v4.content.FileProvider;

import com.caltarel.R;
import com.caltarel.mvp.BaseView;
import com.caltarel.service.DownloadFile;
import com.caltarel.service.DownloadPdfService;

import java.io.File;
import java.util.List;

import me.iwf.photopicker.pdf.util.PDFUtil;

public class SystemUtils {

    public static void downloadAndShareFile(Context context, BaseView baseView, String name, String url) {

        // The hex MD5 of the URL names the target folder and, when no name is given, the file
        // itself, so repeated downloads of one URL land in the same place.
        String md5Name = Md5.md5Hex(url);
        String filePreName;

        if (TextUtils.isEmpty(name)) {
            filePreName = md5Name;
        } else {
            filePreName = name;
        }
        String fileSufName;
        // Longer suffixes are tested first because ".doc" and ".xls" also match URLs containing
        // ".docx" and ".xlsx"; for "a/b.docx" the first branch gives ".docx".
        if (url.contains(".docx")) {
            fileSufName = ".docx";
        } else if (url.contains(".doc")) {
            fileSufName = ".doc";
        } else if (url.contains(".xlsx")) {
            fileSufName = ".xlsx";
        } else if (url.contains(".xls")) {
            fileSufName = ".xls";
        } else if (url.contains(".pdf")) {
            fileSufName = ".pdf";
        } else {
            // Any other URL falls back to PDFUtil's suffix extraction.
            fileSufName = PDFUtil.getFileSuffix(url);
        }

        // Adds the suffix unless the name already ends with it, so "report.xls" stays as it is
        // while "report" becomes "report.xls".
        if (!filePreName.endsWith(fileSufName)) {
            filePreName += fileSufName;
        }

        File targetFolder = new File(context.getExternalCacheDir().getAbsolutePath() + "/" + md5Name);
        File targetFile = new File(targetFolder, filePreName);

        if (baseView != null) {
            baseView.showLoadingToast(R.string.loadingCN);
        }

        DownloadPdfService.start2(context, targetFile.getAbsolutePath(), url, new DownloadFile.Listener() {
            @Override
            public void onSuccess(String url, String fileName) {
                if (baseView != null) {
                    baseView.hideLoading();
                }
                // The downloaded file is shared with the caller's original name as the chooser
                // title, which may be null or empty.
                shareFile(context, targetFile, name);
            }

            @Override
            public void onProgressUpdate(int currentLength, int totalLength) {
            }

            @Override
            public void onFailure(Exception e) {
                if (baseView != null) {
                    baseView.hideLoading();
                }
            }
        });

    }


    /**
     *  分享文件
     */
    public static void shareFile(Context context, File file, String title) {

        String filePath = file.getAbsolutePath();
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // For APIs 24 and later.
            fileUri = getFileUri(context,file);
        } else {
            // For APIs prior to 24.
            fileUri = Uri.fromFile(file);
        }


        Intent shareIntent = new Intent();
        // Only these four image extensions get an image MIME type; everything else is sent as any
        // type.
        if(filePath.endsWith(".jpg") || filePath.endsWith(".png") || filePath.endsWith(".jpeg")|| filePath.endsWith(".gif")){
            shareIntent.setType("image/*");
        }else{
            shareIntent.setType("*/*");
        }
        shareIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        Intent chooserIntent = Intent.createChooser(shareIntent,title);

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(chooserIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // Every activity that resolves the chooser intent is granted read and write access to the
        // URI, on top of the flags set on the intent.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, fileUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        context.startActivity(chooserIntent);
    }
    private static Uri getFileUri(Context context, File file){
        // The authority is the app's package name plus ".SystemShareProvider"; getUriForFile
        // throws IllegalArgumentException when no matching provider is declared or the file lies
        // outside its configured paths.
        return FileProvider.getUriForFile(
                context, context.getPackageName()+ ".SystemShareProvider",
                file
        );
    }


    public static int getStatusBarHeight(Context context) {
        int result = 0;
        //获取状态栏高度的资源id
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The framework's status_bar_height dimension is used when found; otherwise 23dp is
        // converted to pixels and rounded, so density 2.0 gives (int)(46 + 0.5) = 46.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            result = (int) (context.getResources().getDisplayMetrics().density * 23 + 0.5f);
        }
        return result;
    }

}

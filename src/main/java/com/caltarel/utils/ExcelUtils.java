/*
 * Downloads and shares a remote spreadsheet through SystemUtils when the URL contains ".xls" or
 * ".xlsx"; any other URL only shows a long toast.
 */
package com.caltarel.utils;

import android.content.Context;

import com.caltarel.mvp.BaseView;

public class ExcelUtils {

    // 打开远程资源文件
    public static void openDocument(Context context, BaseView view, String name, String url) {

        if (url.contains(".xlsx") || url.contains(".xls")) {
            SystemUtils.downloadAndShareFile(context, view,name, url);
        } else {
            ToastUtils.showLongToast("不支持的文件格式");
        }

    }

}

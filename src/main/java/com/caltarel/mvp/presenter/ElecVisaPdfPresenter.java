/*
 * Opens an electronic visa PDF by treating the given string as a local file path and handing that
 * File to ShareUtils.openPdf.
 */
package com.caltarel.mvp.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.caltarel.mvp.contract.doc.IElecVisaPdfContract;
import com.caltarel.utils.ShareUtils;

import java.io.File;

/**
 * 电签pdf预览presenter
 *
 */
public class ElecVisaPdfPresenter implements IElecVisaPdfContract.Presenter {
    private static final String TAG="ElecVisaPdfPresenter";

    @Override
    public void openPdf(@NonNull Context context, @NonNull String url) {
        File pdfFile=new File(url);
        ShareUtils.openPdf(context,pdfFile);
    }
}

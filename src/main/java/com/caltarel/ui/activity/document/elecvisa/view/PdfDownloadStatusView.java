/*
 * Compound view that shows PDF download status. It inflates its own layout, binds its child views
 * through ButterKnife, and switches between a downloading panel with a progress bar and an error
 * panel. Callers change state with showDownloadingState, showErrorState and hideAll, and push
 * progress with updateProgress. Taps on the error panel reach an optional
 * PdfDownloadStatusClickListener.
 */
package com.caltarel.ui.activity.document.elecvisa.view;

import android.content.Context;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.caltarel.R;

/**
 * Function：电子签文档
 */

public class PdfDownloadStatusView extends FrameLayout {

    private static final String logTag = PdfDownloadStatusView.class.getSimpleName();

    private PdfDownloadStatusClickListener clickListener;

    @BindView(R.id.pdf_img)
    View mPdfImg;

    @BindView(R.id.view_elec_visa_pdf_error_container)
    LinearLayoutCompat mViewElecVisaPdfErrorContainer;

    @BindView(R.id.elec_visa_pdf_download_progressbar)
    ContentLoadingProgressBar mElecVisaPdfDownloadProgressbar;

    @BindView(R.id.view_elec_visa_pdf_download_ing_container)
    LinearLayoutCompat mViewElecVisaPdfDownloadIngContainer;

    public PdfDownloadStatusView(Context context) {
        this(context, null);
    }

    public PdfDownloadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // In the layout editor preview it returns before inflating, so the bound fields stay null
        // and the state methods cannot be used there.
        if (isInEditMode()) {
            return;
        }
        inflate(context, R.layout.view_elec_visa_pdf_download_status, this);
        ButterKnife.bind(this);
        // Starts in the downloading state, so the progress panel is visible before the first
        // update arrives.
        showDownloadingState();
    }

    @OnClick(R.id.view_elec_visa_pdf_error_container)
    protected void errorClick() {
        notifyErrorClick();
    }

    public void showErrorState() {
        // showErrorState and showDownloadingState each leave exactly one panel visible; hideAll
        // hides both.
        mViewElecVisaPdfErrorContainer.setVisibility(VISIBLE);
        mViewElecVisaPdfDownloadIngContainer.setVisibility(GONE);
    }

    public void showDownloadingState() {
        mViewElecVisaPdfErrorContainer.setVisibility(GONE);
        mViewElecVisaPdfDownloadIngContainer.setVisibility(VISIBLE);
    }

    public void updateProgress(int max, int current) {
        // The maximum is set before the progress, so the current value is measured against the new
        // scale. For example, updateProgress(200, 50) fills a quarter of the bar.
        mElecVisaPdfDownloadProgressbar.setMax(max);
        mElecVisaPdfDownloadProgressbar.setProgress(current);
    }

    public void hideAll() {
        mViewElecVisaPdfErrorContainer.setVisibility(GONE);
        mViewElecVisaPdfDownloadIngContainer.setVisibility(GONE);
    }

    private void notifyErrorClick() {
        // With no listener set, a tap on the error panel is only logged and triggers no retry or
        // other action.
        if (null != clickListener) {
            clickListener.onErrorClick();
        } else {
            LogUtils.i(logTag, "clickPdfDownloadStatusError: " + "没有设置PdfDownloadStatusErrorClickListener");
        }
    }

    public void setPdfDownloadStatusClickListener(PdfDownloadStatusClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setPdfImgVisible(int visibility) {
        // Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE.
        mPdfImg.setVisibility(visibility);
    }

    public interface PdfDownloadStatusClickListener {
        void onErrorClick();
    }
}

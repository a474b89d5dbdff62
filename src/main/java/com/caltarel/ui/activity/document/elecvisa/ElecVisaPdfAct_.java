/*
 * Subclass that ElecVisaPdfAct.start launches. It fills the parent's view fields from the layout
 * and then starts the parent's view setup and download. onCreate makes its own
 * OnViewChangedNotifier current while init_ and super.onCreate run, so the listener registered in
 * init_ attaches to it, and then restores the previous notifier. Each setContentView override
 * fires that notifier, which calls onViewChanged to look up the views by id and then run initViews
 * and initDownload.
 */
package com.caltarel.ui.activity.document.elecvisa;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.caltarel.R;
import com.caltarel.ui.activity.document.elecvisa.view.PdfDownloadStatusView;
import com.caltarel.ui.view.TitleBarView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class ElecVisaPdfAct_ extends ElecVisaPdfAct
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The view fields are still null here, because setContentView, which triggers
        // onViewChanged, only runs after super.onCreate returns.
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier leaves the process-wide current notifier as it was
        // before this activity was created.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.elec_visa_pdf);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initArgs();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.pdf_view_title));
        pdfContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.pdf_view_container));
        statusView = ((PdfDownloadStatusView) hasViews.internalFindViewById(R.id.pdf_status));
        downloadBtn = ((Button) hasViews.internalFindViewById(R.id.download_btn));
        pdfView = ((PDFView) hasViews.internalFindViewById(R.id.pdf_view));
        // initViews and initDownload run only after all five view fields are assigned, so they can
        // use them directly.
        initViews();
        initDownload();
    }

}

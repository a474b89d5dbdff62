/*
 * Subclass that wires H5PdfAct into AndroidAnnotations view binding. initArgs runs before
 * super.onCreate. Each setContentView call then notifies onViewChanged, which looks up the five
 * views in elec_visa_pdf and stores them in the inherited fields. It then calls initViews and
 * initDownload. onCreate installs this instance's notifier only around super.onCreate, so the
 * listener registration lands on it, and restores the previous notifier before the layout is
 * inflated.
 */
package com.caltarel.ui.activity.document;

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
public final class H5PdfAct_
    extends H5PdfAct
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener attaches to whichever notifier is current, so the swap
        // must come before initAnnotations.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout here fires onViewChanged through the overridden setContentView.
        setContentView(R.layout.elec_visa_pdf);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initArgs();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies. Each call rebinds the fields and reruns
        // initViews and initDownload.
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an ID not found in the layout, which would leave the
        // matching field null.
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.pdf_view_title));
        pdfContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.pdf_view_container));
        statusView = ((PdfDownloadStatusView) hasViews.internalFindViewById(R.id.pdf_status));
        downloadBtn = ((Button) hasViews.internalFindViewById(R.id.download_btn));
        pdfView = ((PDFView) hasViews.internalFindViewById(R.id.pdf_view));
        // initViews runs before initDownload, so the views are set up before the download starts.
        initViews();
        initDownload();
    }

}

/*
 * Subclass that plugs WordWebViewAct into AndroidAnnotations view binding. initData runs before
 * super.onCreate. Each setContentView call then notifies onViewChanged, which looks up the four
 * views in act_word, then runs initViews and initWebView. onCreate installs this instance's
 * notifier only around super.onCreate, so the listener registration lands on it, and restores the
 * previous notifier before the layout is inflated.
 */
package com.caltarel.ui.activity.document;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.caltarel.R;
import com.caltarel.http.webview.PdvBridgeWebView;
import com.caltarel.ui.activity.document.elecvisa.view.PdfDownloadStatusView;
import com.caltarel.ui.view.TitleBarView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class WordWebViewAct_
    extends WordWebViewAct
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener attaches to whichever notifier is current, hence the swap
        // before initAnnotations.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout here fires onViewChanged through the overridden setContentView.
        setContentView(R.layout.act_word);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initData();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies. Each call rebinds the fields and reruns
        // initViews and initWebView, which starts the download again.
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
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.word_title));
        webView = ((PdvBridgeWebView) hasViews.internalFindViewById(R.id.word_webview));
        statusView = ((PdfDownloadStatusView) hasViews.internalFindViewById(R.id.word_status));
        downloadBtn = ((Button) hasViews.internalFindViewById(R.id.download_btn));
        initViews();
        // initWebView comes last because it starts the download, after the title bar and share
        // button are set up.
        initWebView();
    }

}

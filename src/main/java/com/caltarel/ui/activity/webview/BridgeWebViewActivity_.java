/*
 * Wires the AndroidAnnotations-based BridgeWebViewActivity at runtime. During onCreate its own
 * notifier replaces the current one so the view listener and EventBus registration attach to it,
 * then the previous notifier is restored and the layout set. Every setContentView notifies that
 * notifier, and onViewChanged then binds the annotated view fields and runs setupTitleBar and
 * initPage in that order.
 */
package com.caltarel.ui.activity.webview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.caltarel.R;
import com.caltarel.ui.view.TitleBarView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class BridgeWebViewActivity_
        extends BridgeWebViewActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier notifier__ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in only around super.onCreate and restored after, so other notifiers are left as
        // they were.
        OnViewChangedNotifier previousNotifier__ = OnViewChangedNotifier.replaceNotifier(notifier__);
        registerListeners(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier__);
        // Setting the layout fires onViewChanged, so views and the page are set up at the end of
        // onCreate.
        setContentView(R.layout.act_brige_web_view_show);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void registerListeners(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        registerEventBus();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier__.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier__.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier__.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = (TitleBarView) hasViews.internalFindViewById(R.id.title);
        rootView = hasViews.internalFindViewById(R.id.web_view_root_view);
        errorLayout = hasViews.internalFindViewById(R.id.error_layout);
        webContainer = (ViewGroup) hasViews.internalFindViewById(R.id.web_view_container);
        // Fields are assigned first because both setup methods read them.
        setupTitleBar();
        initPage();
    }

}

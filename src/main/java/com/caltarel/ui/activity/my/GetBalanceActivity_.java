/*
 * Generated AndroidAnnotations subclass that drives the hooks of GetBalanceActivity. onCreate
 * makes its own notifier current, registers itself and runs initPresenter before super.onCreate,
 * then restores the previous notifier. Inflating the layout through setContentView fires
 * notifyViewChanged. That calls onViewChanged, which binds the three views and runs initViews,
 * then initWebView.
 */
package com.caltarel.ui.activity.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.caltarel.R;
import com.caltarel.http.webview.PdvBridgeWebView;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.ui.view.refreshLayout.PdvRefreshLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class GetBalanceActivity_ extends GetBalanceActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each instance has its own notifier, so view-change callbacks reach only this activity.
     */
    private final OnViewChangedNotifier notifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making notifier_ current means the registration inside registerViewChangedListener goes
        // to this activity's notifier. The previous one is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(notifier_);
        registerViewChangedListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // The layout is set after the notifier is restored, and notification goes through
        // notifier_ directly.
        setContentView(R.layout.act_get_balance);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void registerViewChangedListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // initPresenter runs before super.onCreate, so the presenter and the EventBus registration
        // exist before any view is bound.
        initPresenter();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so calling any of them again reruns the view
        // lookup and both init methods.
        notifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is cast to its declared type; a view of another class throws
        // ClassCastException here.
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.get_balance_title));
        webView = ((PdvBridgeWebView) hasViews.internalFindViewById(R.id.get_balance_webview));
        refreshLayout = ((PdvRefreshLayout) hasViews.internalFindViewById(R.id.refresh));
        // initViews runs before initWebView. Both need the views just assigned, and initWebView
        // also needs the presenter created earlier in onCreate.
        initViews();
        initWebView();
    }

}

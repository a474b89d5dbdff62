/*
 * Wires QiyuActivity's hooks: onCreate runs initData, then setContentView fires onViewChanged,
 * which binds titleBar and talkContainer and runs initViews before initConsultSource. Each
 * setContentView overload notifies, so any later content change binds and runs both again.
 */
package com.caltarel.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caltarel.R;
import com.caltarel.ui.view.TitleBarView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class QiyuActivity_ extends QiyuActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier notifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in notifier_ around super.onCreate sends view-change listeners registered
        // during it to this activity's notifier; the previous one is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.act_qiyu);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; the caller's expected view type must match the layout.
        return (T) findViewById(id);
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // initData, and with it the info request, runs before super.onCreate and before any layout
        // exists.
        initData();
    }

    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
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
        titleBar = (TitleBarView) hasViews.internalFindViewById(R.id.qiyu_title);
        talkContainer = (LinearLayout) hasViews.internalFindViewById(R.id.qiyu_talk_container);
        initViews();
        initConsultSource();
    }

}

/*
 * This subclass is the activity that actually starts, and it runs the parent's annotated hooks at
 * set points in the lifecycle. onCreate calls initData before the parent's onCreate and then
 * inflates the layout. Each setContentView overload fires the notifier. Its callback,
 * onViewChanged, looks up the three views and then calls initTitleBar and initApplicantList, in
 * that order.
 */
package com.caltarel.ui.activity.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.ViewGroup;

import com.caltarel.R;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.ui.view.addpicview.AddPicRecycleView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class ChangeNoPassDataApplicantListAct_ extends ChangeNoPassDataApplicantListAct
        implements HasViews, OnViewChangedListener {


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    /**
     * This activity's notifier is made current only around registration and super.onCreate, so the
     * listener registers with it. The previous notifier is restored before the layout is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.act_applicant_list);
    }


    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }


    /**
     * Calls initData here, before super.onCreate, so the order is read from the intent before any
     * view code uses it.
     */
    private void registerViewListener(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initData();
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

    /**
     * The fields are assigned first because both setup methods read them.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = (TitleBarView) hasViews.internalFindViewById(R.id.applicant_list_title);
        confirmButton = (AppCompatButton) hasViews.internalFindViewById(R.id.applicant_list_confirm_btn);
        applicantList = (AddPicRecycleView) hasViews.internalFindViewById(R.id.applicant_list);
        initTitleBar();
        initApplicantList();
    }
}

/*
 * Subclass that binds VisaCancellationAct's views and runs its setup hooks. In onCreate it
 * installs its own notifier, registers itself as a listener and calls initData, then restores the
 * previous notifier after super.onCreate. The layout set afterwards fires onViewChanged. That
 * callback looks up the three views, attaches the submit click handler with analytics tracking,
 * and runs initTitleBar and initApplicantList in that order.
 */
package com.caltarel.ui.activity.cancelvisa;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltarel.R;
import com.caltarel.ui.view.TitleBarView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class VisaCancellationAct_ extends VisaCancellationAct implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so the registration made in registerAndInit lands on this
        // activity's notifier. The previous one is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier =  OnViewChangedNotifier.replaceNotifier(notifier);
        registerAndInit(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The overridden setContentView notifies after inflating, and that call triggers
        // onViewChanged.
        setContentView(R.layout.act_visa_cancellation_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // where the view is used.
        return (T) findViewById(id);
    }

    private void registerAndInit(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initData();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.visa_cancellation_title));
        applicantList = ((RecyclerView) hasViews.internalFindViewById(R.id.visa_cancellation_applicant_list));
        submitButton = ((AppCompatButton) hasViews.internalFindViewById(R.id.visa_cancellation_submit));
        // The click handler is attached only when the layout contains the submit button.
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    VisaCancellationAct_.this.onSubmitClick();
                    // The click is tracked even when onSubmitClick has just called finish().
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        // The views are assigned first because both setup methods use them.
        initTitleBar();
        initApplicantList();
    }

}

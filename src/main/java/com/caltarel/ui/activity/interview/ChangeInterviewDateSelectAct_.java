/*
 * Binds the date-selection screen's views and click handlers onto ChangeInterviewDateSelectAct
 * once its layout is in place. onCreate makes its own OnViewChangedNotifier current, registers
 * itself and calls initPresenter, and only then runs the parent's onCreate. It then restores the
 * previous notifier and sets the layout. Every setContentView overload fires notifyViewChanged,
 * which calls onViewChanged. That method looks up seven views by id, attaches the bottom-layout
 * and pay-button listeners, and calls setupTitleBar and initViews last, so both run with the
 * fields already assigned.
 */
package com.caltarel.ui.activity.interview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.ui.view.orderPay.PayDetailDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class ChangeInterviewDateSelectAct_ extends ChangeInterviewDateSelectAct
        implements HasViews, OnViewChangedListener {

    /**
     * Owned by this instance; only listeners registered while it is the current notifier get
     * onViewChanged when setContentView notifies it.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was current, kept here so it can be put
        // back after the parent's onCreate; the registration on the next line reaches this
        // instance's notifier only because of this swap.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        registerListenerAndInit(savedInstanceState);
        // Runs after initPresenter, so the parent's onCreate already has whatever initPresenter
        // sets up.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView below, so the views are bound right after
        // inflation.
        setContentView(R.layout.act_change_interview_date_select);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a view of the wrong type only fails with ClassCastException at
        // the assignment in onViewChanged.
        return (T) findViewById(id);
    }

    private void registerListenerAndInit(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initPresenter();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null; only bottomLayout and payButton are null-checked
        // before a listener is attached.
        titleBarView = (TitleBarView) hasViews.internalFindViewById(R.id.change_interview_titlebar);
        interviewDateRecyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.interview_date_select_recyclerview);
        priceText = (TextView) hasViews.internalFindViewById(R.id.price);
        agreeCheckBox = (CheckBox) hasViews.internalFindViewById(R.id.agree_payment);
        bottomLayout = (LinearLayout) hasViews.internalFindViewById(R.id.bottom_layout);
        payButton = (AppCompatButton) hasViews.internalFindViewById(R.id.btn_pay);
        payDetailDialog = (PayDetailDialog) hasViews.internalFindViewById(R.id.pay_detail_dialog);
        if (bottomLayout != null) {
            bottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    ChangeInterviewDateSelectAct_.this.onPayDetailToggle();
                    // The analytics click is recorded after the handler returns, so if the handler
                    // throws the click is not tracked.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (payButton != null) {
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    ChangeInterviewDateSelectAct_.this.onPayClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        // Called only after every field above is assigned and both listeners are attached.
        setupTitleBar();
        initViews();
    }
}

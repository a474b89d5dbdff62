/*
 * Runs the parent activity's setup hooks in a fixed order, binds the layout's views into the
 * parent's fields and wires the pay button. start launches this class. onCreate calls
 * initPresenter before super.onCreate and before any view exists. setContentView then triggers
 * onViewChanged, which binds every view before calling setupTitleBar and initViews, so those two
 * may use both views and the presenter.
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
public final class BeforeChangeInterviewDateSelectAct_ extends BeforeChangeInterviewDateSelectAct
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // An own notifier collects the listener registered during init_, and the previous notifier
        // is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.act_before_change_interview_date_select);
    }

    private void init_(Bundle savedInstanceState) {
        // Registering here lets the later setContentView notification reach onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initPresenter();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so views are bound whichever form is used.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBarView = ((TitleBarView) hasViews.internalFindViewById(R.id.change_interview_titlebar));
        interviewDateRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.interview_date_select_recyclerview));
        priceText = ((TextView) hasViews.internalFindViewById(R.id.change_cost_detail_text));
        agreeCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.item_order_interview_date_select_agree_cb));
        bottomLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.bottom_layout));
        payButton = ((AppCompatButton) hasViews.internalFindViewById(R.id.change_interview_pay_btn));
        payDetailDialog = ((PayDetailDialog) hasViews.internalFindViewById(R.id.pay_detail_dialog));
        // Skipped when the layout has no such button, which leaves the click unwired instead of
        // failing.
        if (payButton != null) {
            payButton.setOnClickListener(new View.OnClickListener() {

                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    // onPayClick runs before the analytics helper records the click.
                    onPayClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }

            }
            );
        }
        // Called only once all fields are bound, since both methods use them.
        setupTitleBar();
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // An unchecked cast, so a view of the wrong type only fails when the result is assigned.
        return ((T) findViewById(id));
    }

}

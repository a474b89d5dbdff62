/*
 * A final subclass that the activity is actually started as, and that does the view wiring.
 * onCreate points listener registration at its own notifier, runs initData, restores the previous
 * notifier, and then sets the layout. The setContentView overrides fire notifier_, so
 * onViewChanged binds the fields, wires the confirm click and runs initTitleBar and
 * initRecyclerView. Because of this order, the order extra is already read when the list is built.
 */
package com.caltarel.ui.activity.submitrefusalvisaproof;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.ViewGroup;

import com.caltarel.R;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.ui.view.addpicview.AddPicRecycleView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class SubmitRefusalVisaProofAct_
        extends SubmitRefusalVisaProofAct
        implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier notifier_ = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listener registrations made during this onCreate go to notifier_; the previous notifier
        // is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier_);


        registerNotifier(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must come after super.onCreate. Its override notifies notifier_, which triggers
        // onViewChanged.
        setContentView(R.layout.act_applicant_list);
    }


    @Override
    public
    <T extends View>
    T internalFindViewById(int id) {
        return findViewById(id);
    }


    private void registerNotifier(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initData();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        titleBar = (TitleBarView) hasViews.internalFindViewById(R.id.applicant_list_title);
        confirmButton = (AppCompatButton) hasViews.internalFindViewById(R.id.applicant_list_confirm_btn);
        applicantList = (AddPicRecycleView) hasViews.internalFindViewById(R.id.applicant_list);
        // The click runs submit first, then records the click with SensorsDataAutoTrackHelper. The
        // null check skips wiring when the layout has no such button.
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    SubmitRefusalVisaProofAct_.this.submit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        // Runs after all three fields are assigned, because both methods use the bound views.
        initTitleBar();
        initRecyclerView();
    }

}

/*
 * Subclass generated by AndroidAnnotations that carries out the injection and view binding
 * declared on its parent. onCreate installs its own notifier, runs prepareWithBundle (register as
 * listener, then init), calls super.onCreate, restores the old notifier, and sets the layout. Each
 * setContentView overload notifies, which runs onViewChanged to look up every annotated view,
 * attach the root click listener and call initTitleBar, then initViews. So init runs before any
 * view exists, and both @AfterViews methods run after all fields are bound.
 */
package com.caltarel.ui.activity.interview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.caltarel.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class BeforeChangeInterviewCitySelectAct_
    extends BeforeChangeInterviewCitySelectAct
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance; it holds the listener registered in prepareWithBundle.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes registrations during prepareWithBundle go to this instance's notifier; the old
        // global notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prepareWithBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after onCreate's setup is what triggers onViewChanged and the view
        // binding.
        setContentView(R.layout.act_before_change_interview_city_select);
    }

    @Override
    public<T extends View>T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void prepareWithBundle(Bundle args) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        init();
    }

    /**
     * Every overload notifies, so setting the layout again reruns onViewChanged and initViews;
     * setupAdapter then takes its refresh branch because the adapter already exists.
     */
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = hasViews.internalFindViewById(R.id.change_interview_titlebar);
        hasCityLayout = hasViews.internalFindViewById(R.id.ll_has_city);
        cityNameText = hasViews.internalFindViewById(R.id.tv_city_name);
        reeditApplicantImage = hasViews.internalFindViewById(R.id.iv_reedit_applicant);
        selectTipText = hasViews.internalFindViewById(R.id.tv_select_tip);
        dateSelectRecyclerView = hasViews.internalFindViewById(R.id.interview_date_select_recyclerview);
        selectDateScrollView = hasViews.internalFindViewById(R.id.sv_new_select_interview_date);
        bestDateClickArea = hasViews.internalFindViewById(R.id.select_best_date_interview_click_area);
        bestDateRadioButton = hasViews.internalFindViewById(R.id.select_best_date_interview_radiobtn);
        reeditTravelDateImage = hasViews.internalFindViewById(R.id.iv_reedit_travel_date);
        firstTravelLine = hasViews.internalFindViewById(R.id.view_first_travel_line);
        cityAndDateTravelLayout = hasViews.internalFindViewById(R.id.ll_city_and_date_travel);
        travelDateFirstText = hasViews.internalFindViewById(R.id.tv_date_of_travel_first);
        travelDateSecondText = hasViews.internalFindViewById(R.id.tv_date_of_travel_second);
        travelDateThirdText = hasViews.internalFindViewById(R.id.tv_date_of_travel_third);
        any30DaysClickArea = hasViews.internalFindViewById(R.id.any_date_ok_30days_click_area);
        any30DaysRadioButton = hasViews.internalFindViewById(R.id.any_date_ok_30days_radiobtn);
        no30DaysClickArea = hasViews.internalFindViewById(R.id.no_ok_30days_click_area);
        no30DaysRadioButton = hasViews.internalFindViewById(R.id.no_ok_30days_radiobtn);
        secondTravelLine = hasViews.internalFindViewById(R.id.view_second_travel_line);
        otherTimeEditText = hasViews.internalFindViewById(R.id.other_time_edit_text);
        multiRbLayout = hasViews.internalFindViewById(R.id.ll_multi_rb);
        multiSelectTipText = hasViews.internalFindViewById(R.id.tv_all_ok_tip);
        multiRbCheckBox = hasViews.internalFindViewById(R.id.rb_multi_rb);
        nextText = hasViews.internalFindViewById(R.id.next_tv);
        clickArea = hasViews.internalFindViewById(R.id.cl_change_interview_city_select);
        // Skips the click wiring if the layout lacks this id.
        if (clickArea!= null) {
            clickArea.setOnClickListener(new View.OnClickListener() {

                 @Override
                 @SensorsDataInstrumented
                 public void onClick(View v) {
                     // The parent's handler runs first, then the click is reported to SensorsData.
                     BeforeChangeInterviewCitySelectAct_.this.onClickArea();
                     SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }

            }
            );
        }
        // Both methods run only after every field above is assigned; initViews sets the title text
        // on the bar bound here.
        initTitleBar();
        initViews();
    }

}

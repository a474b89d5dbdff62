/*
 * Shows one applicant's embassy districts, each with its earliest date, and lets the user pick
 * one. What happens next depends on an integer mode read from the launching Intent. start packs
 * the order, applicant, holiday list, city-date list and mode into extras. init registers with
 * EventBus, and loadIntentData unpacks the extras and marks the city matching the applicant's
 * current district. initViews builds the list and the "same date for everyone" checkbox, whose
 * state goes into the order's together flag and is posted as CheckedAllApplicantEvent. A tap saves
 * the city and opens the next screen (modes 0 and 2) or posts a ModifyTravelCityEvent (mode 3);
 * every tap finishes the activity.
 */
package com.caltarel.ui.activity.interview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.caltarel.R;
import com.caltarel.base.BaseTranActivity;
import com.caltarel.bean.event.CheckedAllApplicantEvent;
import com.caltarel.bean.event.ModifyTravelCityEvent;
import com.caltarel.bean.result.user.OrderAppointmentEarliestDateGet;
import com.caltarel.bean.result.user.OrderAppointmentEarliestDateGetV2;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.bean.result.user.applicant.Interview;
import com.caltarel.bean.result.user.applicant.PreferDate;
import com.caltarel.callback.listener.FinishActClickListener;
import com.caltarel.mvp.contract.order.aftersubmit.IChangeInterviewCitySelectContract;
import com.caltarel.mvp.presenter.ChangeInterviewCitySelectPresenter;
import com.caltarel.ui.activity.ManageInfoActivity;
import com.caltarel.ui.activity.calendar.MultiSelectDateAct;
import com.caltarel.ui.adapter.interview.InterviewCitySelectAdapter;
import com.caltarel.ui.view.TitleBarView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("Registered")
@EActivity(R.layout.act_before_change_interview_city_select)
public class BeforeChangeInterviewCitySelectAct extends BaseTranActivity implements IChangeInterviewCitySelectContract.View {
    @ViewById(R.id.change_interview_titlebar)
    TitleBarView titleBar;
    //包含城市
    @ViewById(R.id.ll_has_city)
    LinearLayout hasCityLayout;
    @ViewById(R.id.tv_city_name)
    TextView cityNameText;
    @ViewById(R.id.iv_reedit_applicant)
    AppCompatImageView reeditApplicantImage;

    @ViewById(R.id.tv_select_tip)
    TextView selectTipText;
    @ViewById(R.id.interview_date_select_recyclerview)
    RecyclerView dateSelectRecyclerView;
    @ViewById(R.id.sv_new_select_interview_date)
    ScrollView selectDateScrollView;
    @ViewById(R.id.select_best_date_interview_click_area)
    LinearLayout bestDateClickArea;
    @ViewById(R.id.select_best_date_interview_radiobtn)
    RadioButton bestDateRadioButton;

    //选择出行日期
    @ViewById(R.id.iv_reedit_travel_date)
    AppCompatImageView reeditTravelDateImage;
    @ViewById(R.id.view_first_travel_line)
    View firstTravelLine;
    @ViewById(R.id.ll_city_and_date_travel)
    LinearLayout cityAndDateTravelLayout;
    @ViewById(R.id.tv_date_of_travel_first)
    TextView travelDateFirstText;
    @ViewById(R.id.tv_date_of_travel_second)
    TextView travelDateSecondText;
    @ViewById(R.id.tv_date_of_travel_third)
    TextView travelDateThirdText;
    @ViewById(R.id.any_date_ok_30days_click_area)
    LinearLayout any30DaysClickArea;
    @ViewById(R.id.any_date_ok_30days_radiobtn)
    RadioButton any30DaysRadioButton;
    @ViewById(R.id.no_ok_30days_click_area)
    LinearLayout no30DaysClickArea;
    @ViewById(R.id.no_ok_30days_radiobtn)
    RadioButton no30DaysRadioButton;
    @ViewById(R.id.view_second_travel_line)
    View secondTravelLine;

    @ViewById(R.id.other_time_edit_text)
    EditText otherTimeEditText;

    @ViewById(R.id.ll_multi_rb)
    LinearLayout multiRbLayout;
    @ViewById(R.id.tv_all_ok_tip)
    TextView multiSelectTipText;
    @ViewById(R.id.rb_multi_rb)
    CheckBox multiRbCheckBox;
    @ViewById(R.id.next_tv)
    TextView nextText;
    @ViewById(R.id.cl_change_interview_city_select)
    LinearLayout clickArea;

    /**
     * Order from the Intent; the tapped city, the together flag and the together date are written
     * into it before it is passed on.
     */
    private UserOrder userOrder;
    /**
     * The applicant being edited; its interview's district id decides which city starts selected,
     * and its id finds its entry in the order's applicant list.
     */
    private Applicant applicant;
    /**
     * Not read here, only forwarded unchanged to ManageInfoActivity.
     */
    private ArrayList<String> holidayDateList;
    private OrderAppointmentEarliestDateGetV2 earliestDate; //申请人的城市列表和与城市一对一的日期列表

    private ChangeInterviewCitySelectPresenter presenter;

    /**
     * 0 and 3 use the plain title and force the list visible, other values use the "modify" title;
     * taps do distinct work for 0, 2 and 3, while any other value only finishes.
     */
    private int activityType; //界面类型
    private InterviewCitySelectAdapter cityAdapter;
    /**
     * Null until the first list tap, which sets it just before saveSelectedCity reads it.
     */
    private OrderAppointmentEarliestDateGetV2.CityDate selectedCityDate;

    @Override
    protected View titleBarTran() {
        return titleBar;
    }

    /**
     * Runs from the generated subclass before super.onCreate, so no view is bound yet. The
     * isRegistered check matters because EventBus throws when an object registers twice.
     */
    @AfterInject
    protected void init() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        presenter = new ChangeInterviewCitySelectPresenter(this);
        presenter.setRootView(this);
        loadIntentData();
    }

    @AfterViews
    protected void initTitleBar() {
        titleBar.setOnLeftButtonClickListener(new FinishActClickListener(this));
    }


    /**
     * applicant and earliestDate are dereferenced without checks, so callers must pass both; start
     * only guards the order and the holiday list.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        userOrder = (UserOrder) intent.getSerializableExtra("UserOrder");
        applicant = (Applicant) intent.getSerializableExtra("current_applicant");
        holidayDateList = intent.getStringArrayListExtra("holidayDateList");
        earliestDate = (OrderAppointmentEarliestDateGetV2) intent.getSerializableExtra("earliest_date");

        Interview interview = applicant.getInterview();
        if (interview != null) {
            int embassyDistrictId = interview.getEmbassyDistrictId();
            // Each entry's flag becomes whether its district id equals the applicant's, clearing
            // every other entry; with no interview the flags stay as received.
            for (OrderAppointmentEarliestDateGetV2.CityDate cityDate : earliestDate.getCityDate()) {
                cityDate.setSelect(embassyDistrictId == cityDate.getEmbassyDistrictId());
            }
        }

        activityType = intent.getIntExtra("activity_type", 0);
    }

    @AfterViews
    protected void initViews() {
        //Activity传入的类型
        if (activityType == 0 || activityType == 3) {
            titleBar.setTitleText(applicant.getApplicantName() + "的赴馆日期");
            dateSelectRecyclerView.setVisibility(View.VISIBLE);
        } else {
            titleBar.setTitleText("修改" + applicant.getApplicantName() + "的赴馆日期");
        }

        // The date scroll section is always hidden; only the city list is used.
        selectDateScrollView.setVisibility(View.GONE);
        setupAdapter();

        // Set before the listener below is attached, so restoring the state does not post an event
        // or change the together flag.
        multiRbCheckBox.setChecked(userOrder.isSelectDiffTime());
        ArrayList<Applicant> applicantList = userOrder.getApplicantList();
        // Hidden for a null list or exactly one applicant; an empty list leaves the row visible
        // with no tip text set.
        multiRbLayout.setVisibility(applicantList == null || applicantList.size() == 1 ? View.GONE : View.VISIBLE);
        if (applicantList != null && applicantList.size() > 1) {
            multiSelectTipText.setText(buildSameDateTip());
        }

        // Tapping the row flips the checkbox, which fires the change listener, so both paths go
        // through setAllApplicantsChecked.
        multiRbLayout.setOnClickListener(v -> {
            multiRbCheckBox.setChecked(!multiRbCheckBox.isChecked());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        multiRbCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setAllApplicantsChecked(isChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unchecks the best-date option when the applicant's interview has no preferred dates; a
        // null applicant or interview leaves it alone.
        if (applicant != null) {
            Interview interview = applicant.getInterview();
            if (interview != null) {
                ArrayList<PreferDate> preferDateList = applicant.getInterview().getPreferDateList();
                if (preferDateList == null || preferDateList.size() == 0) {
                    bestDateRadioButton.setChecked(false);
                }
            }
        }
    }

    /**
     * Maps checked to 1 and unchecked to 0 on the order, then broadcasts the same boolean.
     */
    private void setAllApplicantsChecked(boolean isChecked) {
        if (isChecked) {
            userOrder.setInterviewTogether(1);
        } else {
            userOrder.setInterviewTogether(0);
        }

        CheckedAllApplicantEvent allApplicantEvent = new CheckedAllApplicantEvent();
        allApplicantEvent.checked = isChecked;
        EventBus.getDefault().post(allApplicantEvent);
    }

    /**
     * Lists up to two other applicants, skipping the current one by orderApplicantId. For
     * [A(current), B, C, D] the loop takes B and C and breaks at D, giving " B、C "; size 4 > 3
     * adds "等共3人选择相同的日期". For [A, B] the result is "为 B 选择相同的日期".
     */
    private String buildSameDateTip() {
        ArrayList<Applicant> applicantList = userOrder.getApplicantList();
        String name = " ";
        int index = 0;
        for (int i = 0; i < applicantList.size(); i++) {
            Applicant applicantSelect = applicantList.get(i);
            if (applicantSelect.getOrderApplicantId() != applicant.getOrderApplicantId()) {
                //最多显示申请人的名字 + 等共x个人选择相同的日期
                if (index >= 2) {
                    break;
                }
                name = name.concat(applicantSelect.getApplicantName() + "、");
                index++;
            }
        }
        // Drops the trailing "、". If nothing was appended, it drops the lone leading space,
        // leaving " ", which trims to empty and returns "".
        name = name.substring(0, name.length() - 1) + " ";
        String tip = applicantList.size() > 3 ? "等共" + (applicantList.size() - 1) + "人选择相同的日期" : "选择相同的日期";
        return TextUtils.isEmpty(name.trim()) ? "" : "为" + name + tip;
    }

    /**
     * Creates the layout manager, adapter and click handler only once; later calls just swap in
     * the current list.
     */
    private void setupAdapter() {
        if (cityAdapter == null) {
            dateSelectRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // The cast needs getCityDate to return an ArrayList at runtime. The adapter gets the
            // list whose select flags loadIntentData just set.
            cityAdapter = new InterviewCitySelectAdapter((ArrayList<OrderAppointmentEarliestDateGetV2.CityDate>) earliestDate.getCityDate());
            cityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    selectedCityDate = (OrderAppointmentEarliestDateGetV2.CityDate) adapter.getData().get(position);
                    // The order records the tapped city in every mode, before the mode decides
                    // what else happens.
                    userOrder.setCityDate(selectedCityDate);

                    if (activityType == 0) {
                        saveSelectedCity();
                        ManageInfoActivity.openType4(getContext(), userOrder, applicant, holidayDateList);
                    } else if (activityType == 2) {
                        saveSelectedCity();
                        ManageInfoActivity.openChangeInterview(getContext(), userOrder, applicant, holidayDateList);
                    } else if (activityType == 3) {
                        // Mode 3 saves nothing into the applicant; the receiver gets the city and
                        // the current checkbox state.
                        ModifyTravelCityEvent event = new ModifyTravelCityEvent();
                        event.cityDate = selectedCityDate;
                        event.changed = multiRbCheckBox.isChecked();
                        EventBus.getDefault().post(event);
                    }
                    // Reached in every mode, including unlisted ones.
                    finish();
                }
            });
            dateSelectRecyclerView.setAdapter(cityAdapter);
        } else {
            cityAdapter.setNewData((java.util.List) earliestDate.getCityDate());
            cityAdapter.notifyDataSetChanged();
        }
    }

    //保存已选择的城市和时间到申请人和userOrder
    private void saveSelectedCity() {
        // A new Interview holds only district id, name and earliest date, so other fields of the
        // old interview, such as preferred dates, are not carried over.
        Interview interview = new Interview();
        interview.setEmbassyDistrictId(selectedCityDate.getEmbassyDistrictId());
        interview.setEmbassyDistrictName(selectedCityDate.getEmbassyDistrictName());
        interview.setEarliestDate(selectedCityDate.getEarliestDate());

        applicant.setAppointmentEarliestDate(selectedCityDate.getEarliestDate());
        applicant.setInterview(interview);

        ArrayList<Applicant> applicantList = userOrder.getApplicantList();
        // Copies the choice into the list entry with the same id, so the order passed on carries
        // it; only the first match is updated.
        for (Applicant applicantSelect : applicantList) {
            //保存userOrder数据
            if (applicantSelect.getOrderApplicantId() == applicant.getOrderApplicantId()) {
                applicantSelect.setAppointmentEarliestDate(selectedCityDate.getEarliestDate());
                applicantSelect.setInterview(applicant.getInterview());
                break;
            }
        }
        // When everyone shares a date, the earliest date and the whole applicant list are stored
        // together on the order.
        if (multiRbCheckBox.isChecked()) {
            OrderAppointmentEarliestDateGet dateGet = new OrderAppointmentEarliestDateGet();
            dateGet.setAppointmentEarliestDateTogether(selectedCityDate.getEarliestDate());
            dateGet.setApplicants(applicantList);
            userOrder.setAppointmentEarliestDate(dateGet);
        }
    }

    //点击根布局，不做处理
    @Click(R.id.cl_change_interview_city_select)
    public void onClickArea() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeMultiDateSelectEvent(MultiSelectDateAct.MultiDateSelectEvent event) {

    }

    /**
     * Unregisters to pair with init, then releases the presenter created there.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        presenter.onDestroy();
    }

    /**
     * Returns silently, opening nothing, if the order or holiday list is null. It launches the
     * generated subclass, which does the view binding; the extra keys must match those read in
     * loadIntentData.
     */
    public static void start(Context context, Applicant applicant, UserOrder userOrder, ArrayList<String> holiday, OrderAppointmentEarliestDateGetV2 date, int activityType) {
        if (userOrder == null || holiday == null) {
            return;
        }
        Intent intent = new Intent(context, BeforeChangeInterviewCitySelectAct_.class);
        intent.putExtra("current_applicant", applicant);
        intent.putExtra("UserOrder", userOrder);
        intent.putExtra("holidayDateList", holiday);
        intent.putExtra("earliest_date", date);
        intent.putExtra("activity_type", activityType);
        context.startActivity(intent);
    }
}

/*
 * Lets a visa applicant choose how to attend the embassy interview: on picked dates, on any date
 * within 30 days, or at a time typed as free text. The order and applicant come from the hosting
 * BaseUserOrderAct, and each choice is written back into them. The presenter loads earliest dates,
 * and the city and date pickers report back through EventBus events. A snapshot taken on the first
 * refresh is compared with the live state to decide whether the Next button is enabled and whether
 * leaving asks to save. The page then either hands the choice back to a ManageInfoActivity host or
 * sends it to the presenter.
 */
package com.caltarel.ui.fragment.beforepay;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.caltarel.R;
import com.caltarel.base.basevp.BaseUserOrderAct;
import com.caltarel.base.fragment.BaseLoadMvpFragment;
import com.caltarel.bean.event.ChangeInterviewDateInOrderEvent;
import com.caltarel.bean.event.ModifyTravelCityEvent;
import com.caltarel.bean.event.OnUploadSuccessEvent;
import com.caltarel.bean.result.user.OrderAppointmentEarliestDateGet;
import com.caltarel.bean.result.user.OrderAppointmentEarliestDateGetV2;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.bean.result.user.applicant.Interview;
import com.caltarel.bean.result.user.applicant.PreferDate;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.contract.order.beforesubmit.INewInterviewDateSelectContract;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.mvp.presenter.NewInterviewDateSelectPresenter;
import com.caltarel.ui.activity.ManageInfoActivity;
import com.caltarel.ui.activity.calendar.MultiDateSelectParam;
import com.caltarel.ui.activity.calendar.MultiSelectDateAct;
import com.caltarel.ui.activity.interview.BeforeChangeInterviewCitySelectAct;
import com.caltarel.ui.dialog.account.AccountDialogUtils;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.utils.DateUtils;
import com.caltarel.utils.FloatUtils;
import com.caltarel.utils.data.ApplicantUtils;
import com.caltarel.utils.data.UserOrderUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.lorsavia.base.CalendarDay;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class NewInterviewDateSelectFrag
        extends BaseLoadMvpFragment
        implements INewInterviewDateSelectContract.IView {

    /**
     * Views bound by ButterKnife in loadData; they stay null until that bind, so refreshDates and
     * the listeners must not run earlier.
     */
    @BindView(R.id.sv_new_select_interview_date)
    ScrollView svNewSelectInterviewDate;

    @BindView(R.id.tv_select_tip)
    TextView tvSelectTip;

    /**
     * Mirrors order.isSelectDiffTime() on each refresh, and the whole llMultiRb row toggles it;
     * its change listener forwards the new state to setDiffTime.
     */
    @BindView(R.id.rb_multi_rb)
    CheckBox rbMultiRb;

    @BindView(R.id.tv_applicant_name)
    TextView tvApplicantName;
    @BindView(R.id.select_best_date_interview_radiobtn)
    RadioButton selectBestDateInterviewRadiobtn;
    @BindView(R.id.select_best_date_interview_click_area)
    LinearLayout selectBestDateInterviewClickArea;
    @BindView(R.id.any_date_ok_30days_radiobtn)
    RadioButton anyDateOk30daysRadiobtn;
    @BindView(R.id.iv_reedit_applicant)
    ImageView ivReeditApplicant;
    @BindView(R.id.tv_city_name)
    TextView tvCityName;
    @BindView(R.id.ll_multi_rb)
    LinearLayout llMultiRb;
    @BindView(R.id.ll_has_city)
    LinearLayout llHasCity;
    @BindView(R.id.line_view)
    View lineView;
    @BindView(R.id.view_first_travel_line)
    View viewFirstTravelLine;
    @BindView(R.id.tv_date_of_travel_first)
    TextView tvDateOfTravelFirst;
    @BindView(R.id.tv_date_of_travel_second)
    TextView tvDateOfTravelSecond;
    @BindView(R.id.tv_date_of_travel_third)
    TextView tvDateOfTravelThird;
    @BindView(R.id.iv_reedit_travel_date)
    ImageView ivReeditTravelDate;
    @BindView(R.id.ll_city_and_date_travel)
    LinearLayout llCityAndDateTravel;
    @BindView(R.id.any_date_ok_30days_click_area)
    LinearLayout anyDateOk30daysClickArea;
    @BindView(R.id.no_ok_30days_radiobtn)
    RadioButton noOk30daysRadiobtn;
    @BindView(R.id.no_ok_30days_click_area)
    LinearLayout noOk30daysClickArea;
    @BindView(R.id.other_time_edit_text)
    EditText otherTimeEditText;
    @BindView(R.id.view_second_travel_line)
    View viewSecondTravelLine;
    @BindView(R.id.next)
    LinearLayout next;
    @BindView(R.id.next_tv)
    TextView nextTv;

    /**
     * Not bound here, so the validation in onPrepareView runs only if some other code assigns it.
     */
    Button nextButton;

    /**
     * 多选框是否勾选
     */
    private boolean diffTime = false;

    boolean dateChanged = false;

    /**
     * Set in onLoadSuccess when the applicant has a city; stays true until a V2 result contains it.
     */
    public boolean requestingEarliestDate = false;

    /**
     * 下一步按钮是否可用
     */
    private boolean nextEnabled = false;

    /**
     * 修改赴馆日期需补缴费用的确认弹窗
     */
    private Dialog dateChangeTipDialog;

    /**
     * Set in loadData; onDestroy unbinds it.
     */
    private Unbinder unbinder;

    /**
     * Cached host activity, filled lazily by applyPendingState; other methods such as
     * showSaveDialog and nextBtnClick read it directly and depend on that call having happened
     * first.
     */
    private BaseUserOrderAct userOrderAct;
    /**
     * Inflated once and reused, so a recreated view hierarchy keeps the same bound views.
     */
    private View contentView;

    /**
     * Snapshot of the interview-together flag and the applicant's interview, taken once in
     * backupInterviewState; hasDateChanged compares the live data against it.
     */
    private UserOrder tempOrder;
    private Applicant tempApplicant;

    @Override
    @NotNull
    protected BasePresenter createPresenter() {
        return createNewPresenter();
    }

    /**
     * Returns the order held by the host activity, or null before the fragment is attached.
     */
    public UserOrder getFragHandler() {
        return applyPendingState() != null ? applyPendingState().getUserOrder() : null;
    }

    /**
     * Returns the applicant the host is currently editing, or null before attach; syncApplicant
     * swaps it for the matching object inside the order.
     */
    public Applicant getLoadView() {
        return applyPendingState() != null ? applyPendingState().getApplicant() : null;
    }

    /**
     * Casts the host to BaseUserOrderAct on the first call after attach and caches it; a host of
     * another type fails the cast.
     */
    public BaseUserOrderAct applyPendingState() {
        if (userOrderAct == null && getActivity() != null) {
            userOrderAct = (BaseUserOrderAct) getActivity();
        }
        return userOrderAct;
    }

    /**
     * If the applicant already has a city, the V2 request runs with requestingEarliestDate set, so
     * showEarliestDate treats its reply as data rather than as a prompt to open the city picker.
     * Otherwise the presenter checks the earliest date from the order alone.
     */
    @Override
    public void onLoadSuccess() {
        //发起最早日期请求
        Interview interview = getLoadView().getInterview();
        UserOrder order = getFragHandler();
        if (interview != null && !TextUtils.isEmpty(interview.getEmbassyDistrictName())) {
            requestingEarliestDate = true;
            ((NewInterviewDateSelectPresenter) getPresenter()).loadEarliestDateV2(order.getUserOrderId());
        } else {
            ((NewInterviewDateSelectPresenter) getPresenter()).checkEarliestDate(order);
        }
    }

    /**
     * Registers for EventBus only once, because onPrepareView can run again on the same instance
     * and a second register would be rejected.
     */
    @Override
    public void onPrepareView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (nextButton != null) {
            if (applyPendingState() instanceof ManageInfoActivity) {
                //校验日期
                ((NewInterviewDateSelectPresenter) getPresenter()).validateInterviewDates(getContext(), getFragHandler());
            }
        }
    }

    /**
     * Refreshes the title bar on each resume; initTitleBar itself skips the title if this page is
     * not the one shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        initTitleBar();
    }

    /**
     * The pager shows this page: its title replaces the one of the step shown before.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) initTitleBar();
    }

    /**
     * 初始化标题栏 (only while this is the page shown: the pager also resumes its neighbours)
     */
    private void initTitleBar() {
        // isFragmentVisible keeps a neighbouring page, which the pager also resumes, from taking
        // over the shared title bar.
        if (applyPendingState() != null && applyPendingState().isFragmentVisible(this)) {
            TitleBarView view = applyPendingState().getTitleBar();
            // Reads userOrderAct directly, which is safe here because applyPendingState just
            // filled it.
            view.setTitleText(userOrderAct.getApplicant().getApplicantName() + "的赴馆日期");
            view.isModified = hasDateChanged();
            // The title bar's interview-date callback, used when the user tries to leave, routes
            // through showSaveDialog so unsaved choices can be kept.
            view.setOnInterviewDateListener(() -> {
                showSaveDialog(view);
            });
        }
        // Runs even when the page is not shown, so the radio buttons and date rows are current
        // whenever the page appears.
        refreshDates();
    }

    private Dialog saveDialog;

    /**
     * The dialog is shown only when the data changed and a date option is still chosen; in every
     * other case the host activity is finished without asking.
     */
    private void showSaveDialog(TitleBarView view) {
        boolean flg = hasDateChanged();
        if (flg) {
            flg = selectBestDateInterviewRadiobtn.isChecked() || anyDateOk30daysRadiobtn.isChecked() || noOk30daysRadiobtn.isChecked();
        }
        view.isModified = flg;
        // Built once, so both lambdas keep the title bar passed on the first call; later calls
        // only show it again.
        if (saveDialog == null) {
            saveDialog = AccountDialogUtils.getInstance()
                    .createAccountDialog(getContext(), "是否保存已选择的内容？",
                            "保存",
                            "不保存",
                            "#444444",
                            "#444444",
                            (v) -> {
                                // When handleChangeInOrder returns true it has already posted the
                                // choice and closed the activity, so the save request and the back
                                // press are skipped to avoid doing them twice.
                                boolean handedBack = handleChangeInOrder();
                                if (!handedBack) {
                                    UserOrder order = buildOrderForSave();
                                    ((NewInterviewDateSelectPresenter) getPresenter()).loadEarliestDate(order);
                                }
                                view.isModified = false;
                                if (!handedBack) applyPendingState().onBackPressed();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            },
                            (v) -> {
                                // Leaves without writing; the edits already made to the shared
                                // order objects stay in memory.
                                view.isModified = false;
                                applyPendingState().onBackPressed();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            });
        }
        if (flg) {
            saveDialog.show();
        } else {
            // Nothing to save, so the activity closes without a dialog.
            userOrderAct.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ButterKnife's Unbinder throws IllegalStateException when its bindings were already
        // cleared, which can happen if unbind is reached twice; that case is ignored.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (IllegalStateException e) {

        }
        // Unregisters so the destroyed fragment no longer receives picker and city events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @NonNull
    @Override
    public View createContentView2() {
        // Inflates only on the first call; later calls return the same tree that loadData bound.
        if (contentView == null) {
            contentView = View.inflate(getContext(), R.layout.frag_new_interview_date_select, null);
        }
        return contentView;
    }

    @Override
    public void loadData() {
        if (contentView != null) {
            // Binds the views before refreshContent, which touches them right away.
            unbinder = ButterKnife.bind(this, contentView);
        }
        refreshContent();
        // A ManageInfoActivity host also gets the stored interview dates checked by the presenter
        // once the page has loaded.
        if (applyPendingState() instanceof ManageInfoActivity) {
            //校验日期
            ((NewInterviewDateSelectPresenter) getPresenter()).validateInterviewDates(getContext(), getFragHandler());
        }
    }

    @NotNull
    protected NewInterviewDateSelectPresenter createNewPresenter() {
        return new NewInterviewDateSelectPresenter(this);
    }

    private void refreshContent() {
        refreshDates();
    }


    /**
     * Rebuilds the whole page from the order. It backs up the starting state once, syncs the
     * applicant and the checkbox, then shows the saved choice or the "please choose" hint with the
     * order's city, and finally updates Next and binds the listeners.
     */
    @Override
    public void refreshDates() {
        UserOrder order = getFragHandler();
        if (order == null) return;

        //备份初始数据，用于比较是否有改动
        if (tempOrder == null && tempApplicant == null) {
            backupInterviewState(order);
        }
        rbMultiRb.setChecked(order.isSelectDiffTime());
        diffTime = order.isSelectDiffTime();
        Applicant applicant = getLoadView();
        if (applicant != null && applicant.getInterview() != null) {
            ArrayList<PreferDate> preferDateList = applicant.getInterview().getPreferDateList();
            // With no stored dates the specific-date option is unchecked, so the dateChoice branch
            // below is the only thing that can check it again.
            if (preferDateList == null || preferDateList.size() == 0) {
                selectBestDateInterviewRadiobtn.setChecked(false);
            }
        }
        //刷新申请者数据
        syncApplicant();
        String togetherText = buildTogetherText();
        tvApplicantName.setText(togetherText);
        // An empty text means no other applicant shares the order, so the "same date for everyone"
        // row is hidden.
        llMultiRb.setVisibility(TextUtils.isEmpty(togetherText) ? View.GONE : View.VISIBLE);
        Interview interview = getLoadView().getInterview();
        // A missing interview counts as -1, that is, no choice; only 0, 1 and 2 select a layout.
        int dateChoice = interview == null ? -1 : interview.getDateChoice();
        boolean hasChoice = dateChoice == 0 || dateChoice == 1 || dateChoice == 2;
        if (hasChoice) {
            tvSelectTip.setText("赴馆日期");
            String cityName = interview.getEmbassyDistrictName();
            showCityName(cityName);
            //dateChoice 0：指定日期 1：30天内任意日期 2：其他时间
            if (dateChoice == 0) {
                selectBestDateInterviewRadiobtn.setChecked(true);
                showPreferDates(getLoadView().getInterview().getPreferDateList());
            } else if (dateChoice == 1) {
                anyDateOk30daysRadiobtn.setChecked(true);
                showAnyDateOption();
            } else {
                noOk30daysRadiobtn.setChecked(true);
                String otherDate = interview.getOtherDate();
                showOtherTime(otherDate);
            }
        } else {
            tvSelectTip.setText("请选择赴馆日期");
            // No saved choice, so the city shown comes from the order's CityDate rather than from
            // the interview.
            OrderAppointmentEarliestDateGetV2.CityDate cityDate = order.getCityDate();
            showCityName(cityDate.getEmbassyDistrictName());
        }
        updateNextButton();
        // Listeners are attached after the states above are set, so on the first refresh setting
        // the checkbox and radios fires no handler; on later refreshes the handlers bound earlier
        // are still attached.
        bindListeners();
    }

    /**
     * 备份当前面试信息
     */
    private void backupInterviewState(UserOrder order) {
        // Copies values into new objects so that later in-place edits to the live interview, such
        // as clearing its date list, cannot change the baseline.
        tempOrder = new UserOrder();
        tempApplicant = new Applicant();
        tempOrder.setInterviewTogether(order.getInterviewTogether());
        Applicant applicant = getLoadView();
        Interview interview = new Interview();
        Interview curInterview = applicant.getInterview();
        interview.setDateChoice(curInterview.getDateChoice());
        String name = curInterview.getEmbassyDistrictName();
        // Stores "" for a missing city because hasDateChanged calls equals on this value.
        interview.setEmbassyDistrictName(TextUtils.isEmpty(name) ? "" : name);
        interview.setEmbassyDistrictId(curInterview.getEmbassyDistrictId());
        interview.setOtherDate(curInterview.getOtherDate());
        ArrayList<PreferDate> candidateDateList = curInterview.getPreferDateList();
        if (candidateDateList != null) {
            ArrayList<PreferDate> tempPreferDates = new ArrayList<>();
            for (int i = 0; i < candidateDateList.size(); i++) {
                PreferDate preferDate = candidateDateList.get(i);
                PreferDate tempPreferDate = new PreferDate();
                tempPreferDate.setDate(preferDate.getDate());
                tempPreferDate.setPeriod(preferDate.getPeriod());
                tempPreferDates.add(tempPreferDate);
            }
            interview.setPreferDateList(tempPreferDates);
        }
        tempApplicant.setInterview(interview);
    }

    /**
     * Since the first expression already needs a checked option and the second ORs that same
     * condition in, enableNext comes down to whether any date option is checked. The "other time"
     * option additionally needs non-blank text. The result also sets the title bar's modified
     * flag.
     */
    private void updateNextButton() {
        boolean enableNext = hasDateChanged();
        if (enableNext) {
            enableNext = selectBestDateInterviewRadiobtn.isChecked()
                    || anyDateOk30daysRadiobtn.isChecked()
                    || noOk30daysRadiobtn.isChecked();
        }
        enableNext |= selectBestDateInterviewRadiobtn.isChecked()
                || anyDateOk30daysRadiobtn.isChecked()
                || noOk30daysRadiobtn.isChecked();

        // Example: "other time" checked and the field holds only spaces, so trim gives "" and Next
        // stays disabled.
        if (noOk30daysRadiobtn.isChecked() && TextUtils.isEmpty(otherTimeEditText.getText().toString().trim())) {
            enableNext = false;
        }
        // The two drawables only show the state; nextBtnClick reads nextEnabled to decide whether
        // a tap does anything.
        next.setBackgroundResource(enableNext ?
                R.drawable.button_guide_click_shape : R.drawable.unselect_applicant_shape);
        nextEnabled = enableNext;
        applyPendingState().getTitleBar().isModified = nextEnabled;
    }

    /**
     * 判断用户订单是否变化
     *
     * @return
     */
    private boolean hasDateChanged() {
        // Compares the interview-together flag, the date choice, the city, the count and formatted
        // text of the preferred dates, and whether the interview or date list appeared or
        // disappeared. Any difference sets changed.
        boolean changed = false;
        int tempInterTogether = tempOrder.getInterviewTogether();
        int interTogether = getFragHandler().getInterviewTogether();
        changed |= tempInterTogether != interTogether;
        Interview tempInterview = tempApplicant.getInterview();
        Interview newInterview = getLoadView().getInterview();
        if (tempInterview != null && newInterview != null) {
            int tempDateChoice = tempInterview.getDateChoice();
            int dateChoice = newInterview.getDateChoice();
            changed |= tempDateChoice != dateChoice;
            String tempCity = tempInterview.getEmbassyDistrictName();
            String city = newInterview.getEmbassyDistrictName();
            changed |= !tempCity.equals(city);
            ArrayList<PreferDate> tempPreferDates = tempInterview.getPreferDateList();
            ArrayList<PreferDate> preferDates = newInterview.getPreferDateList();
            if (tempPreferDates != null && preferDates != null) {
                int tempSize = tempPreferDates.size();
                int size = preferDates.size();
                changed |= tempSize != size;
                // Joining the formatted dates means the same dates in a different order also count
                // as a change.
                String tempDates = "";
                for (int i = 0; i < tempPreferDates.size(); i++) {
                    tempDates += formatPreferDate(tempPreferDates.get(i));
                }
                String dates = "";
                for (int i = 0; i < preferDates.size(); i++) {
                    dates += formatPreferDate(preferDates.get(i));
                }
                changed |= !tempDates.equals(dates);
            }
            changed |= (tempPreferDates != null && preferDates == null)
                    || (tempPreferDates == null && preferDates != null);
        }
        changed |= (tempInterview != null && newInterview == null)
                || (tempInterview == null && newInterview != null);
        return changed;
    }

    /**
     * Names up to two other applicants and skips the current one. Example with applicants A
     * (current), B, C and D: the loop builds " B、C、", the last "、" becomes a space, and with four
     * applicants the suffix reads "等共3人选择相同的日期". With only the current applicant the text trims to
     * empty and "" is returned.
     */
    private String buildTogetherText() {
        ArrayList<Applicant> applicantList = getFragHandler().getApplicantList();
        String pre = " ";
        int togetherApplicantCount = 0;
        for (int i = 0; i < applicantList.size(); i++) {
            Applicant applicant = applicantList.get(i);
            if (applicant.getOrderApplicantId() == getLoadView().getOrderApplicantId()) {
                continue;
            }
            pre += applicant.getApplicantName() + "、";
            togetherApplicantCount++;
            if (togetherApplicantCount >= 2) {
                break;
            }
        }
        // Drops the trailing "、" and adds a space; when no name was added, this turns " " into "
        // ".
        pre = pre.substring(0, pre.length() - 1) + " ";
        //"等共***人选择相同的日期"
        String suffix = applicantList.size() > 3 ? "等共" + (applicantList.size() - 1) + "人选择相同的日期" : "选择相同的日期";
        String text = TextUtils.isEmpty(pre.trim()) ? "" : "为" + pre + suffix;
        return text;
    }

    /**
     * Hides the city row and its divider for an empty or null name, so no blank city is shown.
     */
    private void showCityName(String cityName) {
        if (TextUtils.isEmpty(cityName)) {
            llHasCity.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            llHasCity.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            tvCityName.setText(cityName);
        }
    }

    private void bindListeners() {
        llMultiRb.setOnClickListener(this::onMultiRbClick);
        rbMultiRb.setOnCheckedChangeListener(this::onSelectBestDateChecked);
        selectBestDateInterviewRadiobtn.setOnClickListener(this::onSelectBestDateClick);
        anyDateOk30daysRadiobtn.setOnCheckedChangeListener(this::onAnyDateChecked);
        noOk30daysRadiobtn.setOnCheckedChangeListener(this::onNoOkChecked);
        // Re-checks Next after each edit so it follows what is typed in the "other time" field.
        otherTimeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        });
    }

    @SensorsDataInstrumented
    private void onMultiRbClick(View view) {
        rbMultiRb.setChecked(!rbMultiRb.isChecked());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSelectBestDateChecked(CompoundButton buttonView, boolean isChecked) {
        setDiffTime(isChecked);
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @SensorsDataInstrumented
    private void onSelectBestDateClick(View view) {
        ArrayList<PreferDate> preferDateList = getLoadView().getInterview().getPreferDateList();
        //已有日期且日期已显示，或没有日期且日期未显示时，打开日期选择
        if (preferDateList != null && preferDateList.size() > 0 &&
                viewFirstTravelLine.getVisibility() == View.VISIBLE) {
            openMultiDateSelect();
        }
        else if ((preferDateList == null ||
                preferDateList.size() == 0) &&
                viewFirstTravelLine.getVisibility() == View.GONE) {
            openMultiDateSelect();
        }
        if (selectBestDateInterviewRadiobtn.isChecked()) {
            // Writes choice 0 into the current applicant and then into the order's matching
            // applicant, because the two can be separate objects.
            getLoadView().getInterview().setDateChoice(0);
            syncDateChoice();
            showPreferDates(preferDateList);
            updateNextButton();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onAnyDateChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            getLoadView().getInterview().setDateChoice(1);
            syncDateChoice();
            showAnyDateOption();
            updateNextButton();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @SensorsDataInstrumented
    private void onNoOkChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            getLoadView().getInterview().setDateChoice(2);
            syncDateChoice();
            // Passing "" keeps any text already typed, since showOtherTime only replaces non-empty
            // text.
            showOtherTime("");
            updateNextButton();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    /**
     * Matches by order applicant id and copies only dateChoice; the first match ends the loop.
     */
    public void syncDateChoice() {
        //将日期选择信息同该申请者同步
        for (Applicant refApplicant : getFragHandler().getApplicantList()) {
            if (refApplicant.getOrderApplicantId() == getLoadView().getOrderApplicantId()) {
                refApplicant.getInterview().setDateChoice(getLoadView().getInterview().getDateChoice());
                break;
            }
        }
    }

    /**
     * Makes the host's current applicant the same object as the one in the order, so later edits
     * through getLoadView also change the order.
     */
    public void syncApplicant() {
        //将订单中对应的申请者设置到页面
        for (Applicant refApplicant : getFragHandler().getApplicantList()) {
            if (refApplicant.getOrderApplicantId() == getLoadView().getOrderApplicantId()) {
                applyPendingState().setApplicant(refApplicant);
                break;
            }
        }
    }

    /**
     * Unchecks the other two options and hides the free-text field, then shows three date rows
     * filled from the first three entries of the list.
     */
    private void showPreferDates(List<PreferDate> preferDateList) {
        anyDateOk30daysRadiobtn.setChecked(false);
        noOk30daysRadiobtn.setChecked(false);
        viewSecondTravelLine.setVisibility(View.GONE);
        otherTimeEditText.setVisibility(View.GONE);

        if (preferDateList == null || preferDateList.size() == 0) {
            viewFirstTravelLine.setVisibility(View.GONE);
            llCityAndDateTravel.setVisibility(View.GONE);
            tvDateOfTravelFirst.setVisibility(View.GONE);
            tvDateOfTravelSecond.setVisibility(View.GONE);
            tvDateOfTravelThird.setVisibility(View.GONE);
            ivReeditTravelDate.setVisibility(View.GONE);
        } else {
            viewFirstTravelLine.setVisibility(View.VISIBLE);
            llCityAndDateTravel.setVisibility(View.VISIBLE);
            tvDateOfTravelFirst.setVisibility(View.VISIBLE);
            tvDateOfTravelSecond.setVisibility(View.VISIBLE);
            tvDateOfTravelThird.setVisibility(View.VISIBLE);
            ivReeditTravelDate.setVisibility(View.VISIBLE);
            tvDateOfTravelFirst.setText(formatPreferDate(preferDateList.get(0)));
            tvDateOfTravelSecond.setText(formatPreferDate(preferDateList.get(1)));
            tvDateOfTravelThird.setText(formatPreferDate(preferDateList.get(2)));
        }
    }

    /**
     * Unchecks the other two options and hides every date row and the free-text field, since
     * choice 1 has no extra input.
     */
    private void showAnyDateOption() {
        noOk30daysRadiobtn.setChecked(false);
        selectBestDateInterviewRadiobtn.setChecked(false);
        viewFirstTravelLine.setVisibility(View.GONE);
        llCityAndDateTravel.setVisibility(View.GONE);
        tvDateOfTravelFirst.setVisibility(View.GONE);
        tvDateOfTravelSecond.setVisibility(View.GONE);
        tvDateOfTravelThird.setVisibility(View.GONE);
        ivReeditTravelDate.setVisibility(View.GONE);
        viewSecondTravelLine.setVisibility(View.GONE);
        otherTimeEditText.setVisibility(View.GONE);
    }

    /**
     * Shows only the free-text field. With "" the current text stays and the cursor moves to
     * position 0; otherwise the text is replaced and the cursor goes to its end.
     */
    private void showOtherTime(String otherDate) {
        anyDateOk30daysRadiobtn.setChecked(false);
        selectBestDateInterviewRadiobtn.setChecked(false);
        viewFirstTravelLine.setVisibility(View.GONE);
        llCityAndDateTravel.setVisibility(View.GONE);
        tvDateOfTravelFirst.setVisibility(View.GONE);
        tvDateOfTravelSecond.setVisibility(View.GONE);
        tvDateOfTravelThird.setVisibility(View.GONE);
        ivReeditTravelDate.setVisibility(View.GONE);
        viewSecondTravelLine.setVisibility(View.VISIBLE);
        otherTimeEditText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(otherDate)) {
            otherTimeEditText.setText(otherDate);
        }
        otherTimeEditText.setSelection(otherDate.length());
    }

    /**
     * Opens the calendar with the applicants affected, the days allowed and the host's holiday
     * dates. The result comes back through MultiDateSelectEvent in subscribeMultiDateSelectEvent,
     * not as a return value.
     */
    private void openMultiDateSelect() {
        ArrayList<Integer> selectedApplicantsId = getSelectedApplicantIds();
        ArrayList<CalendarDay> calendarDays = getCalendarDays();
        MultiDateSelectParam param = new MultiDateSelectParam(getFragHandler());
        param.setSelectedIndexes(selectedApplicantsId);
        param.setSelectedDays(calendarDays);
        param.setSelectCount(1);
        param.setSelectedDateStrings(getAvailableDates());
        param.setLabel("请选择赴馆日期");
        param.setChecked(false);
        MultiSelectDateAct.start(getContext(), param);
    }

    @NonNull
    private ArrayList<Integer> getSelectedApplicantIds() {
        ArrayList<Integer> selectedApplicantsId = new ArrayList<>();
        if (diffTime) {
            for (Applicant applicant : getFragHandler().getApplicantList()) {
                selectedApplicantsId.add(applicant.getOrderApplicantId());
            }
        } else {
            selectedApplicantsId.add(getLoadView().getOrderApplicantId());
        }
        return selectedApplicantsId;
    }

    /**
     * Returns null when the applicant has no interview.
     */
    @Nullable
    private ArrayList<CalendarDay> getCalendarDays() {
        Interview interview = getLoadView().getInterview();
        UserOrder order = getFragHandler();
        ArrayList<CalendarDay> calendarDays = null;
        if (interview != null) {
            ArrayList<PreferDate> preferDates = interview.getPreferDateList();
            int applicantId = getLoadView().getOrderApplicantId();
            // Order status 3 is grouped with the statuses UserOrderUtils reports as pending
            // action.
            boolean pending = UserOrderUtils.INSTANCE.isStatusPendingAction(order.getOrderStatus())
                    || order.getOrderStatus() == 3;
            if (!pending) {
                // In both status branches the available days come from the whole order's
                // earliest-date calendar when diffTime is set, or from this applicant's calendar
                // otherwise, together with the preferred dates and holidays.
                calendarDays = diffTime ?
                        ApplicantUtils.INSTANCE.getAvailableCalendarDays(order.getAppointmentEarliestDateCalendar(),
                                preferDates,
                                getAvailableDates())
                        :
                        ApplicantUtils.INSTANCE.getAvailableCalendarDays(order.getAppointmentEarliestDateCalendar(applicantId),
                                preferDates,
                                getAvailableDates());
            } else {
                calendarDays = diffTime ?
                        ApplicantUtils.INSTANCE.getAvailableCalendarDays(order.getAppointmentEarliestDateCalendar(),
                                preferDates,
                                getAvailableDates())
                        :
                        ApplicantUtils.INSTANCE.getAvailableCalendarDays(order.getAppointmentEarliestDateCalendar(applicantId),
                                preferDates,
                                getAvailableDates());

            }
        }
        return calendarDays;
    }

    /**
     * Turns a yyyy-MM-dd date into the yyyy年MM月dd日 form plus the weekday, then adds the period: 0
     * gives "整天 ", 1 gives "上午" and any other value gives "下午".
     */
    private String formatPreferDate(PreferDate preferDate) {
        String preDate = DateUtils.convertDateFormat(preferDate.getDate(), "yyyy-MM-dd",
                "yyyy年MM月dd日");
        return preDate + " " + DateUtils.getChineseWeekday(preDate) + " "
                + (preferDate.getPeriod() == 0 ? "整天 " :
                (preferDate.getPeriod() == 1 ? "上午" : "下午"));
    }

    /**
     * 多选改变
     */
    private void setDiffTime(boolean diffTime) {
        // Keeps the local flag in step before the presenter updates the order's together setting,
        // since getSelectedApplicantIds and getCalendarDays read the flag.
        this.diffTime = diffTime;
        ((NewInterviewDateSelectPresenter) getPresenter()).setInterviewTogether(diffTime, getFragHandler());
        updateNextButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeMultiDateSelectEvent(MultiSelectDateAct.MultiDateSelectEvent event) {
        // Events with getDataForUi() equal to 2 are ignored.
        if (event.getDataForUi() == 2) {
            return;
        }
        //申请赴馆日期
        ((NewInterviewDateSelectPresenter) getPresenter()).applyPreferredDates(event.getUserOrderId(), getFragHandler(), event.getApplicantIdList(),
                event.getSelectCalendarDayList());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeSelectedModify(ModifyTravelCityEvent event) {
        OrderAppointmentEarliestDateGetV2.CityDate cityDate = event.cityDate;
        Applicant applicant = getLoadView();
        Interview interview = applicant.getInterview();

        if (cityDate != null) {
            UserOrder order = getFragHandler();
            String earliestDate = cityDate.getEarliestDate();
            Integer embassyDistrictId = cityDate.getEmbassyDistrictId();
            //设置订单中所选城市的日期
            order.setCityDate(cityDate);
            // The interview's city is replaced only for a real district id above 0; the order's
            // CityDate and the applicant's earliest date are updated either way.
            if (embassyDistrictId != null && embassyDistrictId > 0) {
                interview.setEmbassyDistrictId(embassyDistrictId);
                interview.setEarliestDate(earliestDate);
                interview.setEmbassyDistrictName(cityDate.getEmbassyDistrictName());
            }
            //更新申请者最早日期
            applicant.setAppointmentEarliestDate(earliestDate);
            // When applicants share the date, the new earliest date is also stored as the
            // order-wide date covering all applicants.
            if (rbMultiRb.isChecked()) {
                ArrayList<Applicant> applicantList = order.getApplicantList();
                OrderAppointmentEarliestDateGet v1Model = new OrderAppointmentEarliestDateGet();
                v1Model.setAppointmentEarliestDateTogether(earliestDate);
                v1Model.setApplicants(applicantList);
                order.setAppointmentEarliestDate(v1Model);
            }
            tvCityName.setText(cityDate.getEmbassyDistrictName());

        }
        // Runs before the radio buttons below are cleared.
        updateNextButton();

        //城市需要变化，因此直接清空
        otherTimeEditText.setText("");
        // -1 matches none of 0, 1 or 2, so refreshDates will show the "please choose" hint.
        interview.setDateChoice(-1);

        ArrayList<PreferDate> preferDateList = interview.getPreferDateList();
        if (preferDateList != null && preferDateList.size() > 0) {
            preferDateList.clear();
        }
        // Setting the checkbox fires its listener when the state changes, which calls setDiffTime
        // and updates the order's together setting.
        rbMultiRb.setChecked(event.changed);
        selectBestDateInterviewRadiobtn.setChecked(false);
        noOk30daysRadiobtn.setChecked(false);
        anyDateOk30daysRadiobtn.setChecked(false);
        viewFirstTravelLine.setVisibility(View.GONE);
        llCityAndDateTravel.setVisibility(View.GONE);
        tvDateOfTravelFirst.setVisibility(View.GONE);
        tvDateOfTravelSecond.setVisibility(View.GONE);
        tvDateOfTravelThird.setVisibility(View.GONE);
        ivReeditTravelDate.setVisibility(View.GONE);
        viewSecondTravelLine.setVisibility(View.GONE);
        otherTimeEditText.setVisibility(View.GONE);
    }

    @OnClick(R.id.next)
    protected void nextBtnClick() {
        // Ignores taps while disabled; updateNextButton keeps nextEnabled current.
        if (!nextEnabled) return;
        if (hasDateChanged()) {
            //保存订单
            UserOrder order = buildOrderForSave();
            if (!handleChangeInOrder()) {
                //直接提交
                ((NewInterviewDateSelectPresenter) getPresenter()).loadEarliestDate(order);
            }
        } else {
            // Nothing changed, so the page closes without a request.
            userOrderAct.finish();
        }
    }

    /**
     * Only a ManageInfoActivity host whose changeInterviewType() is 6 takes this path: the choice
     * goes back in a ChangeInterviewDateInOrderEvent and the host closes. A true result tells
     * callers the save is already handled.
     */
    private boolean handleChangeInOrder() {
        if (userOrderAct instanceof ManageInfoActivity) {
            ManageInfoActivity act = (ManageInfoActivity) userOrderAct;
            if (act.changeInterviewType() == 6) {
                //结束界面并设定订单数据
                ChangeInterviewDateInOrderEvent e = new ChangeInterviewDateInOrderEvent();
                // 1 marks a choice shared by all applicants and 0 marks one for this applicant
                // alone.
                e.applicantIndex = rbMultiRb.isChecked() ? 1 : 0;

                //先把当前选择写入订单
                buildOrderForSave();
                e.interview = getLoadView().getInterview();
                e.changeType = getLoadView().getOrderApplicantId();
                // Cleared before closing so the title bar does not treat the page as having
                // unsaved changes.
                applyPendingState().getTitleBar().isModified = false;
                EventBus.getDefault().post(e);
                act.onBackPressed();
                return true;
            }
        }
        return false;
    }

    @Override
    public void showNoDateError() {
        // The fee is divided by 100 before formatting; a configured 5000, for example, passes 50.0
        // to FloatUtils.format.
        String singlePrice = "每人每次" + FloatUtils.format(Float.valueOf(DataManager.INSTANCE.getPriceConfigManager().getInterviewTimeChangeFee() / 100f)) + "元";
        String msg = "使馆预约成功后，修改赴馆日期需另补缴费用（" + singlePrice + "）。确认所选日期能够准时前往使馆？";
        // Built once; the message includes the fee as it stood on first use.
        if (dateChangeTipDialog == null) {
            dateChangeTipDialog = AccountDialogUtils.getInstance()
                    .createAccountDialogWithTitle(getContext(),
                            "温馨提示",
                            msg,
                            "确认日期",
                            "再想想",
                            "#444444",
                            "#444444",
                            (v) -> {
                                otherTimeEditText.getText().toString().trim();
                                // Confirming builds the order to save and asks the presenter to
                                // submit the interview time.
                                UserOrder order = buildOrderForSave();
                                ((NewInterviewDateSelectPresenter) getPresenter()).submitInterviewTime(getContext(), order);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            },
                            (v) -> {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }, true);
        }
        dateChangeTipDialog.show();
    }

    @Override
    public void hideDateLoading() {
        EventBus.getDefault().post(new OnUploadSuccessEvent());
        userOrderAct.finish();
    }

    @NonNull
    private UserOrder buildOrderForSave() {
        UserOrder order = getFragHandler();
        ArrayList<Applicant> applicantList = order.getApplicantList();
        Interview interview = getLoadView().getInterview();
        String earliestDate = getLoadView().getAppointmentEarliestDate();
        int dateChoice = interview.getDateChoice();
        if (dateChoice == 2) {
            String otherDate = otherTimeEditText.getText().toString().trim();
            interview.setOtherDate(otherDate);
        } else {
            interview.setOtherDate("");
        }
        ArrayList<PreferDate> targetPreferDates = interview.getPreferDateList();
        if (targetPreferDates != null &&
                (dateChoice == 1 || dateChoice == 2)) {
            //清除已选日期
            targetPreferDates.clear();
        }
        // Every applicant gets the same Interview object and the same earliest date.
        if (order.getInterviewTogether() == 1) {
            for (Applicant refApplicant : applicantList) {
                refApplicant.setInterview(interview);
                refApplicant.setAppointmentEarliestDate(earliestDate);
            }
        } else {
            // The save goes out on an order of its own holding only this applicant, so the others
            // stay on the activity's order when the confirm dialog is cancelled or the submit fails.
            UserOrder saveOrder = new UserOrder();
            saveOrder.setUserOrderId(order.getUserOrderId());
            saveOrder.setInterviewTogether(order.getInterviewTogether());
            order = saveOrder;
            // The list is copied before removing the other applicants, so the activity's own list
            // keeps all of them.
            applicantList = new ArrayList<>(applicantList);
            ArrayList<Applicant> tempApplicants = new ArrayList<>();
            tempApplicants.addAll(applicantList);
            for (Applicant refApplicant : tempApplicants) {
                if (refApplicant.getOrderApplicantId() != getLoadView().getOrderApplicantId()) {
                    applicantList.remove(refApplicant);
                } else {
                    refApplicant.setInterview(interview);
                    refApplicant.setAppointmentEarliestDate(earliestDate);
                }
            }
        }

        order.setApplicantList(applicantList);
        return order;
    }

    @Override
    public ArrayList<String> getAvailableDates() {
        // Reads the holiday dates from a ManageInfoActivity host. Returns null when there is no
        // host or the host is another activity.
        if (!(applyPendingState() instanceof ManageInfoActivity)) return null;
        return ((ManageInfoActivity) applyPendingState()).holidayDates();
    }

    @Override
    public void showEarliestDate(OrderAppointmentEarliestDateGetV2 result) {
        // The same callback serves two flows: with requestingEarliestDate set, the reply fills in
        // the order's shared earliest date; otherwise it opens the city picker.
        UserOrder order = getFragHandler();
        //等待最早日期
        if (requestingEarliestDate) {
            showLoading();
            HashMap<String, String> earliestMap = new HashMap<>();
            // Maps each district name to its earliest date so the current city can be looked up.
            for (OrderAppointmentEarliestDateGetV2.CityDate cityDate : result.getCityDate()) {
                earliestMap.put(cityDate.getEmbassyDistrictName(), cityDate.getEarliestDate());
            }
            OrderAppointmentEarliestDateGet earliestDate = new OrderAppointmentEarliestDateGet();
            String cityName = getLoadView().getInterview().getEmbassyDistrictName();
            earliestDate.setApplicants(order.getApplicantList());
            String address = earliestMap.get(cityName);
            // If the current city is missing from the reply, an error is shown and
            // requestingEarliestDate stays true, so the next reply is handled the same way.
            if (TextUtils.isEmpty(address)) {
                showErrorToast("网络异常，请稍后重试");
                showError();
            } else {
                earliestDate.setAppointmentEarliestDateTogether(address);
                order.setAppointmentEarliestDate(earliestDate);
                // From here on, replies to loadEarliestDateV2 open the city picker.
                requestingEarliestDate = false;
            }
        } else {
            //城市选择
            BeforeChangeInterviewCitySelectAct.start(getContext(), getLoadView(),
                    order, getAvailableDates(), result, 3);
        }
    }

    @OnClick({R.id.tv_city_name, R.id.ll_city_and_date_travel,
            R.id.iv_reedit_travel_date, R.id.iv_reedit_applicant, R.id.ll_select_date, R.id.next})
    @SensorsDataInstrumented
    public void onClick(View view) {
        // R.id.next falls to default here because nextBtnClick handles it.
        switch (view.getId()) {
            case R.id.ll_city_and_date_travel:
            case R.id.iv_reedit_travel_date:
            case R.id.ll_select_date:
                openMultiDateSelect();
                break;
            // Tapping the city or the edit icon asks for V2 earliest dates; with
            // requestingEarliestDate false, showEarliestDate then opens the city picker.
            case R.id.tv_city_name:
            case R.id.iv_reedit_applicant:
                ((NewInterviewDateSelectPresenter) getPresenter()).loadEarliestDateV2(getFragHandler().getUserOrderId());
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * Shows the applicants of a UserOrder and lets the user choose how the interview date is picked:
 * preferred days from a calendar screen, any date within 30 days, or not within 30 days with a
 * free-text date. updateOrder decides which applicants become rows. singleMode decides whether
 * each row is one applicant or whether getItemCount collapses the data into one shared row whose
 * choices are copied to every shown applicant. The holder writes choices straight into each
 * Applicant's Interview. The header view shows optional marked text and a checkbox, visible when
 * more than one applicant needs a date, and passes checkbox clicks to an
 * OrderDiffDateCheckedChanged callback.
 */
package com.caltarel.ui.adapter.interview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.blankj.utilcode.util.TextUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caltarel.R;
import com.caltarel.base.BasePdvImpViewHolder;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.bean.result.user.applicant.Interview;
import com.caltarel.bean.result.user.applicant.PreferDate;
import com.caltarel.mvp.Model;
import com.caltarel.ui.activity.calendar.MultiDateSelectParam;
import com.caltarel.ui.activity.calendar.MultiSelectDateAct;
import com.caltarel.ui.view.MarkedWordsView;
import com.caltarel.ui.view.interviewdateselect.PerferInterviewDateSelectItem;
import com.caltarel.utils.CalendarUtils;
import com.caltarel.utils.data.ApplicantUtils;
import com.caltarel.utils.data.UserOrderUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.lorsavia.base.CalendarDay;

public class InterviewDateSelectAdapter extends BaseQuickAdapter<Applicant,
        BaseViewHolder> {
    /**
     * True means one row per applicant; false means one shared row whose edits apply to every
     * applicant in getData().
     */
    private boolean singleMode;
    /**
     * Date strings handed to the calendar screen and to the availability calculation in
     * buildCalendarDays.
     */
    private ArrayList<String> dateList;
    private UserOrder order;
    private int maxDateCount;
    private boolean enabled = true;

    /**
     * The base adapter first gets the full applicant list, and updateOrder may then replace it
     * with a filtered one. updateOrder runs before singleMode and dateList are assigned and reads
     * neither.
     */
    public InterviewDateSelectAdapter(ArrayList<String> dateList, UserOrder order, boolean singleMode, int maxDayCount) {
        super(R.layout.item_select_interview_date, order.getApplicantList());
        updateOrder(order);
        this.singleMode = singleMode;
        this.dateList = dateList;
        this.order = order;
        maxDateCount = maxDayCount;
    }

    public void updateOrder(UserOrder order) {
        this.order = order;
        ArrayList<Applicant> dataList = new ArrayList<>();

        // An order pending action shows every applicant. Otherwise only applicants flagged for an
        // interview date change become rows, so with no flagged applicant the adapter has no data.
        if (UserOrderUtils.INSTANCE.isStatusPendingAction(order.getOrderStatus())) {
            setNewData(order.getApplicantList());
        } else {
            for (Applicant applicant : order.getApplicantList()) {
                if (applicant.isSelectForChangeInterviewDate()) {
                    dataList.add(applicant);
                }
            }
            setNewData(dataList);
        }
    }

    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
    }

    @Override
    public int getItemCount() {
        // Single mode keeps one row per applicant. Empty data also takes the base count, since the
        // shared-row formula would add a row with nothing to show.
        if (singleMode || getData().isEmpty()) {
            return super.getItemCount();
        }

        // Shared mode collapses the data rows to one and keeps any other rows the base adapter
        // counts. For example, one header and three applicants give 4 − 3 + 1 = 2. That one data
        // row is bound with the first applicant, while its handlers act on all of getData().
        return super.getItemCount() - getData().size() + 1;
    }

    @Override
    protected void convert(BaseViewHolder helper, Applicant item) {
        // The cast holds because createBaseViewHolder returns createHolder's result. A subclass
        // overriding createHolder must keep returning this holder type.
        bindHolder((InterviewDateSelectHolder) helper, item);
    }

    protected void bindHolder(InterviewDateSelectHolder holder, Applicant item) {
        holder.bindApplicant(item);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        return holder;
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return createHolder(view);
    }

    protected InterviewDateSelectHolder createHolder(View view1) {
        return new InterviewDateSelectHolder(view1);
    }

    /**
     * applyDateChoice stores these as dateChoice 0, 1 and 2 in declaration order, and restoreState
     * reads them back.
     */
    public enum InterviewDateSelectType {
        selectBestInterviewDate,
        anyDate30Days,
        noOk30Days,
    }

    /**
     * One row's views and handlers. It reads the adapter's singleMode, order, dateList and
     * maxDateCount directly, and in shared mode the same row edits every shown applicant.
     */
    class InterviewDateSelectHolder extends BasePdvImpViewHolder<Applicant> {

        @BindView(R.id.applicant_name_list_textview)
        TextView mApplicantNameListTv;
        @BindView(R.id.identity_type_textview)
        TextView mIdentityTypeTv;
        @BindView(R.id.select_best_date_interview_radiobtn)
        RadioButton mSelectBestDateInterviewRb;
        @BindView(R.id.any_date_ok_30days_radiobtn)
        RadioButton mAnyDateOk30daysRb;
        @BindView(R.id.no_ok_30days_radiobtn)
        RadioButton mNoOk30daysRb;
        @BindView(R.id.interview_date_select_type)
        LinearLayout mInterviewDateSelectType;
        @BindView(R.id.best_interview_date_select_item)
        PerferInterviewDateSelectItem mPreferInterviewDateSelectItem;
        @BindView(R.id.select_best_date_interview_click_area)
        LinearLayout mSelectBestDateInterviewClickArea;
        @BindView(R.id.any_date_ok_30days_click_area)
        LinearLayout mAnyDateOk30daysClickArea;
        @BindView(R.id.no_ok_30days_click_area)
        LinearLayout mNoOk30daysClickArea;
        @BindView(R.id.other_time_edit_text)
        EditText mOtherTimeEditText;

        /**
         * True only while the preferred-date option is shown; it gates opening the calendar
         * screen.
         */
        private boolean selectBestMode = true;
        private Applicant mData;

        public InterviewDateSelectHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * mData must be set before restoreState, because restoring free text fires
         * otherTimeEditTextChanged, which saves into mData.
         */
        public void bindApplicant(Applicant item) {
            mData = item;
            bindApplicantName(item);
            bindIdentityType(item);
            restoreState(item);
        }

        @OnClick(R.id.best_interview_date_select_item)
        public void bestInterviewDateSelectClick() {
            // Clicks on the preferred-date item do nothing while another option is selected.
            if (selectBestMode) {
                ArrayList<Integer> applicantIds = getApplicantIds();
                ArrayList<CalendarDay> days = buildCalendarDays();

                // The calendar screen receives the order, the applicant ids to update, the days to
                // offer, the select limit from maxDateCount and the date strings.
                MultiDateSelectParam param = new MultiDateSelectParam(order);
                param.setSelectedIndexes(applicantIds);
                param.setSelectedDays(days);
                param.setSelectCount(maxDateCount);
                param.setSelectedDateStrings(dateList);
                param.setLabel("请选择赴馆日期");
                param.setChecked(false);

                MultiSelectDateAct.start(getItemContext(), param);
            }
        }

        @Nullable
        private ArrayList<CalendarDay> buildCalendarDays() {
            ArrayList<CalendarDay> days = null;
            if (mData.getInterview() != null) {
                ArrayList<PreferDate> list = mData.getInterview().getPreferDateList();
                if (!UserOrderUtils.INSTANCE.isStatusPendingAction(order.getOrderStatus()) && order.getOrderStatus() != 3) {

                    if (singleMode) {
                        days = ApplicantUtils.INSTANCE.getAvailableCalendarDays(order.getAppointmentEarliestDateCalendar(mData
                                .getOrderApplicantId()), list, dateList);
                    } else {
                        if (getData().size() == order.getApplicantList().size()) {
                            days = ApplicantUtils.INSTANCE.getAvailableCalendarDays(order.getAppointmentEarliestDateCalendar(),
                                    list, dateList);
                        } else {
                            Calendar earliestCalendar = null;
                            for (Applicant applicant : order.getApplicantList()) {
                                if (applicant.isSelectForChangeInterviewDate()) {
                                    Calendar earliestCalendar2 = order.getAppointmentEarliestDateCalendar(applicant.getOrderApplicantId());
                                    // Keeps the candidate when none is held yet or when
                                    // isDateAfter places it after the held one. For example,
                                    // flagged applicants with earliest days 5 and 9 yield day 9.
                                    if (earliestCalendar == null || CalendarUtils.isDateAfter(earliestCalendar2, earliestCalendar)) {
                                        earliestCalendar = earliestCalendar2;
                                    }
                                }
                            }

                            // When no applicant is flagged, or every lookup gave null, the
                            // order-wide earliest day is used.
                            if (earliestCalendar == null) {
                                earliestCalendar = order.getAppointmentEarliestDateCalendar();
                            }

                            days = ApplicantUtils.INSTANCE.getAvailableCalendarDays(earliestCalendar, list, dateList);
                        }
                    }
                } else {
                    if (singleMode) {
                        days = ApplicantUtils.INSTANCE.getAvailableCalendarDays(order.getAppointmentEarliestDateCalendar(mData
                                .getOrderApplicantId()), list, dateList);
                    } else {
                        days = ApplicantUtils.INSTANCE.getAvailableCalendarDays(order.getAppointmentEarliestDateCalendar(),
                                list, dateList);
                    }
                }
            }
            return days;
        }

        @NonNull
        private ArrayList<Integer> getApplicantIds() {
            ArrayList<Integer> applicantIds = new ArrayList<>();
            if (singleMode) {
                applicantIds.add(mData.getOrderApplicantId());
            } else {
                for (Applicant applicant : getData()) {
                    applicantIds.add(applicant.getOrderApplicantId());
                }
            }
            return applicantIds;
        }

        @OnTextChanged(R.id.other_time_edit_text)
        public void otherTimeEditTextChanged() {
            String text = mOtherTimeEditText.getText().toString();
            saveOtherDate(this.mData, text);
        }

        /**
         * Shared mode copies the same text into every shown applicant, not only the one bound to
         * this row.
         */
        private void saveOtherDate(Applicant applicant, String date) {
            if (singleMode) {
                applyOtherDate(applicant, date);
            } else {
                for (Applicant a : getData()) {
                    applyOtherDate(a, date);
                }
            }
        }

        /**
         * Creates the Interview on first use so setOtherDate has an object to write to.
         */
        private void applyOtherDate(Applicant applicant, String date) {
            if (applicant.getInterview() == null) {
                applicant.setInterview(new Interview());
            }

            if (applicant.getInterview() == null) {
                applicant.setInterview(new Interview());
            }

            applicant.getInterview().setOtherDate(date);
        }

        /**
         * A null stored date clears the field instead of leaving earlier text in it.
         */
        private void setOtherTimeText(String text) {
            if (text != null) {
                mOtherTimeEditText.setText(text);
            } else {
                mOtherTimeEditText.setText("");
            }
        }

        @OnClick(R.id.select_best_date_interview_click_area)
        public void selectPreferDateInterviewClick() {
            showSelectBestDate();
            selectType(InterviewDateSelectType.selectBestInterviewDate);
        }

        @OnClick(R.id.any_date_ok_30days_click_area)
        public void anyDateOk30DaysClick() {
            showAnyDate30Days();
            selectType(InterviewDateSelectType.anyDate30Days);
        }

        @OnClick(R.id.no_ok_30days_click_area)
        public void noOk30DaysClick() {
            showNoOk30Days();
            selectType(InterviewDateSelectType.noOk30Days);
        }

        private void showSelectBestDate() {
            mSelectBestDateInterviewRb.setChecked(true);
            mAnyDateOk30daysRb.setChecked(false);
            mNoOk30daysRb.setChecked(false);
            mOtherTimeEditText.setVisibility(View.GONE);
            mPreferInterviewDateSelectItem.setVisibility(View.VISIBLE);
            updatePreferEnable(InterviewDateSelectType.selectBestInterviewDate);
        }

        private void showAnyDate30Days() {
            mSelectBestDateInterviewRb.setChecked(false);
            mAnyDateOk30daysRb.setChecked(true);
            mNoOk30daysRb.setChecked(false);
            mOtherTimeEditText.setVisibility(View.GONE);
            mPreferInterviewDateSelectItem.setVisibility(View.GONE);
            updatePreferEnable(InterviewDateSelectType.anyDate30Days);
        }

        private void showNoOk30Days() {
            mSelectBestDateInterviewRb.setChecked(false);
            mAnyDateOk30daysRb.setChecked(false);
            mNoOk30daysRb.setChecked(true);
            mOtherTimeEditText.setVisibility(View.VISIBLE);
            mPreferInterviewDateSelectItem.setVisibility(View.GONE);
            updatePreferEnable(InterviewDateSelectType.noOk30Days);
        }

        private void selectType(InterviewDateSelectType type) {
            updatePreferEnable(type);
            saveDateType(this.mData, type);
        }

        private void updatePreferEnable(InterviewDateSelectType type) {
            // The item is enabled only for the preferred-date option. selectType repeats this
            // after the show method, with the same result.
            this.selectBestMode = type == InterviewDateSelectType.selectBestInterviewDate;
            mPreferInterviewDateSelectItem.setPreferInterviewDateSelectEnable(selectBestMode);
        }

        private void saveDateType(Applicant applicant, InterviewDateSelectType type) {
            // As in saveOtherDate, single mode writes one applicant and shared mode writes every
            // shown applicant.
            if (singleMode) {
                applyDateChoice(applicant, type);
            } else {
                for (Applicant a : getData()) {
                    applyDateChoice(a, type);
                }
            }
        }

        private void applyDateChoice(Applicant applicant, InterviewDateSelectType type) {
            if (applicant.getInterview() == null) {
                applicant.setInterview(new Interview());
            }

            if (applicant.getInterview() == null) {
                applicant.setInterview(new Interview());
            }

            switch (type) {
                case selectBestInterviewDate:
                    applicant.getInterview().setDateChoice(0);
                    break;
                case anyDate30Days:
                    applicant.getInterview().setDateChoice(1);
                    break;
                case noOk30Days:
                    applicant.getInterview().setDateChoice(2);
                    break;
            }
        }

        // Restores the selected date choice from the applicant's interview data
        private void restoreState(Applicant applicant) {
            // With no Interview, an empty preferred list and the first option are shown, and
            // nothing is written. A dateChoice outside 0 to 2 matches no branch, so the option
            // views keep whatever state the recycled row had.
            Interview interview = applicant.getInterview();
            if (interview == null) {
                setPreferDates(new ArrayList<PreferDate>());
                showSelectBestDate();
            } else {
                setPreferDates(interview.getPreferDateList());
                if (interview.getDateChoice() == 0) {
                    showSelectBestDate();
                } else if (interview.getDateChoice() == 1) {
                    showAnyDate30Days();
                } else if (interview.getDateChoice() == 2) {
                    showNoOk30Days();
                    // Free text is restored only for the third option. This setText fires
                    // otherTimeEditTextChanged, which saves the same text back.
                    setOtherTimeText(interview.getOtherDate());
                }
            }
        }

        void setPreferDates(ArrayList<PreferDate> preferDates) {
            mPreferInterviewDateSelectItem.setPreferInterviewDateSelectText(preferDates);
        }

        private void bindIdentityType(Applicant applicant) {
            // Shared mode shows the identity only when exactly one applicant is shown, so sizes 0,
            // 2 or 3 hide it. Single mode always shows it.
            if (!singleMode && (getData().isEmpty() || getData().size() != 1)) {
                hideIdentityType();
            } else {
                setIdentityType(Model.getInstance().getJobStatusName(applicant.getApplicantIdentityId()));
            }
        }

        private void setIdentityType(String jobStatusName) {
            mIdentityTypeTv.setVisibility(View.VISIBLE);
            mIdentityTypeTv.setText(jobStatusName);
        }

        private void hideIdentityType() {
            mIdentityTypeTv.setVisibility(View.GONE);
        }

        /**
         * Single mode shows this applicant's name; shared mode lists every shown applicant's name.
         */
        private void bindApplicantName(Applicant applicant) {
            if (singleMode) {
                setApplicantName(applicant.getApplicantName());
            } else {
                List<String> names = new ArrayList<>();

                for (Applicant item : getData()) {
                    names.add(item.getApplicantName());
                }

                setApplicantNames(names);
            }
        }

        private void setApplicantName(String applicantName) {
            if (TextUtil.isEmpty(applicantName)) {
                mApplicantNameListTv.setText("");
            } else {
                mApplicantNameListTv.setText(applicantName);
            }
        }

        private void setApplicantNames(List<String> applicantNames) {
            if (applicantNames == null || applicantNames.isEmpty()) {
                mApplicantNameListTv.setText("");
                return;
            }

            String nameList = joinNames(applicantNames);
            mApplicantNameListTv.setText(nameList);
        }

        @NonNull
        private String joinNames(List<String> names) {
            StringBuilder sb = new StringBuilder();
            for (String n : names) {
                sb.append(n).append("、");
            }
            String nameList = sb.toString();
            nameList = nameList.substring(0, nameList.length() - 1);
            return nameList;
        }

        @Override
        public void bindData(Applicant data) {
            bindApplicant(data);
        }
    }

    /**
     * State comes in only through updateView, and checkbox clicks leave only through the
     * registered callback.
     */
    public static class InterviewDateHeaderView extends LinearLayout {

        @BindView(R.id.interview_date_select_marked_text)
        MarkedWordsView mInterviewDateSelectMarkedText;
        @BindView(R.id.order_diff_date_checkbox)
        AppCompatCheckBox mOrderDiffDateCheckbox;

        private boolean checked;
        private SpannableStringBuilder markedText;
        private OrderDiffDateCheckedChanged checkedChangedListener;

        public InterviewDateHeaderView(Context context) {
            super(context);
            bindViews();
        }

        public InterviewDateHeaderView(Context context, AttributeSet attrs) {
            super(context, attrs);
            bindViews();
        }

        public void bindViews() {
            // Inflating with this as root adds the layout as children of this view and returns
            // this view, so ButterKnife finds the ids inside it.
            ButterKnife.bind(this, View.inflate(getContext(), R.layout.view_interview_date_hearder, this));
        }

        public void updateView(UserOrder order, boolean checked, SpannableStringBuilder markedText) {
            this.markedText = markedText;
            this.checked = checked;
            updateMarkedText(markedText);

            int needSelectCount = 0;

            // Counts applicants needing a date with the same rule updateOrder uses to choose rows.
            if (UserOrderUtils.INSTANCE.isStatusPendingAction(order.getOrderStatus())) {
                needSelectCount = order.getApplicantList().size();
            } else {
                for (Applicant applicant : order.getApplicantList()) {
                    if (applicant.isSelectForChangeInterviewDate()) {
                        needSelectCount++;
                    }
                }
            }

            // The checkbox shows only for two or more such applicants. For example, a pending
            // order with three applicants shows it, while a single flagged applicant hides it.
            mOrderDiffDateCheckbox.setVisibility(needSelectCount > 1 ? View.VISIBLE : View.GONE);
            mOrderDiffDateCheckbox.setChecked(this.checked);
        }

        public void setOrderDiffDateCheckedChangedCallback(OrderDiffDateCheckedChanged checkedChangedListener) {
            this.checkedChangedListener = checkedChangedListener;
        }

        private void updateMarkedText(SpannableStringBuilder markedText) {
            // Reads the field rather than the parameter, which works because updateView assigns
            // the field first.
            if (this.markedText != null) {
                mInterviewDateSelectMarkedText.setVisibility(VISIBLE);
                mInterviewDateSelectMarkedText.setSpannableStringBuilder(markedText);
            } else {
                mInterviewDateSelectMarkedText.setVisibility(GONE);
            }
        }

        @OnClick(R.id.order_diff_date_checkbox)
        protected void orderDiffDateCheckedChanged() {
            if (checkedChangedListener != null) {
                checkedChangedListener.changed(mOrderDiffDateCheckbox.isChecked());
            }
        }
    }

    /**
     * Receives the checkbox state after each click on the header checkbox.
     */
    public interface OrderDiffDateCheckedChanged {
        void changed(boolean checked);
    }
}

/*
 * A step indicator for data upload, applicant form, interview date and order pay. Each step has an
 * icon and a detail RadioButton that are checked and enabled as a pair. A tap on a step's
 * container is accepted only if its icon button is enabled. selectAndNotify then marks that step
 * current through setCurrentSelect and reports it to the listener. setStepVisibility hides
 * optional steps and renumbers the icon labels. Order pay starts disabled after inflation.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltarel.R;

//管理信息view


public class ManagerInfoView extends LinearLayout {
    /**
     * Step code 1 to 4, matching the positions sent to the listener; any other value leaves every
     * step unchecked.
     */
    private int currentSelect = 1; //用来记录当前选择的页面
    /**
     * Holds the last flags passed to setStepVisibility; assigning these fields directly changes
     * neither visibility nor numbering.
     */
    public boolean applicantFormVisible = true;//申请人填写信息步骤是否可见
    public boolean interviewDateVisible = true;//面签日期信息步骤是否可见
    @BindView(R.id.icon_data_upload)
    RadioButton mIconDataUpload;
    @BindView(R.id.detail_data_upload)
    RadioButton mDetailDataUpload;
    @BindView(R.id.icon_fill_in_application)
    RadioButton mIconFillInApplication;
    @BindView(R.id.detail_fill_in_application)
    RadioButton mDetailFillInApplication;
    @BindView(R.id.icon_order_pay)
    RadioButton mIconOrderPay;
    @BindView(R.id.detail_order_pay)
    RadioButton mDetailOrderPay;
    @BindView(R.id.data_upload)
    LinearLayout mDataUpload;
    @BindView(R.id.applicant_form)
    LinearLayout mApplicantForm;
    @BindView(R.id.applicant_form_line)
    View mApplicantFormLine;

    @BindView(R.id.order_pay)
    LinearLayout mOrderPay;
    @BindView(R.id.icon_select_interview_date)
    RadioButton mIconSelectInterviewDate;
    @BindView(R.id.detail_select_interview_date)
    RadioButton mDetailSelectInterviewDate;
    @BindView(R.id.select_interview_date)
    LinearLayout mSelectInterviewDate;
    @BindView(R.id.data_upload_line)
    View mDataUploadLine;
    @BindView(R.id.select_interview_date_line)
    ImageView mSelectInterviewDateLine;

    private ManageInfoClickListener clickListener;

    public interface ManageInfoClickListener {
        /**
         * position is fixed per step (1 data upload, 2 applicant form, 3 interview date, 4 order
         * pay), whatever number the icon displays.
         */
        void onItemSelected(int position, ManagerInfoView managerInfoView); //position 用来返回当前操作的item
    }


    public ManagerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        } else {
            initView(context);
        }
    }

    public ManagerInfoView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_manager_info, this);
        ButterKnife.bind(this);
        // Order pay stays unclickable until a caller runs setOrderPayEnable(true).
        setOrderPayEnable(false);
    }


    @OnClick(R.id.data_upload)
    protected void dataUploadClick() {
        // Each click handler checks only the icon button's enabled state; the detail button's
        // state is not consulted.
        if (!mIconDataUpload.isEnabled()) {
            return;
        }
        selectAndNotify(1);
    }

    @OnClick(R.id.applicant_form)
    protected void applicantFormClick() {
        if (!mIconFillInApplication.isEnabled()) {
            return;
        }
        selectAndNotify(2);
    }

    @OnClick(R.id.select_interview_date)
    protected void selectInterviewDateClick() {
        if (!mIconSelectInterviewDate.isEnabled()) {
            return;
        }
        selectAndNotify(3);
    }

    @OnClick(R.id.order_pay)
    protected void orderPayClick() {
        if (!mIconOrderPay.isEnabled()) {
            return;
        }
        selectAndNotify(4);
    }

    private void selectAndNotify(int position) {
        // Without a listener a tap changes nothing, not even the checked step. With one, the new
        // state is already set when onItemSelected runs, so the listener can override it.
        if (clickListener != null) {
            setCurrentSelect(position);
            clickListener.onItemSelected(position, this);
        }
    }

    public void setCurrentSelect(int currentSelect) {
        this.currentSelect = currentSelect;
        // Clearing all four pairs first leaves exactly one step checked for codes 1 to 4. Example:
        // setCurrentSelect(2) clears everything, checks and enables the form pair, and disables
        // the interview pair.
        setDataUpdateChecked(false);
        setApplicationFormChecked(false);
        setInterviewDateChecked(false);
        setOrderPayChecked(false);

        switch (this.currentSelect) {
            case 1:
                setDataUpdateChecked(true);
                setDataUpdateEnable(true);
                // While the user is on step 1 or 2, the interview step cannot be tapped.
                setInterviewDateEnable(false); //保持面签不可用
                break;
            case 2:
                setApplicationFormChecked(true);
                setApplicationFormEnable(true);
                setInterviewDateEnable(false); //保持面签不可用
                break;
            case 3:
                setInterviewDateChecked(true);
                setInterviewDateEnable(true);
                break;
            case 4:
                // Selecting order pay changes no enabled states, so earlier steps keep whatever
                // enabled state they had.
                setOrderPayChecked(true);
                break;
        }
    }

    public void setDataUpdateChecked(boolean flag) {
        mIconDataUpload.setChecked(flag);
        mDetailDataUpload.setChecked(flag);
    }

    public void setApplicationFormChecked(boolean flag) {
        mIconFillInApplication.setChecked(flag);
        mDetailFillInApplication.setChecked(flag);
    }

    public void setInterviewDateChecked(boolean flag) {
        mIconSelectInterviewDate.setChecked(flag);
        mDetailSelectInterviewDate.setChecked(flag);
    }

    public void setOrderPayChecked(boolean flag) {
        mIconOrderPay.setChecked(flag);
        mDetailOrderPay.setChecked(flag);
    }

    public void setDataUpdateEnable(boolean flag) {
        mIconDataUpload.setEnabled(flag);
        mDetailDataUpload.setEnabled(flag);
    }

    public void setApplicationFormEnable(boolean flag) {
        mIconFillInApplication.setEnabled(flag);
        mDetailFillInApplication.setEnabled(flag);
    }

    public void setInterviewDateEnable(boolean flag) {
        mIconSelectInterviewDate.setEnabled(flag);
        mDetailSelectInterviewDate.setEnabled(flag);
    }

    public void setOrderPayEnable(boolean flag) {
        mIconOrderPay.setEnabled(flag);
        mDetailOrderPay.setEnabled(flag);
    }

    /**
     * 设置步骤是否可见
     *
     * @param applicantFormVisible 申请人填写信息步骤是否可见
     * @param interviewDateVisible 面签日期信息步骤是否可见
     */
    public void setStepVisibility(boolean applicantFormVisible, boolean interviewDateVisible) {
        this.applicantFormVisible = applicantFormVisible;
        this.interviewDateVisible = interviewDateVisible;
        if (applicantFormVisible) {
            setApplicantFormVisibility(View.VISIBLE);
        } else {
            setApplicantFormVisibility(View.GONE);
        }
        if (interviewDateVisible) {
            setInterviewDateVisibility(View.VISIBLE);
        } else {
            setInterviewDateVisibility(View.GONE);
        }
        // Data upload is assumed always visible as step 1. Example: form shown and interview
        // hidden gives form "2" and pay "3". A hidden step's label is left unchanged.
        if (!applicantFormVisible && !interviewDateVisible) {
            mIconOrderPay.setText("2");
        } else if (applicantFormVisible && !interviewDateVisible) {
            mIconFillInApplication.setText("2");
            mIconOrderPay.setText("3");
        } else if (!applicantFormVisible && interviewDateVisible) {
            mIconSelectInterviewDate.setText("2");
            mIconOrderPay.setText("3");
        } else {
            mIconFillInApplication.setText("2");
            mIconSelectInterviewDate.setText("3");
            mIconOrderPay.setText("4");
        }
    }

    public void setApplicantFormVisibility(int visibility) {
        // The step and its connecting line are hidden together, so no stray line is left where the
        // step was.
        mApplicantForm.setVisibility(visibility);
        mApplicantFormLine.setVisibility(visibility);
    }

    public void setInterviewDateVisibility(int visibility) {
        mSelectInterviewDate.setVisibility(visibility);
        mSelectInterviewDateLine.setVisibility(visibility);
    }

    public void setManageInfoClickListener(ManageInfoClickListener listener) {
        this.clickListener = listener;
    }
}

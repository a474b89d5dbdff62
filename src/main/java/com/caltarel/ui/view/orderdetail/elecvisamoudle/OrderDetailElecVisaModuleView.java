/*
 * Shows the electronic-visa part of an order detail screen: applicant rows in a RecyclerView, a
 * title and notice, and a button that sends the visa by email. bindData stores the order and
 * applicants, adjusts the title text and installs a newly built adapter. The button opens a
 * SendDataToEmailDialog, built on first use and pre-filled with the order's return email. The
 * dialog's send action is passed on to whatever listener the host registered, if any.
 */
package com.caltarel.ui.view.orderdetail.elecvisamoudle;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.recyclerview.FullyLinearLayoutManager;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.ui.dialog.SendDataToEmailDialog;
import com.caltarel.ui.view.LineTitle;
import com.caltarel.ui.view.orderdetail.elecvisamoudle.adapter.ElecVisaModuleApplicantListAdapter2;

import java.util.List;

/**
 * 电子签证模块
 */
public class OrderDetailElecVisaModuleView extends LinearLayoutCompat {

    private static final String TAG = OrderDetailElecVisaModuleView.class.getSimpleName();
    @BindView(R.id.applicant_elec_visa_container)
    RecyclerView mApplicantElecVisaContainer;
    @BindView(R.id.send_elec_visa_to_email_btn)
    TextView mSendElecVisaToEmailBtn;
    @BindView(R.id.elec_module_title)
    LineTitle mElecModuleTitle;
    @BindView(R.id.elec_module_content)
    TextView mElecModuleContent;
    // Other
    List<Applicant> applicants;
    /**
     * Set by bindData and read both when the adapter is built and when the email dialog is first
     * created.
     */
    UserOrder userOrder;
    ElecVisaModuleApplicantListAdapter2 applicantAdapter;
    /**
     * Built on the first button tap and kept afterwards, so its pre-filled address comes from the
     * order bound at that time.
     */
    private SendDataToEmailDialog emailDialog;
    private SendElecVisaToEmailClickListener sendToEmailClickListener;

    public OrderDetailElecVisaModuleView(Context context) {
        this(context, null);
    }

    public OrderDetailElecVisaModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(context);
        }
    }

    private void initView(Context context) {
        inflate(context, R.layout.module_order_detail_elec_visa, this);
        ButterKnife.bind(this);
    }

    public void bindData(UserOrder userOrder, List<Applicant> applicants) {
        this.userOrder = userOrder;
        this.applicants = applicants;
        // userOrder and its visa type must not be null; otherwise a NullPointerException is thrown
        // here or in setTitleNameAndTipText.
        setTitleNameAndTipText(userOrder.getVisaType());
        // The adapter is rebuilt on every bind, so it always holds the current order and
        // applicants.
        applicantAdapter = null;
        ElecVisaModuleApplicantListAdapter2 applicantListAdapter = getElecVisaModuleApplicantListAdapter();
        // A new layout manager is attached on every bind along with the new adapter.
        mApplicantElecVisaContainer.setLayoutManager(new FullyLinearLayoutManager(getContext(), FullyLinearLayoutManager.VERTICAL, false));
        mApplicantElecVisaContainer.setAdapter(applicantListAdapter);
    }

    /**
     * 弹出邮箱填写框
     */
    @OnClick(R.id.send_elec_visa_to_email_btn)
    protected void setSendElecVisaToEmailBtnListener() {
        showSendEmailDialog();
    }

    private void showSendEmailDialog() {
        // The email address is filled in only when the dialog is first built; a later bindData
        // does not change it.
        if (emailDialog == null) {
            emailDialog = new SendDataToEmailDialog(getContext());

            if (userOrder != null && userOrder.getReturnAddress() != null &&
                    !TextUtil.isEmpty(userOrder.getReturnAddress().getEmail())) {

                emailDialog.setEmailAddress(userOrder.getReturnAddress().getEmail());
            }

            emailDialog.setSendEmailClickListener(new SendDataToEmailDialog.SendEmailClickListener() {
                @Override
                public void send(SendDataToEmailDialog dialog) {
                    // The listener field is read at send time, so a listener registered after the
                    // dialog was built still receives the click.
                    if (sendToEmailClickListener == null) {
                        LogUtils.i(TAG, "setSendElecVisaToEmailBtnListener: 当前并未设置SendElecVisaToEmailBtn 回调");
                    } else {
                        sendToEmailClickListener.onSendClick(dialog);
                    }
                }
            });
        }

        emailDialog.show();
    }

    /**
     * 设置发送邮件的点击事件
     */
    public void setSendElecVisaToEmailBtnClickListener(SendElecVisaToEmailClickListener listener) {
        this.sendToEmailClickListener = listener;
    }

    public void setTitleNameAndTipText(String visaType) {
        // Only a visa type containing this text changes the title and notice; any other type keeps
        // the layout's own text.
        if (visaType.contains("入台")) {
            mElecModuleTitle.setLineTitle("入台证");
            mElecModuleContent.setText(Html.fromHtml("温馨提醒：入台证暂不提供邮寄服务，请下载后<font color=\"#FF5A60\">务必彩色打印</font>，并与台湾通行证一同携带过关！"));
        }
    }

    /**
     * 获取电子签证下申请人列表的适配器
     */
    private ElecVisaModuleApplicantListAdapter2 getElecVisaModuleApplicantListAdapter() {
        // 事前检查
        if (applicants == null || applicants.isEmpty()) {
            // Null or empty data and a missing order are only logged, and the adapter is still
            // created with them.
            LogUtils.i(TAG, "getElecVisaModuleApplicantListAdapter: 设置给ElecVisaModuleApplicantListAdapter的数据为null 或 empty 请检查并确认数据");
        }

        if (userOrder == null) {
            LogUtils.i(TAG, "getElecVisaModuleApplicantListAdapter: 检查代码 请先设置 UserOrder");
        }

        // Because bindData clears applicantAdapter first, this branch runs on every bind.
        if (applicantAdapter == null) {
            applicantAdapter = new ElecVisaModuleApplicantListAdapter2(userOrder, applicants);
        }
        return applicantAdapter;
    }

// 内部接口定义

    /**
     * 通知外层caller 发送邮件回调
     */
    public interface SendElecVisaToEmailClickListener {
        /**
         * Receives the open dialog so the host can read the entered address and dismiss it.
         */
        void onSendClick(SendDataToEmailDialog mDataToEmailDialog);
    }
}

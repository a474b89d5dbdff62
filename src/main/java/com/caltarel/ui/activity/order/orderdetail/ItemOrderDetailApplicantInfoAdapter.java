/*
 * Shows one row per applicant in an order's detail list, picking the status text, tip label,
 * refund icon and tap destination from the order status combined with the applicant's own status
 * fields. The adapter holds one UserOrder shared by all its holders. Each holder reads that order
 * both when it binds and when it is tapped, so setUserOrder takes effect on a row's next bind or
 * tap. bindApplicant sets baseline text and then dispatches on the order status to one of the
 * update helpers. The click listener separately maps the same fields to a ReSubmitActivity mode.
 */
package com.caltarel.ui.activity.order.orderdetail;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.config.Constants;
import com.caltarel.base.recyclerview.BaseRecycleHolderBuilder;
import com.caltarel.base.recyclerview.BaseRecyclerViewAdapter;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.mvp.Model;
import com.caltarel.ui.activity.ReSubmitActivity;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.data.ApplicantUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ItemOrderDetailApplicantInfoAdapter extends BaseRecyclerViewAdapter<Applicant> {


    /**
     * Shared by every holder this adapter creates; it must be non-null before any bind or click,
     * since both dereference it without a check.
     */
    private UserOrder userOrder;

    public ItemOrderDetailApplicantInfoAdapter(Context context, List<Applicant> list, UserOrder userOrder) {
        super(context, list);
        this.userOrder = userOrder;
    }

    public void setUserOrder(UserOrder userOrder) {
        this.userOrder = userOrder;
    }

    @Override
    public BaseRecycleHolderBuilder<Applicant> getRecyclerViewHolderBuilder() {
        return new ItemOrderDetailApplicantInfoHolder(mContext);
    }

    public class ItemOrderDetailApplicantInfoHolder extends BaseRecycleHolderBuilder {
        @BindView(R.id.applicant_info_applicantname)
        TextView mApplicantInfoApplicantName;
        @BindView(R.id.applicant_info_applicantstatus)
        TextView mApplicantInfoApplicantStatus;
        @BindView(R.id.applicant_info_identity)
        TextView mApplicantInfoIdentity;
        @BindView(R.id.applicant_tip_text)
        TextView mApplicantTipText;
        @BindView(R.id.container)
        LinearLayoutCompat mContainer;
        @BindView(R.id.reject_refund_icon)
        ImageView mRejectRefundIcon;

        /**
         * The listener reads mData when tapped rather than capturing an applicant, so it acts on
         * whatever the holder was last refreshed with.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int orderStatus = userOrder.getOrderStatus();
                // Order statuses 0 and 3 make a tap do nothing but record the click; these are the
                // same statuses for which bindApplicant removes the listener.
                if (orderStatus == 0 ||
                        userOrder.getOrderStatus() == 3) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Mode choice, first match wins: applicant status 2 gives mode 0; order 8 with
                // cancel-visa status 1, 2 or 3 gives mode 1; applicant status 14, 15 or 16 gives
                // mode 2; anything else gives mode 0. For example, order 8, applicant 16,
                // cancel-visa 3 gives mode 1, while applicant 2 gives mode 0 regardless of the
                // order status.
                if (((Applicant) mData).getApplicantStatus() == 2) {
                    ReSubmitActivity.start(mContext, 0, userOrder, (Applicant) mData);
                }   else if (userOrder.getOrderStatus() == 8 &&
                        (((Applicant) mData).getCancelVisaStatus() == 2 ||
                                ((Applicant) mData).getCancelVisaStatus() == 1 ||
                                ((Applicant) mData).getCancelVisaStatus() == 3)) {
                    ReSubmitActivity.start(mContext, 1, userOrder, (Applicant) mData);
                }   else if (((Applicant) mData).getApplicantStatus() == 14 || ((Applicant) mData).getApplicantStatus() == 15 || ((Applicant) mData).getApplicantStatus() == 16) {
                    ReSubmitActivity.start(mContext, 2, userOrder, (Applicant) mData);
                }    else {
                    ReSubmitActivity.start(mContext, 0, userOrder, (Applicant) mData);
                }
                // The tracking call comes after navigation here and before the early return above,
                // so each tap is recorded exactly once on either path.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        public ItemOrderDetailApplicantInfoHolder(Context context) {
            super(context);
        }

        @Override
        public View initHolderView() {
            // The row is inflated without a parent and bound at once; the @BindView fields stay
            // null until this runs, so it must precede any refresh.
            View view = View.inflate(mContext, R.layout.item_order_detail_applicant_info, null);
            ButterKnife.bind(this, view);
            return view;
        }

        @Override
        public void refreshHolderView(Object data) {
            bindApplicant((Applicant) data);
        }


        /**
         * The listener, name, identity and default status colour and text are set first, and the
         * switch may then override visibility and text. For order statuses other than 0, 3, 4, 5,
         * 6 and 8 these defaults stand, and the tip label keeps whatever state it already had.
         */
        public void bindApplicant(Applicant data) {
            int orderStatus = userOrder.getOrderStatus();
            mHolderView.setOnClickListener(clickListener);
            mApplicantInfoApplicantName.setText(data.getApplicantName());
            updateIdentity(data);
            // The colour depends only on the applicant, and none of the helpers below changes it,
            // so it persists even when they replace the status text.
            mApplicantInfoApplicantStatus.setTextColor(ResourceUtils.getColor2(ApplicantUtils.INSTANCE.getStatusColor(data)));
            mApplicantInfoApplicantStatus.setText(Constants.ApplicantStatus.getStatusText(data.getApplicantStatus()));

            switch (orderStatus) {
                case 4:
                case 5:
                case 6:
                    updateApplicantStatus(orderStatus, data);
                    break;
                case 8:
                    updateCancelVisaState(orderStatus, data);
                    break;
                case 0:
                    resetAndHide();
                    break;
                case 3:
                    disableAndHide();
                    break;
            }
            // Runs for every order status, after the switch.
            updateRejectRefundIcon(data);
        }

        private void updateIdentity(Applicant data) {
            // With no material the identity text is left as it was, not cleared.
            if (data.getMaterial() != null) {
                String statusName = Model.getInstance().getJobStatusName(data.getMaterial().getIdentityId());
                mApplicantInfoIdentity.setText(statusName);
            }
        }

        private void updateRejectRefundIcon(Applicant data) {
            // Only the value 1 hides the icon; every other value, including 0, shows it.
            if (data.getRejectRefund() == 1) {
                mRejectRefundIcon.setVisibility(View.GONE);
            }   else {
                mRejectRefundIcon.setVisibility(View.VISIBLE);
            }
        }

        private void showStatusWithDetail(int status, int detailStatus) {
            mApplicantInfoApplicantStatus.setVisibility(View.VISIBLE);
            String statusName = Model.getInstance().getSignStatusName(detailStatus);
            // The status text is followed by the sign-status name in full-width parentheses; text
            // "A" and name "B" give "A（B）".
            mApplicantInfoApplicantStatus.setText(Constants.ApplicantStatus.getStatusText(status) + "（" + statusName + "）");
        }

        private void updateCancelVisaState(int orderStatus, Applicant data) {
            int state = data.getApplicantStatus();
            // Applicant statuses 7 and 8 take precedence over any cancel-visa status and get plain
            // status text plus the look tip.
            if (state == 7 || state == 8) {
                mApplicantInfoApplicantStatus.setVisibility(View.VISIBLE);
                mApplicantInfoApplicantStatus.setText(Constants.ApplicantStatus.getStatusText(state));
                showLookDataTip();
            }   else if (data.getCancelVisaStatus() != 0) {
                mHolderView.setOnClickListener(clickListener);
                int cancelVisaStatus = data.getCancelVisaStatus();
                // Cancel-visa 1 shows the upload tip, 2 and 4 the look tip, and 3 the change tip,
                // each with the detailed status text. Any other non-zero value leaves the baseline
                // from bindApplicant untouched.
                if (cancelVisaStatus == 1) {
                    showStatusWithDetail(state, cancelVisaStatus);
                    showUploadDataTip();
                }   else if (cancelVisaStatus == 2) {
                    showStatusWithDetail(state, cancelVisaStatus);
                    showLookDataTip();
                }   else if (cancelVisaStatus == 3) {
                    showStatusWithDetail(state, cancelVisaStatus);
                    showChangeDataTip();
                }   else if (cancelVisaStatus == 4) {
                    showStatusWithDetail(state, cancelVisaStatus);
                    showLookDataTip();
                }
            }   else {
                // A cancel-visa status of 0 falls back to the normal applicant handling.
                updateApplicantStatus(orderStatus, data);
            }
        }

        private void updateApplicantStatus(int orderStatus, Applicant data) {
            String statusText = Constants.ApplicantStatus.getStatusText(data.getApplicantStatus());
            int state = data.getApplicantStatus();

            if (orderStatus == 4 ||
                    orderStatus == 5) {
                // For orders 4 or 5, an applicant who needs paper documents, is in status 1, and
                // has all electronic data passing pre-trial gets this fixed label instead of the
                // usual status text.
                if (data.getNeedPaper() == 1 && state == 1 &&
                        data.isAllElecDataPreTrialPass() == 1) {
                    statusText = "电子资料已预审";
                }
            }

            // The suffix is appended after that replacement, so both can apply; it also makes an
            // otherwise empty text non-empty, which keeps the view visible.
            if (data.isInChangedInterviewTime()) {
                statusText += "（重新预约）";
            }
            // An empty status text hides the view instead of showing a blank label.
            if (TextUtil.isEmpty(statusText)) {
                mApplicantInfoApplicantStatus.setVisibility(View.GONE);
            }
            else {
                mApplicantInfoApplicantStatus.setVisibility(View.VISIBLE);
                mApplicantInfoApplicantStatus.setText(statusText);
            }

            // Applicant status 2 or 16 gets the change tip, 14 gets the upload tip, and every
            // other status gets the look tip.
            if (state == 2 ||
                    state == 16) {
                showChangeDataTip();
            }   else if (state == 14) {
                showUploadDataTip();
            }   else {
                showLookDataTip();
            }
        }

        private void disableAndHide() {
            mHolderView.setOnClickListener(null);
            mApplicantInfoApplicantStatus.setVisibility(View.GONE);
            mApplicantTipText.setVisibility(View.GONE);
        }
        /**
         * Ends in the same visible state as disableAndHide: hideTip and the last line both hide
         * the same tip view.
         */
        private void resetAndHide() {
            hideTip();
            mHolderView.setOnClickListener(null);
            mApplicantInfoApplicantStatus.setVisibility(View.GONE);
            mApplicantTipText.setVisibility(View.GONE);
        }

        /**
         * The look tip uses the secondary gray colour, while the change and upload tips use the
         * main app colour.
         */
        private void showLookDataTip() {
            mApplicantTipText.setVisibility(View.VISIBLE);
            mApplicantTipText.setText(R.string.look_data);
            mApplicantTipText.setTextColor(ResourceUtils.getColor2(R.color.app_second_text_gray_color));
        }
        private void showChangeDataTip() {
            mApplicantTipText.setText(ResourceUtils.getString2(R.string.change_data));
            mApplicantTipText.setVisibility(View.VISIBLE);
            mApplicantTipText.setTextColor(ResourceUtils.getColor2(R.color.app_main_color));
        }
        private void showUploadDataTip() {
            mApplicantTipText.setText(R.string.upload_data);
            mApplicantTipText.setVisibility(View.VISIBLE);
            mApplicantTipText.setTextColor(ResourceUtils.getColor2(R.color.app_main_color));
        }
        private void hideTip() {
            mApplicantTipText.setVisibility(View.GONE);
        }
    }
}

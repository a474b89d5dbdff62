/*
 * Renders one applicant line of an order: name, identity label and, for some order types, a
 * colored status text. The constructor stores orderType, which bindOrderApplicant uses to decide
 * whether and how the status is shown. hideLine and showLine toggle the separator view
 * independently of binding.
 */
package com.caltarel.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltarel.R;
import com.caltarel.base.BaseHolder;
import com.caltarel.base.config.Constants;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.mvp.Model;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.data.ApplicantUtils;
import com.caltarel.utils.data.UserOrderUtils;

public class ItemMyOrderHolder extends BaseHolder {

    @BindView(R.id.applicant_name)
    TextView mApplicantName;

    @BindView(R.id.identity_id)
    TextView mIdentityId;

    @BindView(R.id.applicant_status)
    TextView mApplicantStatus;

    @BindView(R.id.line)
    View mLine;

    private int orderType;

    public ItemMyOrderHolder(Context context, int orderType) {
        super(context);
        this.orderType = orderType;
    }

    @Override
    public View initHolderView() {
        View view=View.inflate(mContext, R.layout.item_my_order, null);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void refreshHolderView(Object data) {
        bindOrderApplicant((Applicant) data);
    }

    public void bindOrderApplicant(Applicant applicant) {
        String name = applicant.getApplicantName();
        int status = applicant.getApplicantStatus();
        int id;
        // The applicant's own identity id is used only when there is no material; otherwise the
        // material's identity id is used. Either id is turned into a label through Model's job
        // status name lookup.
        if(applicant.getMaterial() == null){
            id = applicant.getApplicantIdentityId();
            mIdentityId.setText(Model.getInstance().getJobStatusName(id));
        }else{
            id = applicant.getMaterial().getIdentityId();
            mIdentityId.setText(Model.getInstance().getJobStatusName(id));
        }
        mApplicantName.setText(name);
        if (UserOrderUtils.INSTANCE.isStatusInProgressOrDone(orderType)) {
            mApplicantStatus.setVisibility(View.VISIBLE);
            // The branches are tested in order and the first match wins. Order type 8 with
            // applicant status 5 and a nonzero cancel visa status appends the sign status name in
            // full-width parentheses. A paper-requiring applicant in order type 4 or 5 with status
            // 1 and all electronic data pre-passed shows a fixed pre-trial text. A changed
            // interview time appends a rebooking note.
            if (orderType == 8 && applicant.getApplicantStatus() == 5 && applicant.getCancelVisaStatus() != 0) {
                mApplicantStatus.setText(Constants.ApplicantStatus.getStatusText(status) + "（" + Model.getInstance().getSignStatusName(applicant.getCancelVisaStatus()) + "）");
            } else if (applicant.getNeedPaper() == 1 && (orderType == 4 || orderType == 5)) {
                if (applicant.getApplicantStatus() == 1) {
                    if (applicant.isAllElecDataPreTrialPass() == 1) {
                        mApplicantStatus.setText("电子资料已预审");
                    } else {
                        mApplicantStatus.setText(Constants.ApplicantStatus.getStatusText(status));
                    }
                } else {
                    mApplicantStatus.setText(Constants.ApplicantStatus.getStatusText(status));
                }
            } else if (applicant.isInChangedInterviewTime()) {
                mApplicantStatus.setText(Constants.ApplicantStatus.getStatusText(status) + "（重新预约）");
            } else {
                mApplicantStatus.setText(Constants.ApplicantStatus.getStatusText(status));
            }
            // The color is chosen from the applicant rather than from the branch taken, so every
            // shown text follows one color rule.
            mApplicantStatus.setTextColor(ResourceUtils.getColor2(ApplicantUtils.INSTANCE.getStatusColor(applicant)));
        } else {
            // INVISIBLE rather than GONE keeps the status's space in the row.
            mApplicantStatus.setText("");
            mApplicantStatus.setVisibility(View.INVISIBLE);
        }
    }

    public void hideLine() {
        mLine.setVisibility(View.INVISIBLE);
    }

    public void showLine(){
        mLine.setVisibility(View.VISIBLE);
    }
}

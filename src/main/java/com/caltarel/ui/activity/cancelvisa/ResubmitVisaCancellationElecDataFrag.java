/*
 * Fragment that shows one applicant's required and optional visa-cancellation material views,
 * which the presenter builds, and submits the cancellation. The presenter is built lazily from the
 * host activity's order and applicant, and is re-attached on create, activity-created and resume.
 * The submit button shows only when the host is on step 1 and the applicant's cancel status is 1
 * or 3. After a submission, the presenter can call showCancellationStep, which schedules a delayed
 * refresh of the host's order data through a message handler. That pending message is cleared in
 * onDestroy.
 */
package com.caltarel.ui.activity.cancelvisa;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.mvp.contract.order.aftersubmit.IVisaCancellationElecDataContract;
import com.caltarel.mvp.presenter.VisaCancellationElecDataPresenter;
import com.caltarel.ui.activity.ReSubmitActivity;
import com.caltarel.ui.dialog.CustomContentDialog;
import com.caltarel.ui.fragment.base.BaseElecDataUploadFrag;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.data.MaterialUtils;

import java.util.List;

public class ResubmitVisaCancellationElecDataFrag extends BaseElecDataUploadFrag implements IVisaCancellationElecDataContract.View {
    private static final String TAG2 = "ResubmitVisaCancellationElecDataFrag";
    private VisaCancellationElecDataPresenter presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The presenter must exist before the base class runs its own activity-created work.
        // Calling initPresenter again is harmless because it reuses the existing instance.
        initPresenter();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    /**
     * Does nothing while the host, its order or its applicant is null. Once those exist, it
     * creates the presenter only the first time, and each later call just re-binds this fragment
     * as the root view.
     */
    private void initPresenter() {
        if (getOrderActivity() == null || getOrderActivity().getUserOrder() == null || getOrderActivity().getApplicant() == null) {
            return;
        }
        if (presenter == null) {
            presenter = new VisaCancellationElecDataPresenter(this, getOrderActivity().getUserOrder(), getOrderActivity().getApplicant());
        }
        presenter.setRootView(this);
    }

    @Override
    public void onResume() {
        initPresenter();
        super.onResume();
        updateApplicantInfo();
    }

    /**
     * Assumes the host is a ReSubmitActivity; any other host makes this cast throw
     * ClassCastException.
     */
    private void updateApplicantInfo() {
        if (getOrderActivity() == null) {
            return;
        }
        ((ReSubmitActivity) getOrderActivity()).resetFragment();
    }

    @Override
    protected void getFragHandler() {
        if (getOrderActivity() == null) {
            return;
        }
        // The title changes only after the host reports its data as loaded and both detail lists
        // are set. The text is the applicant's name followed by "application materials".
        if (getOrderActivity().isDataLoaded()) {
            if (mDataTypeDetailRequire != null && mDataTypeDetailOptional != null) {
                if (getOrderActivity() != null) {
                    getOrderActivity().getTitleBar().setTitleText(getOrderActivity().getApplicant().getApplicantName() + "申请资料");
                }

            }
        }
    }

    @Override
    public void showCancellationStep(int nextStepTime) {
        // The delay is in milliseconds, so 3000 refreshes the order after three seconds. The code
        // 10111 must match the check in the handler below.
        handler.sendEmptyMessageDelayed(10111, nextStepTime);
    }

    // 延时刷新订单数据
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10111) {
                getOrderActivity().refreshData();
            }
        }
    };

    @Override
    protected void getLoadView() {
        super.getLoadView();
        mTopContainer.setVisibility(View.GONE);
    }

    @Override
    protected void applyPendingState() {
        // When the base class applies a pending state, this fragment sends the cancellation
        // through the presenter.
        presenter.submitCancellation(getContext());
    }

    @Override
    protected void updateMarkedWords() {
        mDataMarkedWords.setVisibility(View.GONE);
    }

    @Override
    protected void showNextContainer() {
        super.showNextContainer();
        mNext.setText(R.string.submit);
        // For example, step 1 with status 3 shows the submit row, while step 2 with status 1 hides
        // it.
        if (isSubmitEnabled(getOrderActivity().getApplicant().getCancelVisaStatus())) {
            mNextContainer.setVisibility(View.VISIBLE);
        } else {
            mNextContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showOptionalDialog() {
        // The dialog is built once and reused. Its text says these materials depend on personal
        // circumstances and that providing more helps the cancellation.
        if (optionalTipDialog == null) {
            View dialogContent = View.inflate(getContext(), R.layout.dialog_chustom_tip, null);
            TextView tip = (TextView) dialogContent.findViewById(R.id.content);
            tip.setText("此部分资料视个人实际情况提供，\n提供越多越有利于销签");
            optionalTipDialog = new CustomContentDialog(getContext(), dialogContent);
            optionalTipDialog.setCustomTitle(ResourceUtils.getString2(R.string.choose_data));
        }
        optionalTipDialog.alertDialog();
    }

    private boolean isSubmitEnabled(int status) {
        return ((ReSubmitActivity) getOrderActivity()).getStep() == 1
                && (status == 3
                || status == 1);
    }

    @Override
    protected List<View> getRequiredViews() {
        return presenter.createRequiredMaterialViews(getContext());
    }

    @Override
    protected List<View> getOptionalViews() {
        return presenter.createOptionalMaterialViews(getContext());
    }

    @Override
    protected int[] getProgressCounts() {
        return MaterialUtils.INSTANCE.getCancelMaterialCounts(getOrderActivity().getApplicant());
    }

    @Override
    public void onDestroy() {
        // Drops the pending 10111 refresh so it cannot reach the host after this fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

}

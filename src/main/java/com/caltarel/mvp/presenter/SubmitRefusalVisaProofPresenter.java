package com.caltarel.mvp.presenter;

import com.caltarel.R;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.mvp.contract.order.aftersubmit.ISubmitRefusalVisaProofContract;
import com.caltarel.utils.ResourceUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 提交拒签证明Presenter
 */
public class SubmitRefusalVisaProofPresenter implements ISubmitRefusalVisaProofContract.Presenter {

    private ISubmitRefusalVisaProofContract.View view;

    public SubmitRefusalVisaProofPresenter(
            ISubmitRefusalVisaProofContract.View view) {
        this.view = view;
    }

    @Override
    public void submitRefusalProof(@NotNull List<? extends Applicant> applicants) {
        //判断是否有Applicant没有拒签证明，无法提交
        for (Applicant applicant : applicants) {
            if (applicant.getApplicantStatus() == 14 ||
                    applicant.getApplicantStatus() == 16) {
                view.showErrorToast(
                        ResourceUtils.getString2(R.string.submit_all_applicant_refusal_visa_proof));
                return;
            }
        }
        //提交拒签证明
        view.showRefusalProof();
    }
}

/*
 * Decides from order, applicant, pickup and material status codes whether an applicant may ask for
 * re-review, and sends that request. Most methods are pure checks. checkAndShowResubmit also tells
 * the view to show the resubmit form, but only when every one of its checks passes. submitReverify
 * calls the re-verify API and, on success, sets the applicant's local status to 1.
 */
package com.caltarel.mvp.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.caltarel.bean.result.user.OrderPickup;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.bean.result.user.applicant.ApplicantReverify;
import com.caltarel.bean.result.user.applicant.material.Material;
import com.caltarel.bean.result.user.applicant.material.MaterialObj;
import com.caltarel.bean.result.user.applicant.material.MaterialOptional;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.user.ApplicantReverifyProtocol;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.contract.order.aftersubmit.IResubmitContract;
import com.caltarel.utils.data.ApplicantDataUtils;
import com.caltarel.utils.data.ApplicantUtils;
import com.caltarel.utils.data.UserOrderUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 申请人重新审核继续申请
 */
public class ResubmitPresenter extends BasePresenter<IResubmitContract.View> {

    public ResubmitPresenter(IResubmitContract.View iView) {
        super(iView);
    }

    /**
     * Requires an order in progress or done. It then needs either a pending-interview or
     * processing applicant with a non-empty material reject list, or a processing applicant with
     * status 6, 7 or 8. A null interview falls through to the second case.
     */
    public boolean canResubmit(@NonNull UserOrder userOrder, @NonNull Applicant applicant) {
        // 有资料审核驳回，或申请人状态为6、8、7之一时返回true
        return UserOrderUtils.INSTANCE.isStatusInProgressOrDone(userOrder.getOrderStatus()) && (
                ((ApplicantUtils.INSTANCE.isPendingInterview(applicant) || ApplicantUtils.INSTANCE.isInProcessingStatus(applicant)) && applicant.getInterview() != null &&
                        applicant.getInterview().getMaterialReject() != null &&
                        !applicant.getInterview().getMaterialReject().isEmpty()) || (
                        ApplicantUtils.INSTANCE.isInProcessingStatus(applicant) &&
                                (applicant.getApplicantStatus() == 6 ||
                                        applicant.getApplicantStatus() == 8 ||
                                        applicant.getApplicantStatus() == 7
                                )
                )
        );
    }

    /**
     * 判断当前材料中是否有attr为1的项目
     */
    public boolean hasSelectedMaterial(@NonNull Material material) {
        // Scans both lists in full and returns true if any item has attr 1. A null list counts as
        // holding no items.
        boolean hasSelected = false;
        if (material.getMaterialRequiredList() != null) {
            for (MaterialObj obj : material.getMaterialRequiredList()) {
                if (obj.getAttr() == 1) {
                    hasSelected = true;
                }
            }
        }
        if (material.getMaterialOptionalList() != null) {
            for (MaterialOptional optional : material.getMaterialOptionalList()) {
                if (optional.getAttr() == 1) {
                    hasSelected = true;
                }
            }
        }
        return hasSelected;
    }

    /**
     * 检查用户订单和申请人信息，决定是否显示重新提交表单。
     *
     * @param userOrder 用户订单信息
     * @param applicant  申请人信息
     * @param showForce 为true时要求取件状态为2或3
     * @return 如果满足重新提交条件，返回true；否则返回false。
     */
    public boolean checkAndShowResubmit(@NotNull UserOrder userOrder, @NotNull Applicant applicant, boolean showForce) {
        // The checks run in order, and any one of them returns false without touching the view.
        // For example, status 2 with showForce true and pickup status 1 stops at the pickup check.
        if (2 != applicant.getApplicantStatus()) {
            return false;
        }

        // A null first pickup counts as not in progress.
        boolean isPickupRequired = isPickupInProgress(userOrder.getFirstOrderPickup());

        // When showForce is false this check never blocks.
        boolean isEmptyFormNotPickedUp = showForce && !isPickupRequired;
        if (isEmptyFormNotPickedUp) {
            return false;
        }

        // Any electronic material error blocks resubmission, as does any paper error below.
        boolean hasElecErrorMaterials = ApplicantDataUtils.INSTANCE.countElecErrors(applicant) != 0;
        if (hasElecErrorMaterials) {
            return false;
        }

        boolean isNotApproved = isApplicationNotApproved(applicant);
        if (!isNotApproved) {
            return false;
        }

        boolean hasPaperErrorMaterials = ApplicantDataUtils.INSTANCE.countPaperErrors(applicant) != 0;
        if (hasPaperErrorMaterials) {
            return false;
        }

        // This side effect makes a true result also display the form. Callers that only need the
        // answer still trigger it.
        getRootView().showResubmitForm();
        return true;
    }

    /**
     * 根据取件状态判断是否正在进行取件
     *
     * @param pickupInfo 取件信息
     * @return 取件是否正在进行
     */
    private boolean isPickupInProgress(@Nullable OrderPickup pickupInfo) {
        return pickupInfo != null && (pickupInfo.getPickupStatus() == 3 || pickupInfo.getPickupStatus() == 2);
    }

    /**
     * @param applicantModel 申请人数据
     * @return 是否显示 重新审核按钮
     */
    public boolean canResubmitWithoutForce(@NotNull UserOrder orderModel, @NonNull Applicant applicantModel) {
        // Also shows the resubmit form whenever the result is true.
        return checkAndShowResubmit(orderModel, applicantModel, false);
    }

    /**
     * 检查申请人的申请状态
     *
     * @param applicant 申请人信息
     * @return 申请为空或申请状态不为3时返回true，否则返回false。
     */
    private boolean isApplicationNotApproved(@NonNull Applicant applicant) {
        return applicant.getApplication() == null || 3 != applicant
                .getApplication().getApplicationStatus();
    }

    /**
     * 提交重新审核
     */
    public void submitReverify(@NonNull Context context, @NonNull UserOrder orderModel,
                               @NonNull final Applicant applicant) {
        // The loading toast is shown with empty text, and the success toast is shown on success.
        getRootView().showLoadingToast("");
        addDisposable2(new ApplicantReverifyProtocol(orderModel, applicant).executeWithLifecycle()
                       .subscribeWith(new CommonSubscriber<ApplicantReverify>(getRootView(), false) {

                           @Override
                           public void success(ApplicantReverify applicantReverify) {
                               getRootView().showSuccessToast("已提交重新审核，我们将尽快帮您处理");
                               // Setting the local status to 1 makes a later checkAndShowResubmit
                               // call on this applicant return false, because that call requires
                               // status 2.
                               applicant.setApplicantStatus(1);
                               getRootView().showOrderId(1100L);
                           }

                           @Override
                           public void failure(@NotNull ApiErrorModel error) {
                               getRootView().showErrorToast(error.getMessage());
                           }
                       })
        );
    }

    public boolean isNonZero(int count) {
        return count != 0;
    }

    /**
     * True only when hasMaterialRejects is exactly 1, progressRejected is exactly 8, and the
     * status is none of 6, 7, 8 or 17. For example, (2, 1, 8) gives true, while (6, 1, 8) and (2,
     * 0, 8) give false.
     */
    public boolean isResubmitAllowed(int applicantStatus, int hasMaterialRejects, int progressRejected){
        return hasMaterialRejects == 1
                && progressRejected == 8
                && applicantStatus != 8
                && applicantStatus != 7
                && applicantStatus != 6
                && applicantStatus != 17;
    }
}

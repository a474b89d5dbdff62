/*
 * Holds the state of an interview-date change for several applicants of one order and turns it
 * into a paid request. The order, the applicants and the date strings are supplied through the
 * setters before the other methods run. resetInterviews clears the choices and isInterviewComplete
 * checks them. submitInterviewChange sends the change and starts Alipay or WeChat payment, and
 * commitChange applies the result to the local order and closes the view. loadEarliestDate
 * separately fetches the earliest appointment date for display.
 */
package com.caltarel.mvp.presenter;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.bean.event.PayEvent;
import com.caltarel.bean.event.UserOrderEvent;
import com.caltarel.bean.result.user.OrderAppointmentEarliestDateGetV2;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.bean.result.user.applicant.Interview;
import com.caltarel.bean.result.user.pay.ApplicantInterviewTimeSubmit;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.user.ApplicantInterviewTimeChangeProtocol;
import com.caltarel.http.protocol.user.AppointmentEarliestDateGetV2Protocol;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.PayModel;
import com.caltarel.mvp.contract.order.aftersubmit.IBeforeChangeInterviewDateSelectContract;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.utils.ThreadUtils;
import com.caltarel.utils.data.ApplicantUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class BeforeChangeInterviewDateSelectPresenter extends BasePresenter<IBeforeChangeInterviewDateSelectContract.View> {
    /**
     * Must be set through setOrder before submitInterviewChange or commitChange, which both
     * dereference it.
     */
    private @NonNull UserOrder order;
    private @NonNull ArrayList<Applicant> applicants;
    /**
     * May be null; it is passed as is to ApplicantUtils.findAvailableApplicant during the
     * completeness check.
     */
    private @Nullable ArrayList<String> dateStrings;
    private boolean changeFlag;

    public BeforeChangeInterviewDateSelectPresenter(IBeforeChangeInterviewDateSelectContract.View rootView) {
        super(rootView);
    }

    public void setOrder(@NonNull UserOrder order) {
        this.order = order;
    }

    public @NonNull UserOrder getOrder() {
        return order;
    }

    public void setApplicants(@NonNull ArrayList<Applicant> applicants) {
        this.applicants = applicants;
    }

    public @NonNull ArrayList<Applicant> getApplicants() {
        return applicants;
    }

    public void setChangeFlag(boolean changeFlag) {
        this.changeFlag = changeFlag;
    }

    /**
     * Returns at the first applicant with no interview, leaving that applicant and all later ones
     * unchanged. Each reset interview gets choice -1, so isInterviewComplete returns false until a
     * choice is made again. The prefer list is cleared in place, so anything else holding the same
     * list sees it empty.
     */
    public void resetInterviews() {
        for (Applicant applicant : getApplicants()) {
            Interview interview = applicant.getInterview();
            if (interview == null) {
                return;
            }

            interview.setDateChoice(-1);
            interview.setEmbassyDistrictName("");
            interview.setEmbassyDistrictId(-1);
            interview.setOtherDate("");
            if (interview.getPreferDateList() != null) {
                interview.getPreferDateList().clear();
            }
        }
    }

    /**
     * On success loading is hidden and the payment type picks the next step. Type 1 starts Alipay
     * on the default thread pool, passing the handler read from the view before posting and the
     * view's selected index read inside the task. Type 0 starts WeChat payment with the
     * change-interview-time function tag, and any other value does nothing more. A failure shows
     * the server message.
     */
    public void submitInterviewChange(@NonNull final BaseActivity activity, int paymentType) {
        getRootView().showLoadingToast(R.string.loadingCN);
        ApplicantInterviewTimeChangeProtocol protocol = new ApplicantInterviewTimeChangeProtocol(paymentType, order.getUserOrderId(), getApplicants());
        CommonSubscriber<ApplicantInterviewTimeSubmit> subscriber = new CommonSubscriber<ApplicantInterviewTimeSubmit>(getRootView(), false) {
            @Override
            public void success(ApplicantInterviewTimeSubmit result) {
                onSubmitSuccess(result);
            }

            public void onSubmitSuccess(final ApplicantInterviewTimeSubmit result) {
                getRootView().hideLoading();
                if (paymentType == 1) {
                    final Handler handler = getRootView().getHandler();
                    ThreadUtils.postToDefaultPool(() -> launchAlipayPayment(activity, result, handler));
                } else if (paymentType == 0) {
                    PayModel.payWithWechat(activity, result, PayEvent.PayFunc.sPayForChangeInterviewTime);
                }
            }

            private void launchAlipayPayment(BaseActivity activity, ApplicantInterviewTimeSubmit result, Handler handler) {
                PayModel.payWithAlipay(activity, result.getAlipay(), getRootView().getSelectedIndex(), handler);
            }

            @Override
            public void failure(@NotNull ApiErrorModel errorModel) {
                getRootView().showErrorToast(errorModel.getMessage());
            }
        };
        addDisposable2(protocol.executeWithLifecycle().subscribeWith(subscriber));
    }

    /**
     * Choice -1 or a missing interview fails. Choice 2 fails on the otherDate check. Choice 0
     * fails when findAvailableApplicant returns an applicant or the prefer list is null or empty.
     * Choice 1 passes and the check moves on to later applicants. An empty applicant list is
     * complete.
     */
    public boolean isInterviewComplete() {
        for (Applicant applicant : getApplicants()) {
            Interview interview = applicant.getInterview();

            if (interview == null) {
                return false;
            }

            if (interview.getDateChoice() == 2) {
                if (TextUtil.isEmpty(interview.getOtherDate())) {
                    return false;
                }
            } else if (interview.getDateChoice() == 1) {
                continue;
            } else if (interview.getDateChoice() == 0) {
                if (ApplicantUtils.INSTANCE.findAvailableApplicant(order, applicant, interview.getPreferDateList(), dateStrings) != null) {
                    return false;
                }

                if (interview.getPreferDateList() == null || interview.getPreferDateList().isEmpty()) {
                    return false;
                }
            } else if (interview.getDateChoice() == -1) {
                return false;
            }
        }
        return true;
    }

    public void setDateStrings(@Nullable ArrayList<String> dateStrings) {
        this.dateStrings = dateStrings;
    }

    public @Nullable ArrayList<String> getDateStrings() {
        return dateStrings;
    }

    /**
     * Every applicant must have an interview, because each one is dereferenced. Each applicant is
     * unselected, status 18 becomes 9, the interview time is set to a zero timestamp string, the
     * change count rises by one and the interview status becomes 1.
     */
    public void commitChange() {
        UserOrderEvent event = new UserOrderEvent();
        for (Applicant applicant : getApplicants()) {
            applicant.setSelectForChangeInterviewDate(false);
            if (applicant.getApplicantStatus() == 18) {
                applicant.setApplicantStatus(9);
            }
            applicant.getInterview().setInterviewTime("0000-00-00 00:00:00");
            applicant.getInterview().setInterviewChangeTimes(applicant.getInterview().getInterviewChangeTimes() + 1);
            applicant.setInterviewStatus(1);
        }

        // The fee is charged per applicant and added equally to three amounts. Example: 3
        // applicants with a fee of 2000 give 6000, so the interview, total and pay amounts each
        // rise by 6000.
        int amount = getApplicants().size() * DataManager.INSTANCE.getPriceConfigManager().getInterviewTimeChangeFee();

        order.setInterviewAmount(order.getInterviewAmount() + amount);
        order.setTotalAmount(order.getTotalAmount() + amount);
        order.setPayAmount(order.getPayAmount() + amount);

        // The event carries the same order object just changed, with page index 100002, and the
        // view finishes only after the post.
        event.setUserOrder(order);
        event.setPageIndex(100002);
        EventBus.getDefault().post(event);

        getRootView().finish();
    }

    /**
     * Shows no loading toast and keeps the base subscriber's failure handling; the result goes
     * straight to the view's showEarliestDate. The subscriber is built from the view's context
     * rather than the view.
     */
    public void loadEarliestDate(int userOrderId) {
        AppointmentEarliestDateGetV2Protocol protocol
                = new AppointmentEarliestDateGetV2Protocol(userOrderId);
        CommonSubscriber<OrderAppointmentEarliestDateGetV2> subscriber
                = new CommonSubscriber<OrderAppointmentEarliestDateGetV2>(rootView.getContext(), false) {
            @Override
            public void success(OrderAppointmentEarliestDateGetV2 result) {
                handleEarliestDate(result);
            }

            public void handleEarliestDate(OrderAppointmentEarliestDateGetV2 earliestDate) {
                rootView.showEarliestDate(earliestDate);
            }
        };
        addDisposable2(protocol
                .executeWithLifecycle()
                .subscribeWith(subscriber));
    }
}

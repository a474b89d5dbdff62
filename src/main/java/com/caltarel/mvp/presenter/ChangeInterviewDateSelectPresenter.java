/*
 * Holds an order, the applicants whose interview date is being changed and the available date
 * strings, and turns the applicants' date choices into a paid change request. onDatesSelected
 * binds calendar picks to applicants, and isInterviewInfoValid checks the choices and shows a
 * toast on rejection. getPriceDetails builds the fee row, and submitInterviewChange sends the
 * request and starts payment. commitChange applies the change to the local order, broadcasts it
 * and closes the view. The order and the applicants must be set before these run.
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
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.bean.result.user.pay.ApplicantInterviewTimeSubmit;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.user.ApplicantInterviewTimeChangeProtocol;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.PayModel;
import com.caltarel.mvp.contract.order.aftersubmit.IChangeInterviewDateSelectContract;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.ui.view.orderPay.PayDetailDialog;
import com.caltarel.utils.FloatUtils;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.ThreadUtils;
import com.caltarel.utils.data.ApplicantUtils;

import java.util.ArrayList;

import me.lorsavia.base.CalendarDay;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class ChangeInterviewDateSelectPresenter extends BasePresenter<IChangeInterviewDateSelectContract.View> {
    private @NonNull UserOrder order;
    private @NonNull ArrayList<Applicant> applicants;
    private @Nullable ArrayList<String> dateStrings;
    /**
     * Stored by setChangeFlag and returned by isChangeFlag; nothing else in this class reads it.
     */
    private boolean changeFlag;

    public ChangeInterviewDateSelectPresenter(IChangeInterviewDateSelectContract.View rootView) {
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
     * Returns at the first applicant with no interview, leaving later ones unchanged. Unlike a
     * reset to -1, the choice becomes 0 and the district fields are kept. Because the prefer list
     * is cleared in place, isInterviewInfoValid rejects each reset applicant until dates are bound
     * again.
     */
    public void resetInterviews() {
        for (Applicant applicant : getApplicants()) {
            if (applicant.getInterview() == null) {
                return;
            }

            applicant.getInterview().setDateChoice(0);
            applicant.getInterview().setOtherDate("");
            if (applicant.getInterview().getPreferDateList() != null) {
                applicant.getInterview().getPreferDateList().clear();
            }
        }
    }

    /**
     * Callbacks for another order id are ignored. The order, the indexes and the days go to
     * ApplicantUtils.bindCalendarDaysToApplicants, and then the view's selected date is cleared.
     */
    public void onDatesSelected(int orderId, @NonNull ArrayList<Integer> indexes, @NonNull ArrayList<CalendarDay> days) {
        if (order.getUserOrderId() != orderId) {
            return;
        }

        ApplicantUtils.INSTANCE.bindCalendarDaysToApplicants(order, indexes, days);
        getRootView().clearSelectedDate();
    }

    /**
     * Builds one row: a label with the unit fee and the applicant count, and the formatted total.
     * The int fee is divided by 100f before formatting, and for the total it is multiplied by the
     * count first. Example: a fee of 5000 with 2 applicants gives a unit of 50.0 and a total of
     * 100.0 before FloatUtils formats them.
     */
    public ArrayList<PayDetailDialog.KeyValue> getPriceDetails() {
        ArrayList<PayDetailDialog.KeyValue> keyValues = new ArrayList<>();
        String amount = FloatUtils.format((DataManager.INSTANCE.getPriceConfigManager().getInterviewTimeChangeFee()) / 100f);
        keyValues.add(new PayDetailDialog.KeyValue(
                "修改赴馆时间"
                + "（"
                + '¥'
                + amount
                + "×"
                + getApplicants().size()
                + "）",
                ResourceUtils.getFormattedString(R.string.price_show
                        , FloatUtils.format((DataManager.INSTANCE.getPriceConfigManager().getInterviewTimeChangeFee()) * getApplicants().size() / 100f))));
        return keyValues;
    }

    /**
     * On success loading is hidden and the pay type picks the next step. Type 1 starts Alipay on
     * the default thread pool, with the handler read from the view before posting and the view's
     * date count read inside the task. Type 0 starts WeChat payment, and any other value does
     * nothing more. A failure shows the server message.
     */
    public void submitInterviewChange(@NonNull final BaseActivity activity, int payType) {
        getRootView().showLoadingToast(R.string.loadingCN);
        ApplicantInterviewTimeChangeProtocol protocol = new ApplicantInterviewTimeChangeProtocol(payType, order.getUserOrderId(), getApplicants());
        CommonSubscriber<ApplicantInterviewTimeSubmit> subscriber = new CommonSubscriber<ApplicantInterviewTimeSubmit>(getRootView(), false) {
            @Override
            public void success(ApplicantInterviewTimeSubmit result) {
                onSubmitSuccess(result);
            }

            public void onSubmitSuccess(final ApplicantInterviewTimeSubmit submit) {
                getRootView().hideLoading();
                if (payType == 1) {
                    final Handler handler = getRootView().getHandler();
                    ThreadUtils.postToDefaultPool(() -> launchAlipayPayment(activity, submit, handler));
                } else if (payType == 0) {
                    PayModel.payWithWechat(activity, submit, PayEvent.PayFunc.sPayForChangeInterviewTime);
                }
            }

            private void launchAlipayPayment(BaseActivity activity, ApplicantInterviewTimeSubmit submit, Handler handler) {
                PayModel.payWithAlipay(activity, submit.getAlipay(), getRootView().getDateCount(), handler);
            }

            @Override
            public void failure(@NotNull ApiErrorModel errorModel) {
                getRootView().showErrorToast(errorModel.getMessage());
            }
        };
        addDisposable2(protocol.executeWithLifecycle().subscribeWith(subscriber));
    }

    /**
     * Same rules as the completeness check, but every rejection also shows a toast. Choice 1
     * passes and the check moves on to later applicants. Choice -1 and other values pass here.
     */
    public boolean isInterviewInfoValid() {
        // Each rejection shows the same message and returns at once, so only the first incomplete
        // applicant produces a toast.
        for (Applicant applicant : getApplicants()) {

            if (applicant.getInterview() == null) {
                getRootView().showErrorToast("请完善赴馆日期信息");
                return false;
            }

            if (applicant.getInterview().getDateChoice() == 2) {
                if (TextUtil.isEmpty(applicant.getInterview().getOtherDate())) {
                    getRootView().showErrorToast("请完善赴馆日期信息");
                    return false;
                }
            } else if (applicant.getInterview().getDateChoice() == 1) {
                continue;
            } else if (applicant.getInterview().getDateChoice() == 0) {
                if (ApplicantUtils.INSTANCE.findAvailableApplicant(order, applicant, applicant.getInterview().getPreferDateList(), dateStrings) != null) {
                    getRootView().showErrorToast("请完善赴馆日期信息");
                    return false;
                }

                if (applicant.getInterview().getPreferDateList() == null || applicant.getInterview().getPreferDateList().isEmpty()) {
                    getRootView().showErrorToast("请完善赴馆日期信息");
                    return false;
                }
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

        // Example: 2 applicants with a fee of 5000 add 10000 to each of the interview, total and
        // pay amounts. getPriceDetails uses the same fee, so this matches its total row of 100.0.
        int amount = getApplicants().size() * DataManager.INSTANCE.getPriceConfigManager().getInterviewTimeChangeFee();

        order.setInterviewAmount(order.getInterviewAmount() + amount);
        order.setTotalAmount(order.getTotalAmount() + amount);
        order.setPayAmount(order.getPayAmount() + amount);

        // The posted event carries this same changed order with page index 100002, and the view
        // finishes only after the post.
        event.setUserOrder(order);
        event.setPageIndex(100002);
        EventBus.getDefault().post(event);

        getRootView().finish();
    }

    public boolean isChangeFlag() {
        return changeFlag;
    }
}

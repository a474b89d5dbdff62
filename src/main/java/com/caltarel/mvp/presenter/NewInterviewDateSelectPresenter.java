/*
 * Drives the screen where the applicants of an order pick interview dates. It edits the UserOrder
 * passed in by the caller rather than keeping its own copy: the together flag, the preferred dates
 * bound through ApplicantUtils, and the earliest appointment date. After these edits it tells the
 * view to refresh. validateInterviewDates checks the chosen dates locally, and submitInterviewTime
 * sends them to the server. The network methods each register a request through addDisposable2; on
 * failure they run the base failure handling and then show the error message as a toast.
 */
package com.caltarel.mvp.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.bean.event.CheckedAllApplicantEvent;
import com.caltarel.bean.result.user.OrderAppointmentEarliestDateGet;
import com.caltarel.bean.result.user.OrderAppointmentEarliestDateGetV2;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.bean.result.user.applicant.Interview;
import com.caltarel.bean.result.user.pay.ApplicantInterviewTimeSubmit;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.user.ApplicantInterviewTimeSubmitProtocol;
import com.caltarel.http.protocol.user.AppointmentEarliestDateGetProtocol;
import com.caltarel.http.protocol.user.AppointmentEarliestDateGetV2Protocol;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.contract.order.beforesubmit.INewInterviewDateSelectContract;
import com.caltarel.utils.data.ApplicantUtils;

import java.util.ArrayList;

import me.lorsavia.base.CalendarDay;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class NewInterviewDateSelectPresenter extends BasePresenter<INewInterviewDateSelectContract
    .IView> {
    public NewInterviewDateSelectPresenter(INewInterviewDateSelectContract.IView rootView) {
        super(rootView);
    }

    /**
     * Stores the flag on the order as 1 for checked and 0 for unchecked. It then posts a
     * CheckedAllApplicantEvent carrying the same boolean, so EventBus subscribers see the new
     * state.
     */
    public void setInterviewTogether(boolean checked, @NonNull UserOrder userOrder) {
        if (checked) {
            userOrder.setInterviewTogether(1);
        } else {
            userOrder.setInterviewTogether(0);
        }
        CheckedAllApplicantEvent event = new CheckedAllApplicantEvent();
        event.checked = checked;
        EventBus.getDefault().post(event);
    }

    public void applyPreferredDates(int userOrderId, @NonNull UserOrder userOrder, @NonNull
        ArrayList<Integer> applicantIdList, @NonNull ArrayList<CalendarDay> selectedDates) {
        INewInterviewDateSelectContract.IView view = getRootView();
        // A call for a different order is ignored. For example, id 12 against an order whose id is
        // 15 returns without binding any dates or refreshing the view.
        if (userOrder.getUserOrderId() != userOrderId) return;
        ApplicantUtils.INSTANCE.bindCalendarDaysToApplicants(userOrder,
            applicantIdList, selectedDates);
        view.refreshDates();
    }

    // 每位申请人都需有面试信息；未选日期的申请人需有偏好日期，且偏好日期均通过校验才返回 true
    public boolean validateInterviewDates(@NonNull Context context, @NonNull UserOrder userOrder) {
        // The view is read once because its available dates are needed for every applicant checked
        // below.
        INewInterviewDateSelectContract.IView view = getRootView();
        // Collects applicants whose preferred dates fail the availability check. It stays null
        // until the first failure, and any non-null list makes the method return false.
        ArrayList<Applicant> invalidApplicantList = null;
        if (userOrder.getApplicantList() != null) {
            for (Applicant applicant : userOrder.getApplicantList()) {
                Interview interview = applicant.getInterview();
                // Returns on the first applicant without an interview, so later applicants are not
                // examined.
                if (interview == null) return false;
                // A dateChoice of 0 together with a null or empty preferred list fails the whole
                // order at once.
                boolean empty = interview.getDateChoice() == 0 &&
                    (interview.getPreferDateList() == null || interview.getPreferDateList()
                        .isEmpty());
                if (empty) return false;
                if (interview.getDateChoice() == 0 && interview.getPreferDateList
                    () != null && !interview.getPreferDateList().isEmpty()) {
                    // findAvailableApplicant compares this applicant's preferred dates with the
                    // view's available dates. A non-null return is counted as a failure for this
                    // order.
                    Applicant invalidApplicant = ApplicantUtils.INSTANCE
                        .findAvailableApplicant(userOrder,
                            applicant, interview.getPreferDateList(), view.getAvailableDates());
                    if (invalidApplicant != null) {
                        if (invalidApplicantList == null) {
                            invalidApplicantList = new ArrayList<>();
                        }
                        invalidApplicantList.add(invalidApplicant);
                    }
                }
            }
            // The loop has already visited every applicant, so a date failure does not stop early
            // the way a missing interview does.
            if (invalidApplicantList != null) return false;
        }
        // Also reached when the order's applicant list is null, so such an order passes.
        return true;
    }

    public void submitInterviewTime(@NonNull Context context,
                                    @NonNull UserOrder userOrder) {
        // The request carries the order id, the together flag and the applicant list as they
        // currently stand on the order. setInterviewTogether and applyPreferredDates must
        // therefore run first for their changes to be sent.
        ApplicantInterviewTimeSubmitProtocol protocol = new ApplicantInterviewTimeSubmitProtocol(
            userOrder.getUserOrderId(),
            userOrder.getInterviewTogether(),
            userOrder.getApplicantList());
        addDisposable2(
            protocol.executeWithLifecycle()
            .subscribeWith(new CommonSubscriber(rootView, false) {
                @Override
                public void success(Object json) {
                    onSubmitSuccess(((ApplicantInterviewTimeSubmit) json));
                }

                public void onSubmitSuccess(ApplicantInterviewTimeSubmit json) {
                    // Success only hides the date loading indicator; the response fields are not
                    // read.
                    NewInterviewDateSelectPresenter.this.rootView.hideDateLoading();
                }

                @Override
                public void failure(@NotNull ApiErrorModel error) {
                    // The base failure handling runs before the toast with the server message.
                    super.failure(error);
                    NewInterviewDateSelectPresenter.this.rootView.showErrorToast(error.getMessage());
                }
            })
        );
    }

    /**
     * On success the fetched date is stored on the caller's order, and then the view is told to
     * show its no-date error.
     */
    public void loadEarliestDate(UserOrder userOrder) {
        AppointmentEarliestDateGetProtocol protocol = new AppointmentEarliestDateGetProtocol
            (userOrder.getUserOrderId());
        addDisposable2(
            protocol.executeWithLifecycle()
            .subscribeWith(new CommonSubscriber(rootView, false) {
                @Override
                public void success(Object json) {
                    onEarliestDateLoaded((OrderAppointmentEarliestDateGet) json);
                }

                public void onEarliestDateLoaded(OrderAppointmentEarliestDateGet json) {
                    userOrder.setAppointmentEarliestDate(json);
                    NewInterviewDateSelectPresenter.this.rootView.showNoDateError();
                }

                @Override
                public void failure(@NotNull ApiErrorModel error) {
                    super.failure(error);
                    NewInterviewDateSelectPresenter.this.rootView.showErrorToast(error.getMessage());
                }
            })
        );
    }

    /**
     * A null order ends at refreshDates with no request.
     */
    public void checkEarliestDate(@Nullable UserOrder order) {
        if (order == null) {
            rootView.refreshDates();
            return;
        }
        // With the together date already stored, the view shows its content without fetching;
        // otherwise the date is fetched (the request shows the content) and stored on the order.
        if (!TextUtil.isEmpty(order.getAppointmentEarliestDateTogether())) {
            // On this path showLoading is called before refreshDates; the fetch path below
            // refreshes without calling showLoading.
            rootView.showLoading();
            rootView.refreshDates();
            return;
        }
        AppointmentEarliestDateGetProtocol protocol = new AppointmentEarliestDateGetProtocol
            (order.getUserOrderId());
        addDisposable2(
            protocol.executeWithLifecycle()
            .subscribeWith(new CommonSubscriber(rootView, false) {
                @Override
                public void success(Object json) {
                    onEarliestDateLoaded((OrderAppointmentEarliestDateGet) json);
                }

                public void onEarliestDateLoaded(OrderAppointmentEarliestDateGet json) {
                    // The order is updated before refreshDates so that the refreshed view can read
                    // the stored date.
                    order.setAppointmentEarliestDate(json);
                    NewInterviewDateSelectPresenter.this.rootView.refreshDates();
                }

                @Override
                public void failure(@NotNull ApiErrorModel error) {
                    super.failure(error);
                    NewInterviewDateSelectPresenter.this.rootView.showErrorToast(error.getMessage());
                }
            }));
    }

    /**
     * Takes only an order id and stores nothing on any order; the V2 result goes straight to
     * showEarliestDate.
     */
    public void loadEarliestDateV2(int userOrderId) {
        AppointmentEarliestDateGetV2Protocol protocol = new
            AppointmentEarliestDateGetV2Protocol
            (userOrderId);
        addDisposable2(
            protocol.executeWithLifecycle()
            .subscribeWith(new CommonSubscriber(rootView, false) {
                @Override
                public void success(Object json) {
                    onEarliestDateV2Loaded((OrderAppointmentEarliestDateGetV2) json);
                }

                public void onEarliestDateV2Loaded(OrderAppointmentEarliestDateGetV2 json) {
                    NewInterviewDateSelectPresenter.this.rootView.showEarliestDate(json);
                }

                @Override
                public void failure(@NotNull ApiErrorModel error) {
                    super.failure(error);
                    NewInterviewDateSelectPresenter.this.rootView.showErrorToast(error.getMessage());
                }
            }));
    }
}

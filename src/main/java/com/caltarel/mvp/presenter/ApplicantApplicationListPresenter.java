/*
 * Drives a list of an order's applicants: deleting an applicant, refreshing the order, picking a
 * primary applicant name and checking materials. checkUploadAndLoad chains requests. An order with
 * status 1 first runs an upload check. After that upload check succeeds, or directly for any other
 * status, an application check runs. It is followed by an earliest appointment date request only
 * when the order has an interview or delivery. Results are written onto the UserOrder passed in,
 * which is changed in place, or handed to the view, and a deletion result is broadcast through
 * EventBus rather than returned.
 */
package com.caltarel.mvp.presenter;

import android.support.annotation.NonNull;

import com.caltarel.bean.result.user.OrderApplicationCheck;
import com.caltarel.bean.result.user.OrderAppointmentEarliestDateGet;
import com.caltarel.bean.result.user.OrderUploadCheck;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.bean.result.user.applicant.ApplicantDelete;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.BaseResponse;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.network.ResponseFunction;
import com.caltarel.http.protocol.user.ApplicantDeleteProtocol;
import com.caltarel.http.protocol.user.AppointmentEarliestDateGetProtocol;
import com.caltarel.http.protocol.user.OrderApplicationCheckProtocol;
import com.caltarel.http.protocol.user.OrderQueryProtocol2;
import com.caltarel.http.protocol.user.OrderUploadCheckProtocol;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.contract.order.beforesubmit.IApplicantApplicationListContract;
import com.caltarel.utils.data.MaterialUtils;
import com.caltarel.utils.data.UserOrderUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApplicantApplicationListPresenter extends
        BasePresenter<IApplicantApplicationListContract.View> {

    public ApplicantApplicationListPresenter(IApplicantApplicationListContract.View rootView) {
        super(rootView);
    }

    /**
     * Shows no loading indicator itself. On success it hides loading and posts the ApplicantDelete
     * result on the default EventBus so that listeners for that type can react. Failures take
     * CommonSubscriber's own failure handling.
     */
    public void deleteApplicant(@NonNull final UserOrder userOrder, @NonNull final Applicant applicant) {
        final IApplicantApplicationListContract.View view = getRootView();
        ApplicantDeleteProtocol protocol = new ApplicantDeleteProtocol(userOrder, applicant);
        CommonSubscriber<ApplicantDelete> subscriber = new CommonSubscriber<ApplicantDelete>(view) {
            @Override
            public void success(ApplicantDelete applicantDelete) {
                handleDelete(applicantDelete);
            }

            public void handleDelete(ApplicantDelete applicantDelete) {
                view.hideLoading();
                EventBus.getDefault().post(applicantDelete);
            }
        };
        addDisposable2(protocol.executeWithLifecycle().subscribeWith(subscriber));
    }

    /**
     * For status 1 the upload check result is never inspected: any success moves on to
     * checkAppointmentDate. A failure shows its message and ends the chain without the appointment
     * check.
     */
    public void checkUploadAndLoad(@NonNull final UserOrder order) {
        final IApplicantApplicationListContract.View view = getRootView();
        view.showLoadingToast(com.caltarel.R.string.loadingCN);
        if (order.getOrderStatus() == 1) {
            OrderUploadCheckProtocol protocol = new OrderUploadCheckProtocol(order.getUserOrderId());
            CommonSubscriber<OrderUploadCheck> subscriber = new CommonSubscriber<OrderUploadCheck>
                    (view, false) {
                @Override
                public void success(OrderUploadCheck orderUploadCheck) {
                    handleCheck(orderUploadCheck);
                }

                public void handleCheck(OrderUploadCheck orderUploadCheck) {
                    checkAppointmentDate(order, view);
                }

                @Override
                public void failure(@NotNull ApiErrorModel errorModel) {
                    view.showErrorToast(errorModel.getMessage());
                }
            };
            addDisposable2(protocol.executeWithLifecycle().subscribeWith(subscriber));
        } else {
            checkAppointmentDate(order, view);
        }
    }

    /**
     * The application check runs on the io scheduler, and its result only decides the next step.
     * convert returns Observable.empty when the order has no interview or delivery, so success
     * never fires and only onComplete runs. Otherwise success stores the earliest date on the
     * order before onComplete runs. Callbacks arrive on the main thread, and the subscription is
     * added to the view's disposables.
     */
    private void checkAppointmentDate(@NonNull final UserOrder order, final IApplicantApplicationListContract.View view) {
        OrderApplicationCheckProtocol protocol = new OrderApplicationCheckProtocol(order
                .getUserOrderId());
        CommonSubscriber<OrderAppointmentEarliestDateGet> subscriber = protocol
                .createObservable()
                .subscribeOn(Schedulers.io())

                .flatMap(new ResponseFunction<OrderApplicationCheck, OrderAppointmentEarliestDateGet>() {
                    @NotNull
                    @Override
                    public ObservableSource<BaseResponse<OrderAppointmentEarliestDateGet>> convert(OrderApplicationCheck orderApplicationCheck) {
                        if (!UserOrderUtils.INSTANCE.hasInterviewOrDelivery(order)) {
                            return Observable.empty();
                        }

                        return new AppointmentEarliestDateGetProtocol(order.getUserOrderId())
                                .createObservable();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new CommonSubscriber<OrderAppointmentEarliestDateGet>(view) {
                    @Override
                    public void success(OrderAppointmentEarliestDateGet orderAppointmentEarliestDateGet) {
                        handleEarliestDate(orderAppointmentEarliestDateGet);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Status 10 is set only for orders with an interview or delivery, after
                        // any earliest date was stored; showEmptyView runs in both cases.
                        if (UserOrderUtils.INSTANCE.hasInterviewOrDelivery(order)) {
                            order.setOrderStatus(10);
                        }

                        view.showEmptyView();
                    }

                    public void handleEarliestDate(OrderAppointmentEarliestDateGet earliestDateGet) {
                        order.setAppointmentEarliestDate(earliestDateGet);
                    }

                    @Override
                    public void failure(@NotNull ApiErrorModel errorModel) {
                        // On any failure in the chain, onComplete does not run, so the status
                        // stays unchanged and the list is refreshed after the toast.
                        view.showErrorToast(errorModel.getMessage());
                        view.refreshList();
                    }
                });
        getRootView().addDisposable(subscriber);
    }

    /**
     * Returns the name of the first applicant, in list order, whose application is null or has
     * status 1. Example: [A with status 2, B with no application, C with status 1] gives B's name.
     * A null order, a null list or no match gives an empty string.
     */
    @NonNull
    public String getPrimaryApplicantName(@Nullable UserOrder userOrder) {
        String applicantName = "";
        if (userOrder != null && userOrder.getApplicantList() != null) {
            for (Applicant applicant : userOrder.getApplicantList()) {
                if (applicant.getApplication() == null || applicant.getApplication().getApplicationStatus() == 1) {
                    applicantName = applicant.getApplicantName();
                    break;
                }
            }
        }
        return applicantName;
    }

    /**
     * The argument only supplies the order id and is not updated here; the fetched order goes to
     * showOrder.
     */
    public void refreshOrder(@NonNull UserOrder userOrder) {
        final IApplicantApplicationListContract.View view = getRootView();
        OrderQueryProtocol2 protocol = new OrderQueryProtocol2(view.getContext(), userOrder
                .getUserOrderId());
        CommonSubscriber<UserOrder> subscriber = new CommonSubscriber<UserOrder>(view, false) {
            @Override
            public void success(UserOrder userOrder) {
                handleOrder(userOrder);
            }

            public void handleOrder(UserOrder updatedUserOrder) {
                getRootView().showOrder(updatedUserOrder);
            }
        };
        addDisposable2(protocol.executeWithLifecycle().subscribeWith(subscriber));
    }

    /**
     * Delegates entirely to MaterialUtils, passing a null order through unchanged.
     */
    public boolean hasValidMaterials(@Nullable UserOrder userOrder) {
        return MaterialUtils.INSTANCE.isOrderMaterialsComplete(userOrder);
    }
}

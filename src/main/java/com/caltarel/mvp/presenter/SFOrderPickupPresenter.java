/*
 * Drives a screen for booking, changing or deferring a courier pickup for one user order. The
 * presenter keeps the order, the pickup being edited, the last options query (times and express
 * types) and two flags telling whether a time was fixed or deferred. Picking an address runs a
 * query that clears the time and type, while choosing a time or type only edits the pickup and
 * asks the view to redraw. validateAndSubmit checks the selection and tests a fixed time against
 * the server's earliest time. It then closes when nothing differs from the order's stored pickup,
 * or else submits by submitMode, posts EventBus events and closes.
 */
package com.caltarel.mvp.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.config.constants.TimeFormat;
import com.caltarel.bean.event.SFOrderPickInfoEvent;
import com.caltarel.bean.event.UserOrderEvent;
import com.caltarel.bean.param.OrderPickupParam;
import com.caltarel.bean.result.address.Address;
import com.caltarel.bean.result.address.OrderSupplierUpdate;
import com.caltarel.bean.result.address.SupplierAddress;
import com.caltarel.bean.result.express.ExpressType;
import com.caltarel.bean.result.pickup.PickupEarliestTime;
import com.caltarel.bean.result.pickup.PickupQuery;
import com.caltarel.bean.result.pickup.PickupSubmit;
import com.caltarel.bean.result.pickup.PickupTime;
import com.caltarel.bean.result.user.OrderPickup;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.user.OrderSupplierUpdateProtocol;
import com.caltarel.http.protocol.user.PickupEarliestTimeGetProtocol;
import com.caltarel.http.protocol.user.PickupQueryProtocol;
import com.caltarel.http.protocol.user.PickupSubmitProtocol;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.contract.order.express.ISFOrderPickupContract;
import com.caltarel.ui.dialog.PdvDialog;
import com.caltarel.utils.CalendarUtils;
import com.caltarel.utils.data.UserOrderUtils;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class SFOrderPickupPresenter extends BasePresenter<ISFOrderPickupContract.View> {

    /**
     * Selects the path in submitByMode: 1 shows a loading toast, shows a toast on failure and
     * posts only SFOrderPickInfoEvent; 2 skips the loading toast and also posts a UserOrderEvent.
     * Any other value, including the initial -1, makes submitByMode send nothing.
     */
    private int submitMode = -1;
    private UserOrder userOrder;
    /**
     * Latest options result for the current address, feeding getAvailablePickupTimes and
     * getAvailableExpressTypes. It is null before any query, and it is set back to null when
     * validateAndSubmit finds the chosen time expired.
     */
    private PickupQuery pickupQuery;
    /**
     * Pickup being edited, kept apart from the pickups stored on userOrder. It is created by
     * initFromFirstOrderPickup or by the first successful address query, so it stays null while
     * the order has no waiting pickup and no address has been picked.
     */
    private OrderPickup orderPickup;

    /**
     * timeChosen and timeDeferred are both false when the user has neither fixed a time nor put it
     * off, a state validateAndSubmit rejects. Inside this class they are only set to opposite
     * values or both cleared, but the public setters accept any pair.
     */
    private boolean timeChosen = false;
    private boolean timeDeferred = false;

    public SFOrderPickupPresenter(ISFOrderPickupContract.View view) {
        super(view);
    }

    /**
     * Back first closes the screen outright when the view reports pickup status 2 and no time is
     * set, or when there is no pickup or no address yet.
     */
    public void onBackPressed() {
        if (getRootView().getPickupStatus() == 2 && orderPickup != null && TimeFormat.INSTANCE.isEmptyDate(orderPickup.getPickupTime())) {
            getRootView().finish();
            return;
        }

        if (orderPickup == null || orderPickup.getAddress() == null) {
            getRootView().finish();
            return;
        } else if (orderPickup == null || orderPickup.getAddress() == null || TimeFormat.INSTANCE.isEmptyDate(orderPickup.getPickupTime()) && !timeDeferred || TextUtil.isEmpty(orderPickup.getPickupType())) {
            getRootView().hidePickupLoading();
            return;
        }

        // Reads userOrder, so setUserOrder must have run. If the order has no waiting pickup,
        // isPickupChanged returns true and the time step is shown rather than closing the screen.
        if (!isPickupChanged(orderPickup, userOrder.getFirstOrderPickupInWaitPickUpOrWaitSelectedPickupTime())) {
            getRootView().finish();
        } else {
            getRootView().showPickupTime();
        }
    }

    public void setSubmitMode(int submitMode) {
        this.submitMode = submitMode;
    }

    public int getOnPauseCallbackList2() {
        return submitMode;
    }

    /**
     * Fetches options for a newly picked address and sends the province, city and county codes,
     * the detail text and the order id. Picking an address equal (Address.equals) to the one
     * already on orderPickup returns before any request, so the current time and type are kept.
     */
    public void queryPickupByAddress(@NonNull Context context, @NonNull final Address address) {
        if (getOrderPickup() != null && address.equals(getOrderPickup().getAddress())) {
            return;
        }

        getRootView().showLoadingToastForce(R.string.loadingCN);
        OrderPickupParam pickupParam = new OrderPickupParam();
        pickupParam.setProvinceCode(address.getProvinceCode());
        pickupParam.setCityCode(address.getCityCode());
        pickupParam.setCountiesCode(address.getCountyCode());
        pickupParam.setDetailAddress(address.getDetailAddress());
        pickupParam.setUserOrderId(userOrder.getUserOrderId());

        PickupQueryProtocol pickupQueryProtocol = new PickupQueryProtocol(pickupParam);
        addDisposable2(
                pickupQueryProtocol.executeWithLifecycle()
                        .subscribeWith(new CommonSubscriber(getRootView(), false) {
                            @Override
                            public void success(Object o) {
                                handleQuery((PickupQuery) o);
                            }

                            // The address is stored only after the server answers. On failure,
                            // only the error toast is shown, and the previous address and
                            // selection stay as they were.
                            public void handleQuery(PickupQuery pickupQuery) {
                                setPickupQuery(pickupQuery);
                                // set address
                                if (getOrderPickup() == null)
                                    orderPickup = new OrderPickup();
                                orderPickup.setAddress(address);
                                // clear former pickup time and express type
                                resetPickupSelection();
                                clearExpressType();
                                getRootView().showPickupLoading();
                                getRootView().hideLoading();
                            }

                            @Override
                            public void failure(@NotNull ApiErrorModel error) {
                                getRootView().showErrorToast(error.getMessage());
                            }
                        }));
    }

    /**
     * Builds the stored value as the slot date, a space, the slot time, then ":00" for seconds; a
     * slot time "10:30" yields a value ending in " 10:30:00". orderPickup must already exist. The
     * flags are not touched here; only the setters, resetPickupSelection and
     * initFromFirstOrderPickup change them.
     */
    public void selectPickupTime(@NonNull Context context, @NonNull PickupTime pickupTime) {
        String selectedTime = pickupTime.getDate() + " " + pickupTime.getMSfServiceSpecificTime() + ":00";
        orderPickup.setPickupTime(selectedTime);
        getRootView().showPickupLoading();
    }

    /**
     * Copies the type code and its fee onto orderPickup, which must already exist, then redraws
     * through showPickupLoading.
     */
    public void selectExpressType(@NonNull Context context, @NonNull ExpressType expressType) {
        orderPickup.setPickupType(expressType.getType());
        orderPickup.setPickupAmount(expressType.getFee());
        getRootView().showPickupLoading();
    }

    /**
     * Re-runs the options query for the address already on orderPickup and leaves the time, type
     * and flags untouched, unlike queryPickupByAddress. With no address it only shows an error
     * toast. On success, shouldShowPickupTime decides between showPickupError and refreshPickup.
     */
    public void refreshPickupQuery(@NonNull Context context, final boolean shouldShowPickupTime) {
        if (orderPickup == null || orderPickup.getAddress() == null) {
            getRootView().showErrorToast(" 请选择取件地址");
            return;
        }

        getRootView().showLoadingToastForce(R.string.loadingCN);
        OrderPickupParam pickupParam = new OrderPickupParam();
        if (orderPickup.getAddress() != null) {
            pickupParam.setProvinceCode(orderPickup.getAddress().getProvinceCode());
            pickupParam.setCityCode(orderPickup.getAddress().getCityCode());
            pickupParam.setCountiesCode(orderPickup.getAddress().getCountyCode());
            pickupParam.setDetailAddress(orderPickup.getAddress().getDetailAddress());
        }
        pickupParam.setUserOrderId(userOrder.getUserOrderId());
        PickupQueryProtocol pickupQueryProtocol = new PickupQueryProtocol(pickupParam);
        addDisposable2(
                pickupQueryProtocol
                        .executeWithLifecycle()
                        .subscribeWith(new CommonSubscriber(getRootView(), false) {
                            @Override
                            public void success(Object o) {
                                handleQuery((PickupQuery) o);
                            }

                            public void handleQuery(PickupQuery pickupQuery) {
                                setPickupQuery(pickupQuery);
                                if (shouldShowPickupTime) {
                                    getRootView().showPickupError();
                                } else
                                    getRootView().refreshPickup();
                                getRootView().hideLoading();
                            }

                            @Override
                            public void failure(@NotNull ApiErrorModel error) {
                                getRootView().showErrorToast(error.getMessage());
                            }
                        }));
    }

    public @Nullable
    OrderPickup getOrderPickup() {
        return orderPickup;
    }

    /**
     * Checks, in order: a pickup with an address, a type, at least one flag, then a non-empty time
     * when a time was chosen. The first failed check shows its toast and stops. For example, an
     * address and a type with both flags false give the select-time toast.
     */
    public void validateAndSubmit(@NonNull Context context) {
        if (null == orderPickup) {
            getRootView().showErrorToast(R.string.please_select_sf_service_address);
            return;
        }

        Address address = orderPickup.getAddress();
        String pickupTime = orderPickup.getPickupTime();
        String pickupType = orderPickup.getPickupType();
        // 地址，取件类型必须存在
        if (address == null) {
            getRootView().showErrorToast(R.string.please_select_sf_service_address);
            return;
        } else if (TextUtil.isEmpty(pickupType)) {
            getRootView().showErrorToast(R.string.please_select_sf_service_type);
            return;
        } else if (!timeChosen && !timeDeferred) {
            getRootView().showErrorToast(R.string.please_select_sf_service_time);
            return;
        } else if (TimeFormat.INSTANCE.isEmptyDate(pickupTime) && timeChosen) {
            getRootView().showErrorToast(R.string.please_select_sf_service_time);
            return;
        }

        // 推后选择取件时间，无需校验最早取件时间
        if (timeDeferred) {
            proceedWithPickup(context);
            return;
        }

        // 获取最早取件时间
        addDisposable2(new PickupEarliestTimeGetProtocol().executeWithLifecycle()
                .subscribeWith(new CommonSubscriber(getRootView()) {
                    @Override
                    public void success(Object result) {
                        handleEarliestTime((PickupEarliestTime) result);
                    }

                    // Parses the server's earliest time and compares it with the chosen time. When
                    // UserOrderUtils.isLaterThan is true for the chosen and earliest calendars,
                    // the time counts as expired: the query result and the time are cleared, so
                    // the user must query and pick again. If either calendar is null, submission
                    // simply proceeds.
                    public void handleEarliestTime(final PickupEarliestTime earliestTime) {
                        Calendar userPickupTime = orderPickup.getSfServiceDataAndTimeCalendar();
                        Calendar earliestPickupTime = CalendarUtils.parseDateTime(earliestTime.getEarliestTime());
                        if (userPickupTime != null && earliestPickupTime != null && UserOrderUtils.INSTANCE.isLaterThan(userPickupTime, earliestPickupTime)) {
                            getRootView().showErrorToast("顺丰上门取件时间已过期，请修改");
                            pickupQuery = null;
                            orderPickup.clearPickupTime();
                            getRootView().showPickupLoading();
                        } else {
                            proceedWithPickup(context);
                        }
                    }
                }));
    }

    /**
     * Deferred case: the method submits when the order's waiting pickup already had a time, or
     * when isPickupChanged reports a difference; otherwise it closes. Fixed-time case: it closes
     * when nothing changed, and otherwise asks for confirmation before submitting.
     */
    private void proceedWithPickup(final @NonNull Context context) {
        boolean pickupChanged = isPickupChanged(orderPickup, userOrder.getFirstOrderPickupInWaitPickUpOrWaitSelectedPickupTime());
        if (timeDeferred) {
            // True only when the order has a waiting pickup whose time is not empty. Submitting
            // then sends an empty time in place of the stored one.
            boolean wasPickup = !(userOrder.getFirstOrderPickupInWaitPickUpOrWaitSelectedPickupTime() == null || (TimeFormat.INSTANCE.isEmptyDate(userOrder.getFirstOrderPickupInWaitPickUpOrWaitSelectedPickupTime().getPickupTime())));
            if (wasPickup) {
                // 正常推后提交
                submitByMode();
            } else {
                // 新预约推后，检查是否修改
                if (pickupChanged) {
                    // 修改提交
                    submitByMode();
                } else {
                    getRootView().finish();
                }
            }
            return;
        }

        // 以下判断是时间确定情况

        if (!pickupChanged) {
            // 没有修改，不作任何处理
            getRootView().finish();
            return;
        }

        // 显示提交确认对话框
        showPickupTimeConfirmDialog(context);
    }

    /**
     * The message includes the chosen time. Only the confirm button has a callback, leading to
     * submitByMode; the cancel button gets only its label.
     */
    private void showPickupTimeConfirmDialog(Context context) {
        new PdvDialog.PdvDialogBuilder(context)
                .title(R.string.tip)
                .content("您选择的取件时间为" + (getOrderPickup() != null ? getOrderPickup().getPickupTime() : "") + "，请在取件时间前备齐全部邮寄资料。若无法备齐，请修改取件时间或在订单提交后选择取件时间。")
                .cancelClickListener(R.string.think_again)
                .confirmClickListener("确定可备齐", this::onDialogConfirmed).show();
    }

    private void onDialogConfirmed(PdvDialog pdvDialog) {
        submitByMode();
    }

    /**
     * Both paths send the same request built from the same fields. They differ in the loading
     * toast, in the failure toast and in which events they post.
     */
    private void submitByMode() {
        if (submitMode == 1) {
            submitOrderPickupWithLoading();
        } else if (submitMode == 2) {
            submitOrderPickup();
        }
    }

    private void submitOrderPickup() {
        final OrderPickup pickup = getOrderPickup();
        if (pickup == null) {
            LogUtils.d(new Object[]{"数据有误,请检查流程"});
            return;
        }

        // Sends a fresh object holding only the address, the type and the time, so the amount,
        // status and id of the edited pickup are not part of the request. When no time was chosen,
        // the time is the empty string.
        OrderPickup tmpPickup = new OrderPickup();
        if (timeChosen)
            tmpPickup.setPickupTime(pickup.getPickupTime());
        // 推后取件则不设置 取件时间
        else
            tmpPickup.setPickupTime("");
        tmpPickup.setAddress(pickup.getAddress());
        tmpPickup.setPickupType(pickup.getPickupType());

        PickupSubmitProtocol pickupSubmitProtocol = new PickupSubmitProtocol(tmpPickup, userOrder.getUserOrderId());
        final OrderPickup finalTmpPickup = tmpPickup;
        addDisposable2(pickupSubmitProtocol.executeWithLifecycle()
                .subscribeWith(new CommonSubscriber(getRootView()) {
                    @Override
                    public void success(Object result) {
                        handleSubmit((PickupSubmit) result);
                    }

                    // A positive fee from the server becomes the amount; zero or less leaves the
                    // amount as the new object has it. Status 5 marks a deferred time and 1 a
                    // fixed one, matching the 5 that initFromFirstOrderPickup checks. With neither
                    // flag set, no status is written.
                    public void handleSubmit(PickupSubmit pickupSubmit) {
                        getRootView().hideLoading();
                        if (pickupSubmit.getFee() > 0) {
                            finalTmpPickup.setPickupAmount(pickupSubmit.getFee());
                        }
                        // 这里的status由客户端确定
                        // 如果选择推后预约时间
                        if (timeDeferred) {
                            finalTmpPickup.setPickupStatus(5);
                        } else if (timeChosen) {
                            finalTmpPickup.setPickupStatus(1);
                        }

                        // post a event
                        if (userOrder.getOrderPickupList() != null) {
                            userOrder.getOrderPickupList().clear();
                        }
                        userOrder.setOrderPickup(finalTmpPickup);
                        SFOrderPickInfoEvent sfEvent = new SFOrderPickInfoEvent();
                        sfEvent.pickup = finalTmpPickup;
                        EventBus.getDefault().post(sfEvent);
                        UserOrderEvent event = new UserOrderEvent();
                        event.setUserOrder(userOrder);
                        EventBus.getDefault().post(event);
                        getRootView().finish();
                    }
                }));
    }

    /**
     * Builds the same request as submitOrderPickup and keeps the same fee and status rules. It
     * differs in showing a loading toast first, showing an error toast on failure and posting only
     * SFOrderPickInfoEvent.
     */
    private void submitOrderPickupWithLoading() {
        getRootView().showLoadingToast(R.string.loadingCN);
        final OrderPickup pickup = getOrderPickup();
        if (pickup == null) {
            LogUtils.d(new Object[]{"数据有误,请检查流程"});
            return;
        }
        OrderPickup tmpPickup = new OrderPickup();
        if (timeChosen)
            tmpPickup.setPickupTime(pickup.getPickupTime());
            // 推后取件则不设置 取件时间
        else
            tmpPickup.setPickupTime("");
        tmpPickup.setAddress(pickup.getAddress());
        tmpPickup.setPickupType(pickup.getPickupType());
        PickupSubmitProtocol pickupSubmitProtocol = new PickupSubmitProtocol(tmpPickup, userOrder.getUserOrderId());
        final OrderPickup finalTmpPickup = tmpPickup;
        addDisposable2(pickupSubmitProtocol.executeWithLifecycle()
                .subscribeWith(new CommonSubscriber(getRootView(), false) {
                    @Override
                    public void success(Object result) {
                        handleSubmit((PickupSubmit) result);
                    }

                    public void handleSubmit(PickupSubmit pickupSubmit) {
                        getRootView().hideLoading();
                        SFOrderPickInfoEvent event = new SFOrderPickInfoEvent();
                        if (pickupSubmit.getFee() > 0) {
                            finalTmpPickup.setPickupAmount(pickupSubmit.getFee());
                        }
                        // 这里的status由客户端确定
                        // 如果选择推后预约时间
                        if (timeDeferred) {
                            finalTmpPickup.setPickupStatus(5);
                        } else if (timeChosen) {
                            finalTmpPickup.setPickupStatus(1);
                        }

                        // post a event
                        if (userOrder.getOrderPickupList() != null) {
                            userOrder.getOrderPickupList().clear();
                        }
                        userOrder.setOrderPickup(finalTmpPickup);

                        event.pickup = finalTmpPickup;
                        EventBus.getDefault().post(event);
                        getRootView().finish();
                    }

                    @Override
                    public void failure(@NotNull ApiErrorModel error) {
                        getRootView().showErrorToast(error.getMessage());
                    }
                }));
    }

    /**
     * Needs orderPickup to be non-null. Clearing both flags makes validateAndSubmit ask for a time
     * again until the view sets one.
     */
    public void resetPickupSelection() {
        orderPickup.clearPickupTime();
        timeDeferred = false;
        timeChosen = false;
    }

    public void clearExpressType() {
        orderPickup.clearExpressType();
    }

    /**
     * Null until a query succeeds, and null again after an expired time resets the query in
     * validateAndSubmit.
     */
    @Nullable
    public List<PickupTime> getAvailablePickupTimes() {
        return pickupQuery == null ? null : pickupQuery.getPickupTimeList();
    }

    @Nullable
    public List<ExpressType> getAvailableExpressTypes() {
        return pickupQuery == null ? null : pickupQuery.getExpressTypeList();
    }

    public void setPickupQuery(@Nullable PickupQuery pickupQuery) {
        this.pickupQuery = pickupQuery;
    }

    /**
     * Seeds orderPickup from the order's waiting pickup only when none exists yet, so calling
     * setUserOrder again keeps the edits. The time is copied unless the view reports pickup status
     * 2 or the stored time is empty.
     */
    private void initFromFirstOrderPickup() {
        OrderPickup firstPickup = userOrder.getFirstOrderPickupInWaitPickUpOrWaitSelectedPickupTime();
        if (firstPickup != null && orderPickup == null) {
            orderPickup = new OrderPickup();
            orderPickup.setPickupType(firstPickup.getPickupType());
            orderPickup.setPickupAmount(firstPickup.getPickupAmount());
            if (getRootView().getPickupStatus() != 2 && !TimeFormat.INSTANCE.isEmptyDate(firstPickup.getPickupTime())) {
                orderPickup.setPickupTime(firstPickup.getPickupTime());
            }
            orderPickup.setAddress(firstPickup.getAddress());
            orderPickup.setPickupStatus(firstPickup.getPickupStatus());
            orderPickup.setPickupId(firstPickup.getPickupId());
            // 已经有取件地址，否则是错误的订单
            if (orderPickup.getAddress() != null) {
                // 推后确定时间
                if (orderPickup.getPickupStatus() == 5) {
                    timeChosen = false;
                    timeDeferred = true;
                } else {
                    // 时间已确定
                    timeChosen = true;
                    timeDeferred = false;
                }
            }
        }
    }

    /**
     * Must run before any method that reads userOrder, which includes the queries, the submit
     * paths and onBackPressed.
     */
    public void setUserOrder(@NonNull UserOrder userOrder) {
        this.userOrder = userOrder;
        initFromFirstOrderPickup();
    }

    @NonNull
    public UserOrder getUserOrder() {
        return userOrder;
    }

    public PickupQuery getPickupQuery() {
        return pickupQuery;
    }

    /**
     * Does nothing when userOrder is null. A non-null supplier address that differs from the
     * stored one replaces it and is shown. A positive fee is written to orderPickup and to the
     * order's waiting pickup, and then RefreshOrderPickUpFeeEvent is posted with that pickup and
     * the current supplier address.
     */
    public void fetchSupplierUpdate() {
        if (userOrder != null) {
            getRootView().showLoadingToastForce(R.string.loadingCN);
            OrderSupplierUpdateProtocol protocol = new OrderSupplierUpdateProtocol(userOrder.getUserOrderId());
            protocol.executeWithLifecycle()
                    .subscribe(new CommonSubscriber(getRootView(), false) {
                        @Override
                        public void success(Object o) {
                            handleSupplierUpdate((OrderSupplierUpdate) o);
                        }

                        public void handleSupplierUpdate(OrderSupplierUpdate supplierUpdate) {
                            boolean isAddressUpdated = supplierUpdate.getSupplierAddress() != null &&
                                    !supplierUpdate.getSupplierAddress().equals(userOrder.getSupplierAddress());
                            if (isAddressUpdated) {
                                // 更新供应商地址
                                userOrder.setSupplierAddress(supplierUpdate.getSupplierAddress());
                                getRootView().showPickupAddress(supplierUpdate.getSupplierAddress());
                            }
                            if (supplierUpdate.getFee() > 0) {
                                // 更新上门取件费用
                                if (orderPickup != null) {
                                    orderPickup.setPickupAmount(supplierUpdate.getFee());
                                }

                                if (userOrder.getFirstOrderPickupInWaitPickUpOrWaitSelectedPickupTime() != null) {
                                    userOrder.getFirstOrderPickupInWaitPickUpOrWaitSelectedPickupTime().setPickupAmount(supplierUpdate.getFee());
                                    EventBus.getDefault().post(new RefreshOrderPickUpFeeEvent(userOrder.getFirstOrderPickupInWaitPickUpOrWaitSelectedPickupTime(), userOrder.getSupplierAddress()));
                                }

                                getRootView().showPickupLoading();
                            }
                            getRootView().hideLoading();
                        }

                        @Override
                        public void failure(@NotNull ApiErrorModel error) {
                            getRootView().showErrorToast(error.getMessage());
                        }
                    });
        }
    }

    public boolean isTimeChosen() {
        return timeChosen;
    }

    public boolean isTimeDeferred() {
        return timeDeferred;
    }

    /**
     * validateAndSubmit, the submit handlers and isPickupChanged all read these flags. Changing
     * them after a selection therefore alters the time that is sent and the status, 1 or 5, that
     * is recorded.
     */
    public void setTimeChosen(boolean timeChosen) {
        this.timeChosen = timeChosen;
    }

    public void setTimeDeferred(boolean timeDeferred) {
        this.timeDeferred = timeDeferred;
    }

    /**
     * No stored pickup counts as changed, while a null edited pickup or one without an address
     * counts as unchanged. The address is compared with equalsNoEmail and the type as plain
     * strings.
     */
    private boolean isPickupChanged(OrderPickup newPickup, OrderPickup oldPickup) {
        if (oldPickup == null) {
            return true;
        }
        if (newPickup == null) {
            return false;
        }

        if (newPickup.getAddress() == null) {
            return false;
        }

        boolean addressChanged = !newPickup.getAddress().equalsNoEmail(oldPickup.getAddress());
        // Equals oldTimeDiffers || (timeDeferred && stored time non-empty). For example, equal
        // time strings, a non-empty stored time and timeDeferred true still count as a change.
        boolean pickupTimeChanged = !TextUtil.equals(newPickup.getPickupTime(), oldPickup.getPickupTime()) ||
                !(TimeFormat.INSTANCE.isEmptyDate(oldPickup.getPickupTime()) || !timeDeferred);
        boolean pickupTypeChanged = !TextUtil.equals(newPickup.getPickupType(), oldPickup.getPickupType());

        return addressChanged || pickupTimeChanged || pickupTypeChanged;
    }

    /**
     * Non-static inner class with a package-private constructor; here only fetchSupplierUpdate
     * creates it. Subscribers read the public fields directly.
     */
    public class RefreshOrderPickUpFeeEvent {
        public OrderPickup orderPickup;
        public SupplierAddress supplierAddress;

        RefreshOrderPickUpFeeEvent(OrderPickup orderPickup, SupplierAddress supplierAddress) {
            this.orderPickup = orderPickup;
            this.supplierAddress = supplierAddress;
        }

        @Override
        public String toString() {
            return "RefreshOrderPickUpFeeEvent{" +
                    "orderPickup=" + orderPickup +
                    ", supplierAddress=" + supplierAddress +
                    '}';
        }
    }

    /**
     * Removes the address from orderPickup when the given address has the same addressId, then
     * redraws. The time and type stay; a null argument does nothing.
     */
    public void clearAddressIfMatched(@org.jetbrains.annotations.Nullable Address address) {
        if (address == null) return;
        // 通过addressId判断
        if (orderPickup != null && orderPickup.getAddress() != null) {
            if (address.getAddressId() == orderPickup.getAddress().getAddressId()) {
                orderPickup.setAddress(null);
                getRootView().showPickupLoading();
            }
        }
    }
}

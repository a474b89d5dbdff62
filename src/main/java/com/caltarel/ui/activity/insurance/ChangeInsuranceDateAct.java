/*
 * Shows an insured order so the user can change its coverage start date and guaranteed days, then
 * pay the resulting extra amount. The caller hands over the UserOrder through a sticky EventBus
 * event. Registering in onAfterInject delivers that event and builds ChangeInsuranceDatePresenter,
 * which the later view setup reads, so it must exist before the @AfterViews methods run. Edits
 * from the applicant view, the day dialogs and the date event go to the presenter's apply methods.
 * The presenter is constructed with this activity as its view, which gives it the contract methods
 * below for updating the screen. Submitting confirms in a dialog and asks the presenter to submit,
 * and payment success arrives either as a PayEvent or as a handler message, both ending in
 * dismissDialog.
 */
package com.caltarel.ui.activity.insurance;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.PayResult;
import com.blankj.utilcode.util.ToastUtils;
import com.caltarel.R;
import com.caltarel.base.BaseTranActivity;
import com.caltarel.bean.event.PayEvent;
import com.caltarel.bean.event.SingleDateSelectEvent;
import com.caltarel.bean.result.insurance.FeeDesc;
import com.caltarel.bean.result.insurance.OrderInsurance;
import com.caltarel.bean.result.insurance.RecommendProductInsurance;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.callback.listener.FinishActClickListener;
import com.caltarel.mvp.PayModel;
import com.caltarel.mvp.contract.insurance.IChangeInsuranceDateContract;
import com.caltarel.mvp.presenter.ChangeInsuranceDatePresenter;
import com.caltarel.ui.dialog.account.AccountDialogUtils;
import com.caltarel.ui.dialog.insurance.GuaranteedDaysInputSelectDialog;
import com.caltarel.ui.dialog.insurance.GuaranteedDaysSelectDialog;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.ui.view.insurance.InsuranceApplicantSelectInfoView;
import com.caltarel.ui.view.insurance.InsuranceProductItemView;
import com.caltarel.ui.view.orderPay.PayDetailDialog;
import com.caltarel.utils.FloatUtils;
import com.caltarel.utils.ResourceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Calendar;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

@SuppressLint("Registered")
@EActivity(R.layout.act_change_insurance_date)
public class ChangeInsuranceDateAct extends BaseTranActivity implements IChangeInsuranceDateContract.View {

    /**
     * Carries the order into the activity as a sticky EventBus event rather than as intent extras;
     * start posts it and subscribeChangeInsuranceDateParam consumes it.
     */
    public static class ChangeInsuranceDateParam {
        public UserOrder userOrder;

        public ChangeInsuranceDateParam(UserOrder userOrder) {
            this.userOrder = userOrder;
        }
    }

    /**
     * Wraps an order after a date change; nothing in this activity posts or subscribes to it.
     */
    public static class ChangeInsuranceDateSuccessEvent {
        public UserOrder userOrder;

        public ChangeInsuranceDateSuccessEvent(UserOrder userOrder) {
            this.userOrder = userOrder;
        }
    }

    /**
     * Set from the sticky parameter during onAfterInject's register call; the view setup and
     * listeners dereference it without a null check.
     */
    ChangeInsuranceDatePresenter presenter;

    // titlebar 标题行
    @ViewById(R.id.change_insurance_date_titlebar)
    TitleBarView titleBar;
    // 险种信息
    @ViewById(R.id.insurance_product_item_view)
    InsuranceProductItemView productItemView;
    // 选择投保人 修改保障起止天数 修改保障起始日
    @ViewById(R.id.change_insurance_date_applicant_select_info_view)
    InsuranceApplicantSelectInfoView applicantSelectInfoView;
    // 支付明细
    @ViewById(R.id.change_insurance_date_pay_detail_dialog)
    PayDetailDialog payDetailDialog;
    // 提交行
    @ViewById(R.id.change_insurance_date_submit_layout)
    LinearLayout submitLayout;
    @ViewById(R.id.total_fee_text)
    TextView totalFeeText;
    @ViewById(R.id.change_insurance_date_pay_amount_text)
    TextView payAmountText;
    @ViewById(R.id.change_insurance_date_submit_button)
    TextView submitButton;


    // 投保天数dialog
    private GuaranteedDaysSelectDialog guaranteedDaysSelectDialog;
    /**
     * Dialog for entering a day count bounded by the product's maximum; like
     * guaranteedDaysSelectDialog it is created on first use and then reused.
     */
    private GuaranteedDaysInputSelectDialog guaranteedDaysInputDialog;
    // 确认修改日期Dialog
    private Dialog accountDialog;

    /**
     * 跳转到改签险种页面
     *
     * @param context        上下文
     * @param clInsuranceDateParam 带有userOrder的参数
     */
    public static void start(Context context, ChangeInsuranceDateParam clInsuranceDateParam) {
        // ChangeInsuranceDateAct_ is the class AndroidAnnotations builds for @EActivity, and it is
        // the one that performs the view injection and click binding.
        Intent intent = new Intent(context, ChangeInsuranceDateAct_.class);
        // A sticky post stays stored after delivery, so the new activity receives it when it
        // registers; a later start call replaces it with the newer order.
        EventBus.getDefault().postSticky(clInsuranceDateParam);
        context.startActivity(intent);
    }

    @AfterInject
    protected void onAfterInject() {
        setActionBarOtherColor(true);
        // EventBus hands over stored sticky events synchronously during register, so the presenter
        // is created here, before the @AfterViews methods read it.
        EventBus.getDefault().register(this);
    }

    @Subscribe(sticky = true)
    public void subscribeChangeInsuranceDateParam(ChangeInsuranceDateParam param) {
        // Keeps the first presenter if the parameter type is delivered again, for example when
        // another start call posts a newer parameter while this screen is registered.
        if (presenter == null) {
            presenter = new ChangeInsuranceDatePresenter(this, param.userOrder);
        }
    }

    @AfterViews
    protected void initTitleBar() {
        titleBar.setOnLeftButtonClickListener(new FinishActClickListener(this));
        titleBar.setTitleBarBgColor(Color.parseColor("#fafafa"));
        titleBar.setDividerVisible(false);
    }

    @AfterViews
    protected void initViews() {
        // Order matters: button label first, then product and applicant views from presenter data,
        // and finally refreshPrice, which keeps submit disabled until the presenter reports a
        // change.
        setup();
        hideLoading3();
        initProductItem();
        initApplicantInfo();
        hideLoading3();
        refreshPrice();
    }

    @Override
    public void hideLoading3() {
        // Fills the total row with a fixed label; formatCentsPadded takes a string, so the payment
        // value is concatenated onto an empty string before formatting.
        totalFeeText.setText("补缴金额：");
        // The amount comes from presenter.getTryPayment(); price_new_show gives it its one mark.
        String price = ResourceUtils.getFormattedString(R.string.price_new_show, FloatUtils.formatCentsPadded("" + presenter.getTryPayment()));
        payAmountText.setText(price);
    }

    private void setup() {
        submitButton.setText("去支付");
    }

    private void initProductItem() {
        // Status is set before the null checks, so the item stays in view-only mode even when the
        // order has no insurance and the rest is skipped.
        productItemView.setInsuranceProductItemStatus(InsuranceProductItemView.InsuranceProductItemStatus.ForView);
        if (presenter.getUserOrder().getOrderInsurance() == null) {
            return;
        }
        RecommendProductInsurance recommendProductInsurance = presenter.getUserOrder().getOrderInsurance().getRecommendProductInsurance();
        if (recommendProductInsurance == null) {
            return;
        }
        // Flags the recommended product as selected before it is passed to setData at index 0.
        recommendProductInsurance.setSelect(true);
        productItemView.setData(presenter.getUserOrder().getOrderInsurance().getInsuranceType(), presenter.getUserOrder(),
                presenter.getApplicants(), recommendProductInsurance, 0, true);
    }

    private void initApplicantInfo() {
        // Without insurance the method returns before registering the listener or setting the
        // ForChangeInsuranceDate status, leaving the applicant view unconfigured.
        if (presenter.getUserOrder().getOrderInsurance() == null) {
            return;
        }
        int insuranceType = presenter.getUserOrder().getOrderInsurance().getInsuranceType();
        applicantSelectInfoView.setInsuranceApplicantListName(presenter.getApplicants());
        // The presenter's getOnPauseCallbackList2 string goes into the effective-date field
        // through showError, and getEndDate goes into the end-date field through showToast.
        showError(presenter.getOnPauseCallbackList2());
        showToast(presenter.getEndDate());
        showFeeDesc(presenter.getFeeDesc(), presenter.getProtectDays());
        applicantSelectInfoView.addApplicantSelectListener(new InsuranceApplicantSelectInfoView.OnInsuranceApplicantSelectListener() {
            @Override
            public void onGuaranteedDaysEditClick(@NotNull InsuranceApplicantSelectInfoView view) {
                OrderInsurance orderInsurance = presenter.getUserOrder().getOrderInsurance();
                // Both day callbacks re-read the order at click time and do nothing when it has no
                // recommended product; the select path also needs a fee description list.
                if (orderInsurance == null || orderInsurance.getRecommendProductInsurance() == null) {
                    return;
                }
                showGuaranteedDaysInput(presenter.getFeeDesc(), presenter.getProtectDays());
            }

            @Override
            public void onGuaranteedDaysClick(@NotNull InsuranceApplicantSelectInfoView view) {
                OrderInsurance orderInsurance = presenter.getUserOrder().getOrderInsurance();
                if (orderInsurance == null ||
                        orderInsurance.getRecommendProductInsurance() == null ||
                        orderInsurance.getRecommendProductInsurance().getFeeDescList() == null)
                    return;
                showGuaranteedDaysSelect(orderInsurance.getRecommendProductInsurance().getFeeDescList(), "" + presenter.getProtectDays());
            }

            @Override
            public void onEffectiveDateClick(@NotNull InsuranceApplicantSelectInfoView view) {
                presenter.openDatePicker();
            }
        });

        applicantSelectInfoView.setInsuranceStatus(InsuranceApplicantSelectInfoView.InsuranceApplicantSelectInfoViewStatus.ForChangeInsuranceDate, insuranceType);
    }
    
    @Override
    public void showFeeDesc(@NonNull FeeDesc feeDesc, int protectDays) {
        applicantSelectInfoView.setSelectedGuaranteedDaysFeeDesc(feeDesc);
        applicantSelectInfoView.setGuaranteedDaysInput(protectDays);
    }

    /**
     * Built once and reused; the list and current key are refreshed on each show, and when the
     * presenter has no FeeDesc the dialog keeps whatever current key it last had.
     */
    public void showGuaranteedDaysSelect(@NonNull ArrayList<FeeDesc> feeDescList, @NonNull String key) {
        if (guaranteedDaysSelectDialog == null) {
            guaranteedDaysSelectDialog = new GuaranteedDaysSelectDialog(cnt);
            guaranteedDaysSelectDialog.setTitleName("选择保障天数");
            guaranteedDaysSelectDialog.setWeelSelectCallback(this::selectGuaranteedDays);
        }
        guaranteedDaysSelectDialog.setGuaranteedData(feeDescList);
        if (presenter.getFeeDesc() != null) {
            guaranteedDaysSelectDialog.setCurrentGuaranteedDay(presenter.getFeeDesc().getKey());
        }

        guaranteedDaysSelectDialog.show();
    }

    private void selectGuaranteedDays(FeeDesc selectedFeeDesc) {
        // The choice goes only to the presenter; no view is updated here.
        presenter.applyFeeDesc(selectedFeeDesc);
    }

    public void showGuaranteedDaysInput(@NonNull FeeDesc selectedFeeDesc, int protectDays) {
        if (guaranteedDaysInputDialog == null) {
            guaranteedDaysInputDialog = new GuaranteedDaysInputSelectDialog(cnt);
            guaranteedDaysInputDialog.setTitleName("选择保障天数");
            guaranteedDaysInputDialog.setWeelSelectCallback(this::selectGuaranteedDaysInput);
        }
        // If the order has no recommended product, setGuaranteedData is skipped and a reused
        // dialog keeps the data from its previous showing.
        OrderInsurance orderInsurance = presenter.getUserOrder().getOrderInsurance();
        if (orderInsurance != null) {
            RecommendProductInsurance recommendProductInsurance = orderInsurance.getRecommendProductInsurance();
            if (recommendProductInsurance != null) {
                guaranteedDaysInputDialog.setGuaranteedData(presenter.getFeeDesc(),
                        recommendProductInsurance.getMaxProtectDays());
            }
        }
        guaranteedDaysInputDialog.setCurrentGuaranteedDaysInput(presenter.getProtectDays());
        guaranteedDaysInputDialog.show();
    }

    private void selectGuaranteedDaysInput(int protectDays) {
        presenter.applyProtectDays(protectDays);
    }


    @Click(R.id.change_insurance_date_submit_button)
    protected void onSubmitClick() {
        showChangeDateConfirm();
    }

    private void showChangeDateConfirm() {
        // Built once; the confirm action runs submitAndPay and the cancel action only records the
        // click for analytics.
        if (accountDialog == null)
            accountDialog = AccountDialogUtils.getInstance().createAccountDialogWithTitle(cnt,
                    "提示", "确定要修改保障日期？",
                    "确定", "在想想",
                    "#333333", "#333333",
                    v -> onConfirmClick(v), v -> onCancelClick(v), true);
        accountDialog.show();
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View view) {
        presenter.submitAndPay();
        // Records the click with Sensors analytics after the submit call has been made.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private static void onCancelClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeSingleDateSelectEvent(SingleDateSelectEvent singleDateSelectEvent) {
        // Calendar.getInstance starts from the current moment, so only year, month and day come
        // from the event and the time of day stays the current one.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, singleDateSelectEvent.getYear());
        calendar.set(Calendar.MONTH, singleDateSelectEvent.getCalendarMonth());
        calendar.set(Calendar.DAY_OF_MONTH, singleDateSelectEvent.getDay());
        // Only request code 890 is handled; events carrying any other code are ignored.
        switch (singleDateSelectEvent.getRequestCode()) {
            // 保障起始日选择
            case 890:
                presenter.applyStartCalendar(calendar);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // After the base teardown, listeners are cleared from the applicant view and the presenter
        // is told to release its work.
        super.onDestroy();
        applicantSelectInfoView.clearApplicantSelectListeners();
        presenter.onDestroy();
    }

    @Override
    protected View titleBarTran() {
        return titleBar;
    }

    @Override
    public void showLoading() {
        // Opens the pay-method dialog for the getTryPayment amount; the WeChat choice calls
        // payInsuranceDateChange and the Alipay choice calls payInsuranceDateChangeAlipay.
        PayModel.showPayDialog(this, presenter.getTryPayment(),
                new PayModel.PayClickListener() {
                    @Override
                    public void onWechatPay() {
                        presenter.payInsuranceDateChange();
                    }

                    @Override
                    public void onAlipayPay() {
                        presenter.payInsuranceDateChangeAlipay();
                    }
                });
    }

    @Override
    public void showError(@NonNull String endDate) {
        applicantSelectInfoView.setEffectiveDate(endDate);
    }

    @Override
    public void showToast(@NonNull String effectiveDate) {
        applicantSelectInfoView.setInsuranceEndDate(effectiveDate);
    }

    @Override
    public void dismissDialog() {
        // Reached from both successful payment paths here; it only calls the presenter's
        // getOnResumeCallbackList2 and discards whatever that returns.
        presenter.getOnResumeCallbackList2();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeChangeInsuranceDatePaySuccess(PayEvent paySuccess) {
        // Both the event code 98 and the change-insurance-date pay function must match, so pay
        // events from other flows are ignored.
        if (paySuccess.event != 98 || paySuccess.mT != PayEvent.PayFunc.sPayForChangeInsuranceDate) return;
        dismissDialog();
    }

    @Override
    public void setInsuranceDate(long delayMS) {
        // Only schedules the close: postDelayed on the title bar runs finish on the main thread
        // after delayMS milliseconds.
        titleBar.postDelayed(ChangeInsuranceDateAct.this::finish, delayMS);
    }

    @Override
    public void refreshPrice() {
        // The submit button is enabled exactly when presenter.hasInsuranceChanged is true, and
        // disabled otherwise.
        submitButton.setEnabled(presenter.hasInsuranceChanged());
    }

    @NotNull
    @Override
    public Handler getHandler() {
        // Exposes messageHandler so payment results can be delivered to this screen as messages.
        return messageHandler;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread creating the activity, which is
     * the main thread, so handleMessage may show toasts directly.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what 1000234 are handled; msg.obj is cast to String and parsed by
            // PayResult into a status.
            if (msg.what == 1000234) {
                PayResult payResult = new PayResult((String) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // Status "9000" shows the success toast and runs the same dismissDialog step as a
                // matching PayEvent; "8000" only reports that confirmation is pending, and any
                // other status is reported as failure with no further action.
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtils.showShort("支付成功");
                    ChangeInsuranceDateAct.this.dismissDialog();
                } else {
                    if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtils.showShort("支付结果确认中");
                    } else {
                        ToastUtils.showShort("支付失败");
                    }
                }
            }
        }
    };

}

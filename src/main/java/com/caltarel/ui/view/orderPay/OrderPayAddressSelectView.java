/*
 * Custom RelativeLayout for the order payment screen that shows either an add-address prompt or
 * the chosen address, plus a link to a contact-information hint. The host calls showAddAddressView
 * or showSelectedAddress to switch between the two states. It registers an AddAddressCallback to
 * hear about add and change clicks. Child fields and click methods are connected by
 * ButterKnife.bind once the layout has been inflated.
 */
package com.caltarel.ui.view.orderPay;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltarel.R;
import com.caltarel.bean.result.address.Address;
import com.caltarel.ui.dialog.account.AccountDialogUtils;
import com.caltarel.ui.view.NewItemAddressView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * @descrioption 订单支付地址选择页面
 */
public class OrderPayAddressSelectView extends RelativeLayout {
    @BindView(R.id.address_line) View addressLine;
    @BindView(R.id.ll_add_address) LinearLayout mLlAddAddress;
    @BindView(R.id.ll_reedit_address) LinearLayout llReeditAddress;
    @BindView(R.id.order_pay_address) NewItemAddressView mOrderPayAddress;
    @BindView(R.id.tv_contact_information) TextView tvContactInformation;

    private AddAddressCallback addAddressCallback;

    /**
     * Created on the first tap of the contact-information link and reused on every later tap.
     */
    private Dialog contactInfoDialog;

    public OrderPayAddressSelectView(Context context) {
        super(context);
        initView();
    }

    public OrderPayAddressSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor preview initView is skipped, so the bound fields stay null there;
        // the one-argument constructor above makes no such check.
        if (!isInEditMode()) {
            initView();
        }
    }

    /**
     * The layout must be inflated into this before ButterKnife.bind runs, because bind looks the
     * ids up among the inflated children and throws on any that are missing.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_order_pay_address_selecte, this);
        ButterKnife.bind(this);
    }


    /**
     * Description:订单支付界面展示添加地址的view
     */
    public void showAddAddressView() {
        addressLine.setVisibility(GONE);
        mLlAddAddress.setVisibility(VISIBLE);
        mOrderPayAddress.setVisibility(GONE);
        llReeditAddress.setVisibility(GONE);
    }

    /**
     * Reverses showAddAddressView. It hides the add prompt and shows the divider, the address item
     * filled with address, and the re-edit row.
     */
    public void showSelectedAddress(Address address) {
        addressLine.setVisibility(VISIBLE);
        mLlAddAddress.setVisibility(GONE);
        mOrderPayAddress.setVisibility(VISIBLE);
        mOrderPayAddress.setUserAddress(address);
        llReeditAddress.setVisibility(VISIBLE);
    }

    /**
     * Description:联系方式提示弹出框
     */
    @OnClick(R.id.tv_contact_information)
    protected void showContactInformation() {
        // The dialog is built only once. Both lambdas just pass the clicked view to the analytics
        // tracker.
        if (contactInfoDialog == null)
            contactInfoDialog = AccountDialogUtils.getInstance()
                    .createAccountDialogWithTitle(getContext(), "温馨提示",
                            "联系信息用于接收服务信息、签证纸质资料、电子签证电子版文件等，请确保信息准确无误。",
                            "好的", "", "#333333", "#333333",
                            v -> trackConfirmClick(v),
                            v -> trackCancelClick(v), true);
        contactInfoDialog.show();
    }

    @SensorsDataInstrumented
    private static void trackConfirmClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private static void trackCancelClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @OnClick(R.id.add_address)
    protected void addAddressClick() {
        // When no callback is registered, the click is ignored.
        if (addAddressCallback != null)
            addAddressCallback.onAddAddressClick();
    }

    /**
     * Both the re-edit row and the address item itself lead to onChangeAddressClick; the clicked
     * view is not passed on.
     */
    @OnClick({R.id.ll_reedit_address, R.id.order_pay_address})
    protected void changeAddressClick(View view) {
        if (addAddressCallback != null)
            addAddressCallback.onChangeAddressClick();
    }

    public void setAddAddressCallback(AddAddressCallback addAddressCallback) {
        this.addAddressCallback = addAddressCallback;
    }

    /**
     * The add event fires from the add_address view; the change event fires from the re-edit row
     * or from the address item.
     */
    public interface AddAddressCallback{
        void onAddAddressClick();

        void onChangeAddressClick();
    }
}

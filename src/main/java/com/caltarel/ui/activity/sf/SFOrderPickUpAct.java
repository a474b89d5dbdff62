/*
 * Screen for arranging a door-to-door pickup for a UserOrder. The static launchers put the order,
 * a mode (1 or 2) and a showTip flag into an intent for SFOrderPickUpAct_. initFromIntent hands
 * the order and mode to a SFOrderPickupPresenter, and initViews fills the supplier block and
 * resets the address, time and express-type rows before showPickupLoading draws the presenter's
 * current OrderPickup. Address, time and type choices come back through activity results and
 * wheel-dialog callbacks and go straight to the presenter, which holds the selection state that
 * this class reads. The order, the PickupQuery and the mode are saved and restored across
 * recreation.
 */
package com.caltarel.ui.activity.sf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.BaseTranActivity;
import com.caltarel.base.config.constants.TimeFormat;
import com.caltarel.bean.event.AddressEvent;
import com.caltarel.bean.result.address.Address;
import com.caltarel.bean.result.address.SupplierAddress;
import com.caltarel.bean.result.express.ExpressType;
import com.caltarel.bean.result.pickup.PickupQuery;
import com.caltarel.bean.result.pickup.PickupTime;
import com.caltarel.bean.result.user.OrderPickup;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.mvp.contract.order.express.ISFOrderPickupContract;
import com.caltarel.mvp.presenter.SFOrderPickupPresenter;
import com.caltarel.ui.activity.address.AddressListActivity;
import com.caltarel.ui.dialog.PdvDialog;
import com.caltarel.ui.dialog.dialgWheel.SfServiceTimeSelectDialog;
import com.caltarel.ui.dialog.dialgWheel.SfServiceTypeSelectDialog;
import com.caltarel.ui.dialog.dialgWheel.WheelSelectDialog;
import com.caltarel.ui.view.ItemAddressView;
import com.caltarel.ui.view.ItemView;
import com.caltarel.ui.view.MarkedWordsView;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.utils.FloatUtils;
import com.caltarel.utils.ResourceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("Registered")
@EActivity(R.layout.act_sf_orderpick)
public class SFOrderPickUpAct extends BaseTranActivity implements ISFOrderPickupContract.View {
    /**
     * Opens the screen in mode 1. A null order throws here, before any activity is started.
     * from311page becomes the showTip extra, which triggers the expired-time toast and delays the
     * first supplier fetch by one second.
     */
    public static void launchPickup(Context cnt, UserOrder data, boolean from311page) {
        if (data == null) {
            throw new RuntimeException("请检查userOrder数据是否合法");
        }
        Intent intent = new Intent(cnt, SFOrderPickUpAct_.class);
        intent.putExtra("mUserOrder", data);
        intent.putExtra("showTip", from311page);
        intent.putExtra("EXTRA_TYPE", 1);
        cnt.startActivity(intent);
    }

    /**
     * Same as launchPickup but with EXTRA_TYPE 2; initFromIntent and getPickupStatus read the
     * extras back.
     */
    public static void launchReturn(Context cnt, UserOrder data, boolean from311page) {
        if (data == null) {
            throw new RuntimeException("请检查userOrder数据是否合法");
        }
        Intent intent = new Intent(cnt, SFOrderPickUpAct_.class);
        intent.putExtra("EXTRA_TYPE", 2);
        intent.putExtra("showTip", from311page);
        intent.putExtra("mUserOrder", data);
        cnt.startActivity(intent);
    }

    /**
     * Runs from SFOrderPickUpAct_.onCreate before super.onCreate and before any view exists, so it
     * may only touch EventBus and the presenter. The isRegistered guard is there because EventBus
     * throws on a second register of the same subscriber; onDestroy undoes the registration.
     */
    @AfterInject
    protected void initFromIntent() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        UserOrder		   userOrder  = (UserOrder) getIntent().getSerializableExtra("mUserOrder");
        // The default 0 applies only when the extra is absent; getPickupStatus defaults to 1 for
        // the same key.
        final int         sheetType  = getIntent().getIntExtra("EXTRA_TYPE", 0);
        // Every later method that uses presenter depends on this assignment, so nothing may call
        // into the presenter before initFromIntent.
        presenter = new SFOrderPickupPresenter(this);
        // Checked after the presenter exists, so a missing order stops the screen with a
        // RuntimeException instead of leaving the presenter without an order.
        if (userOrder == null) {
            throw new RuntimeException("顺丰取件--初始化数据UserOrder");
        }
        presenter.setUserOrder(userOrder);
        presenter.setSubmitMode(sheetType);
    }

    /**
     * Runs at the end of onViewChanged, once every view field is bound and every listener is
     * attached. The row resets have to come before showPickupLoading, which may replace them with
     * presenter data.
     */
    @AfterViews
    protected void initViews() {
        scheduleTipDisplay();

        setupTitleBar();

        setupSupplierInfo();

        resetAddressItem();
        hideTimeViews();
        resetExpressTypeItem();

        showPickupLoading();
    }

    /**
     * With no OrderPickup, the address and type rows go back to their prompts and the fee shows 0.
     * Otherwise the address, the type with its fee, and the time text are filled from it. In both
     * cases the enabled states and the two check boxes are then taken again from presenter state.
     */
    @Override
    public void showPickupLoading() {
        OrderPickup orderPickup = presenter.getOrderPickup();
        if (orderPickup == null) {
            resetAddressItem();
            resetExpressTypeItem();
            showFee(0);
        } else {
            updateAddressView(orderPickup);
            updatePickupType(orderPickup);
            updatePickupTimeText(orderPickup);
        }

        // reset views' enabled state according to fetched data
        updateViewStates(orderPickup);

        // restore check box states
        restoreCheckStates();
    }

    /**
     * setChecked fires the check listeners, which write the same flags back to the presenter and
     * clear the other box. If both flags are true, the second call unchecks confirm. Only
     * noPrepare ends up checked, and timeChosen becomes false.
     */
    private void restoreCheckStates() {
        confirmCheckBox.setChecked(presenter.isTimeChosen());
        noPrepareCheckBox.setChecked(presenter.isTimeDeferred());
    }

    /**
     * Mode 2 from getOnPauseCallbackList2 locks the address and express type. Time and type also
     * need an address on the OrderPickup. Example: mode 1 with an address enables all three rows,
     * mode 2 with an address enables only time, and mode 1 without a pickup enables only the
     * address.
     */
    private void updateViewStates(OrderPickup orderPickup) {
        boolean addressEnable = presenter.getOnPauseCallbackList2() != 2;
        boolean timeEnable = orderPickup != null && orderPickup.getAddress() != null;
        boolean expressTypeEnable = orderPickup != null && orderPickup.getAddress() != null && presenter.getOnPauseCallbackList2() != 2;
        setAddressEnabled(addressEnable);
        setTimeEnabled(timeEnable);
        setExpressTypeEnabled(expressTypeEnable);
    }

    /**
     * The text is shown only when the pickup time is not an empty date and TextUtil.isEmpty is false for
     * both the date and the specific time. Every other case clears it.
     */
    private void updatePickupTimeText(OrderPickup orderPickup) {
        // orderPickup must be non-null; showPickupLoading calls this only in its non-null branch.
        String pickupTime = orderPickup.getPickupTime();
        String pickupDate = orderPickup.getSfServiceDate();
        String pickupSpecificTime = orderPickup.getSfServiceSpecificTime();
        boolean displayTime = !TimeFormat.INSTANCE.isEmptyDate(pickupTime) && !TextUtil.isEmpty(pickupDate) && !TextUtil.isEmpty(pickupSpecificTime);
        if (displayTime) {
            if (TimeFormat.INSTANCE.isEmptyDate(pickupTime)) {
                pickupTimeText.setText("");
            } else {
                // The shown text is read from the presenter's current OrderPickup rather than the
                // argument; showPickupLoading passes that same object.
                pickupTimeText.setText(presenter.getOrderPickup().getShowDateWithTian());
            }
        } else {
            pickupTimeText.setText("");
        }
    }

    /**
     * The fee is shown from getPickupAmount even when no type is set. An empty type restores the
     * prompt and marks the row unselected.
     */
    private void updatePickupType(OrderPickup orderPickup) {
        String type = orderPickup.getPickupType();
        showFee(orderPickup.getPickupAmount());

        if (!TextUtil.isEmpty(type)) {
            expressTypeItem.setTextContent(type);
            expressTypeItem.setItemSelected(true);
        } else {
            resetExpressTypeItem();
            expressTypeItem.setItemSelected(false);
        }
    }

    /**
     * The prompt row and userAddressView replace each other. A known address hides the prompt and
     * shows the full address view; otherwise resetAddressItem swaps them back.
     */
    private void updateAddressView(OrderPickup orderPickup) {
        if (orderPickup.getAddress() != null) {
            addressItem.setVisibility(View.GONE);
            userAddressView.setVisibility(View.VISIBLE);
            showUserAddress(orderPickup.getAddress());
        } else {
            resetAddressItem();
        }
    }

    /**
     * The title-bar arrow goes to the same presenter call as the system back key, then the click
     * is reported to SensorsDataAutoTrackHelper.
     */
    @SensorsDataInstrumented
    private void onLeftButtonClick(View view) {
        presenter.onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void setupTitleBar() {
        titleBar.setOnLeftButtonClickListener(this::onLeftButtonClick);
        noticeView.setBgColor(ResourceUtils.getColor2(R.color.import_tip_bg));
        noticeView.setDivideLineVisible(false);
        noticeView.setMarkedWordsTextColor(ResourceUtils.getColor2(R.color.app_main_color));
    }

    /**
     * super.onBackPressed is not called, so the activity closes only if the presenter makes it.
     */
    @Override
    public void onBackPressed() {
        presenter.onBackPressed();
    }

    @ViewById(R.id.sf_service_titlebar)
    TitleBarView titleBar;
    /**
     * SFOrderPickUpAct_.onActivityResult matches the literal 911, so the two values must change
     * together.
     */
    private static final int REQUEST_ADDRESS_QUERY = 911;
    private SFOrderPickupPresenter presenter;
    /**
     * These dialogs are built on first use and then reused.
     */
    private SfServiceTimeSelectDialog timeDialog;
    private SfServiceTypeSelectDialog typeDialog;
    private PdvDialog incompleteDialog, completeDialog;

    /**
     * The supplier fetch is posted on the title bar. It waits 1000 ms when showTip is set, so it
     * comes after the toast posted at 50 ms; otherwise it has a 0 ms delay. The supplier address
     * is filled at once from the order.
     */
    private void setupSupplierInfo() {
        Intent    intent       = getIntent();
        int delay = intent.getBooleanExtra("showTip", false) ? 1000 : 0;
        titleBar.postDelayed(this::checkPickupTime, delay);
        if (presenter.getUserOrder() == null) return;

        showPickupAddress(presenter.getUserOrder().getSupplierAddress());
    }

    private void checkPickupTime() {
        presenter.fetchSupplierUpdate();
    }

    @Override
    public void showPickupAddress(SupplierAddress address) {
        // A null address leaves the supplier block as the layout draws it.
        if (address == null) return;
        addresseeText.setText(address.getAddressee());
        mobileText.setText(address.getMobilePhone());
        addressText.setText(address.getAddressForDisplay());
    }

    @ViewById(2131296639)
    AppCompatTextView addresseeText;

    @ViewById(2131296640)
    AppCompatTextView mobileText;

    @ViewById(2131296638)
    AppCompatTextView addressText;

    @ViewById(2131297869)
    ItemView addressItem;

    @ViewById(2131297870)
    ItemAddressView userAddressView;

    @ViewById(2131297876)
    ItemView expressTypeItem;

    /**
     * Restores the prompt icon, text and colour selector only; callers set the selected state
     * themselves.
     */
    private void resetExpressTypeItem() {
        expressTypeItem.setIcon(R.drawable.selector_red_icon_sf_type);
        expressTypeItem.setTextContent(R.string.sf_express_type);
        expressTypeItem.setLineVisible(false);
        expressTypeItem.setTextContentColor(R.color.selector_app_main_third_unenble);
    }

    @ViewById(R.id.sf_service_fee_show_text)
    AppCompatTextView feeText;

    @ViewById(R.id.confirm_sf_servicec_btn)
    AppCompatButton submitButton;

    @ViewById(2131298355)
    MarkedWordsView noticeView;

    @ViewById(R.id.orderpick_time_no_prepare_rb)
    CheckBox noPrepareCheckBox;

    @ViewById(R.id.orderpick_time_confirm_rb)
    CheckBox confirmCheckBox;

    @ViewById(R.id.orderpick_time_show_tv)
    TextView pickupTimeText;

    @ViewById(R.id.orderpick_time_rg)
    View timeRadioGroup;

    /**
     * Confirm and noPrepare act as a radio pair: checking one unchecks the other, whose own
     * listener then updates the presenter. The time text is visible and enabled only while a time
     * is chosen.
     */
    @CheckedChange(R.id.orderpick_time_confirm_rb)
    public void onConfirmCheckChanged(boolean beChecked) {
        presenter.setTimeChosen(beChecked);
        pickupTimeText.setEnabled(presenter.isTimeChosen());
        if (presenter.isTimeChosen()) {
            pickupTimeText.setVisibility(View.VISIBLE);
        } else {
            pickupTimeText.setVisibility(View.GONE);
        }

        if (beChecked) {
            noPrepareCheckBox.setChecked(false);
        }
    }

    /**
     * This only changes the enabled state; hiding the time text happens in onConfirmCheckChanged
     * when confirm gets unchecked. Example: checking noPrepare while confirm is on calls
     * onConfirmCheckChanged(false), which hides the text.
     */
    @CheckedChange(R.id.orderpick_time_no_prepare_rb)
    public void onNoPrepareCheckChanged(boolean beChecked) {
        presenter.setTimeDeferred(beChecked);
        pickupTimeText.setEnabled(!beChecked);

        if (beChecked) {
            confirmCheckBox.setChecked(false);
        }
    }

    /**
     * Starting state: the time text is hidden and the radio pair is disabled until
     * updateViewStates finds an address.
     */
    private void hideTimeViews() {
        pickupTimeText.setEnabled(false);
        pickupTimeText.setVisibility(View.GONE);
        setTimeEnabled(false);
    }

    /**
     * Shows the prompt row and hides userAddressView, but still sets up the hidden view so it is
     * ready when updateAddressView shows it.
     */
    private void resetAddressItem() {
        addressItem.setLineVisible(false);
        addressItem.setTextContent(R.string.orderpick_address);
        addressItem.setTextContentColor(R.color.app_main_color);
        addressItem.setVisibility(View.VISIBLE);
        userAddressView.setVisibility(View.GONE);

        userAddressView.setEmailEnabled(false);
        userAddressView.setAddressViewEnable(true);
        userAddressView.setAddressTextColorList(R.color.selector_main_black_thrid_unenable);
        userAddressView.adjustLayout();
        userAddressView.setShowLine(false);
        userAddressView.setShowEntry(true);
    }

    private void showUserAddress(Address address) {
        userAddressView.setEmailEnabled(false);
        userAddressView.setUserAddress(address);
    }

    /**
     * Both the prompt row and the full address view open the address list. They pass the current
     * pickup address, or null when there is no OrderPickup, and the choice returns in
     * onAddressResult.
     */
    @Click({2131297869, 2131297870})
    protected void onAddressClick() {
        AddressListActivity.startForResult(this, presenter.getOrderPickup() != null ?
                presenter.getOrderPickup().getAddress() : null, REQUEST_ADDRESS_QUERY);
    }

    private void setAddressEnabled(boolean enabled) {
        addressItem.setItemEnable(enabled);
        userAddressView.setAddressViewEnable(enabled);
        userAddressView.setShowEntry(enabled);
    }

    private void setTimeEnabled(boolean enabled) {
        timeRadioGroup.setEnabled(enabled);
        noPrepareCheckBox.setEnabled(enabled);
        confirmCheckBox.setEnabled(enabled);
    }

    private void setExpressTypeEnabled(boolean enabled) {
        expressTypeItem.setItemEnable(enabled);
    }

    /**
     * The amount is divided by 100 before FloatUtils.format, so 1250 gives 12.5. The colour span
     * starts at index 3, so the first three characters of sf_fee_show keep the default colour. The
     * formatted text must be at least three characters long, or setSpan throws.
     */
    private void showFee(int fee) {
        String txt           = ResourceUtils.getFormattedString(R.string.sf_fee_show, FloatUtils.format((float) fee / 100));
        SpannableStringBuilder sb = new SpannableStringBuilder();
        int                    l  = txt.length();
        int                    c  = ResourceUtils.getColor2(R.color.text_pink_main);
        sb.append(txt);
        sb.setSpan(new ForegroundColorSpan(c), 3, l, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        feeText.setText(sb);
    }

    @OnActivityResult(REQUEST_ADDRESS_QUERY)
    protected void onAddressResult(int resultCode, Intent data) {
        // A cancelled pick or a missing ADDRESS_SELECTED extra leaves the current state unchanged.
        if (resultCode != RESULT_OK) return;
        Address address = (Address) data.getSerializableExtra("ADDRESS_SELECTED");
        if (address == null) return;
        presenter.queryPickupByAddress(cnt, address);
    }

    /**
     * Clicking the time text without a PickupQuery only asks the presenter to refresh it (flag
     * true), and no wheel is shown on that click. Once a query exists, the time wheel is built
     * once and opened.
     */
    @Click(R.id.orderpick_time_show_tv)
    @Override
    public void showPickupError() {
        if (presenter.getPickupQuery() == null) {
            presenter.refreshPickupQuery(cnt, true);
            return;
        }

        if (timeDialog == null) {
            timeDialog = new SfServiceTimeSelectDialog(cnt);
            timeDialog.setWheelDialogTitle("选择取件时间");
            timeDialog.setSfServiceDateCallback(this::onTimeSelected);
        }

        // The list is compared by reference, so the wheel is reloaded only when the presenter
        // hands out a different list object.
        if (presenter.getAvailablePickupTimes() != null && timeDialog.getWheelData() != presenter.getAvailablePickupTimes()) {
            timeDialog.setWheelData(presenter.getAvailablePickupTimes());
        }
        timeDialog.show();
    }

    private void onTimeSelected(SfServiceTimeSelectDialog dialog, PickupTime time) {
        presenter.selectPickupTime(cnt, time);
    }

    /**
     * Same flow as the time wheel, for express types, with refresh flag false.
     */
    @Click(R.id.layout_orderPick_expresstype)
    @Override
    public void refreshPickup() {
        if (presenter.getPickupQuery() == null) {
            presenter.refreshPickupQuery(cnt, false);
            return;
        }
        if (typeDialog == null) {
            typeDialog = new SfServiceTypeSelectDialog(cnt);
            typeDialog.setWheelDialogTitle("选择快递类型");
            typeDialog.setSfServiceTypeSelectCallback(this::onExpressTypeSelected);
        }
        if (presenter.getAvailableExpressTypes() != null && presenter.getAvailableExpressTypes() != typeDialog.getTypeData()) {
            typeDialog.setTypeDatas(presenter.getAvailableExpressTypes());
        }
        typeDialog.show();
    }

    private void onExpressTypeSelected(WheelSelectDialog dialog, String s, ExpressType expressType) {
        presenter.selectExpressType(cnt, expressType);
    }

    /**
     * Also reached from the confirm button of the completeDialog built in showPickupTime.
     */
    @Click(R.id.confirm_sf_servicec_btn)
    protected void onConfirmClick() {
        presenter.validateAndSubmit(cnt);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeAddressEvent(AddressEvent event) {
        // Only type 3 is acted on; its obj is cast to Address, so any other object there throws.
        if (event.type == 3) {
            presenter.clearAddressIfMatched((Address) event.obj);
        }
    }

    /**
     * Builds once and shows the no_complete_info_tip dialog. continue_input only dismisses it, and
     * back finishes the activity.
     */
    @Override
    public void hidePickupLoading() {
        if (incompleteDialog == null) {
            incompleteDialog = new PdvDialog.PdvDialogBuilder(cnt)
                    .title(R.string.door2door_pickup)
                    .content(R.string.no_complete_info_tip)
                    .confirmClickListener(R.string.continue_input, dialog -> {
                        dialog.dismiss();
                    })
                    .cancelClickListener(R.string.back, (dialog) -> {
                        finish();
                    })
                    .create();
        }
        incompleteDialog.show();
    }

    /**
     * Builds once and shows the complete_info_tip dialog. OK submits through onConfirmClick, and
     * no finishes without submitting.
     */
    @Override
    public void showPickupTime() {
        if (this.completeDialog == null) {
            completeDialog = new PdvDialog.PdvDialogBuilder(cnt)
                    .title(R.string.door2door_pickup)
                    .content(R.string.complete_info_tip)
                    .confirmClickListener(R.string.ok_text, (dialog) -> {
                        onConfirmClick();
                    })
                    .cancelClickListener(R.string.no_text, (pdvDialog) -> {
                        finish();
                    })
                    .create();
        }
        completeDialog.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("save_user_order", presenter.getUserOrder());
        outState.putSerializable("save_pickup_query", presenter.getPickupQuery());
        outState.putInt("save_type", presenter.getOnPauseCallbackList2());
    }

    /**
     * Runs after onCreate, so these saved values replace the ones initFromIntent set from the
     * intent. Null entries are skipped, and a missing mode keeps the current one.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        {
            UserOrder data = (UserOrder) savedInstanceState.getSerializable("save_user_order");
            if (data != null) {
                presenter.setUserOrder(data);
            }
        }
        {
            PickupQuery data = (PickupQuery) savedInstanceState.getSerializable("save_pickup_query");
            if (data != null) {
                presenter.setPickupQuery(data);
            }
        }
        int type = savedInstanceState.getInt("save_type", presenter.getOnPauseCallbackList2());
        presenter.setSubmitMode(type);
    }

    @Override
    protected View titleBarTran() {
        return titleBar;
    }

    public void scheduleTipDisplay() {
        Intent intent = getIntent();
        // The 50 ms post runs before the supplier fetch, which setupSupplierInfo delays by 1000 ms
        // in the same case.
        if (intent.getBooleanExtra("showTip", false)) {
            titleBar.postDelayed(this::showExpiredToast, 50);
        }
    }

    private void showExpiredToast() {
        showErrorToast("顺丰上门取件时间已过期，请修改");
    }

    /**
     * Defaults to 1, while initFromIntent reads the same extra with a default of 0.
     */
    @Override
    public int getPickupStatus() {
        Intent intent = getIntent();
        return intent.getIntExtra("EXTRA_TYPE", 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Unregistered first, so no AddressEvent reaches the activity once the presenter is
        // destroyed.
        presenter.onDestroy();
    }
}

/*
 * Shows the courier and document-return details of a user order, with buttons chosen from the
 * order's pickup state. The order arrives as a sticky EventBus UserOrder, or from saved instance
 * state after the activity is recreated. refreshViews then sets the tip banner, the detail holder
 * and the buttons from that order. The primary button leads to placing, confirming or querying a
 * courier pickup. The secondary button opens a dialog for entering mailing details, and a
 * successful submit redraws the screen. Email requests go through the presenter, while QR scan
 * results and pickup-placed events arrive over the bus.
 */
package com.caltarel.ui.activity.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.caltarel.R;
import com.caltarel.base.BaseTranActivity;
import com.caltarel.base.config.constants.TimeFormat;
import com.caltarel.bean.param.OrderExpressAddParam;
import com.caltarel.bean.result.user.OrderExpressAdd;
import com.caltarel.bean.result.user.OrderPickup;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.callback.listener.FinishActClickListener;
import com.caltarel.mvp.contract.order.express.IOrderExpressDetailContract;
import com.caltarel.mvp.presenter.ExpressDataListDetailPresenter;
import com.caltarel.mvp.presenter.PlaceAnSfOrderEvent;
import com.caltarel.ui.activity.ExpressQueryActivity;
import com.caltarel.ui.activity.QrCodeResultEvent;
import com.caltarel.ui.activity.sf.PlaceAnSfOrderActivity;
import com.caltarel.ui.dialog.SendDataToEmailDialog;
import com.caltarel.ui.holder.DialogExpressInfoHolder;
import com.caltarel.ui.holder.ExpressDataListDetailHolder;
import com.caltarel.ui.view.MarkedWordsView;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.utils.ResourceUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("Registered")
@EActivity(R.layout.act_express_data_list_detail)
public class ExpressDataListDetailActivity extends BaseTranActivity implements IOrderExpressDetailContract.View {
    private static final String TAG = "ExpressDataListDetailActivity";
    /**
     * Bundle key under which the order is saved when the activity is recreated.
     */
    private static final String sOUT_STATE_USER_ORDER = "sOUT_STATE_USER_ORDER";

    @ViewById(R.id.express_data_list_title)
    TitleBarView titleBar;
    @ViewById(R.id.express_detail_container)
    LinearLayout detailContainer;
    @ViewById(R.id.submit_area)
    LinearLayout submitArea;
    @ViewById(R.id.button2)
    Button primaryButton;
    @ViewById(R.id.button1)
    Button secondaryButton;
    @ViewById(R.id.express_data_list_mwv)
    MarkedWordsView tipView;

    private UserOrder userOrder;
    private Dialog dialog;
    private ExpressDataListDetailHolder detailHolder;
    private IOrderExpressDetailContract.Presenter presenter;
    private DialogExpressInfoHolder dialogHolder;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ExpressDataListDetailActivity_.class));
    }

    /**
     * Registers before the views exist, so a sticky UserOrder that was already posted is delivered
     * during register and sets userOrder before refreshViews reads it.
     */
    @AfterInject
    public void initPresenter() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        presenter = new ExpressDataListDetailPresenter(this);
    }

    /**
     * No thread mode is given, so delivery happens on the posting thread, or inside register for
     * an event posted earlier. This only stores the order and does not redraw anything.
     */
    @Subscribe(sticky = true)
    public void subscribeStickyUserOrder(UserOrder userOrder) {
        this.userOrder = userOrder;
    }

    @AfterViews
    public void initTitleBar() {
        titleBar.setOnLeftButtonClickListener(new FinishActClickListener(this));
    }

    /**
     * Also runs after express info is submitted. Every step reads userOrder, so it must not be
     * null by this point.
     */
    @AfterViews
    public void refreshViews() {
        updateTipView();
        setupDetailHolder();
        updateButtons();
    }

    private void updateTipView() {
        tipView.setBgColor(ResourceUtils.getColor2(R.color.import_tip_bg));
        tipView.setMarkedWordsTextColor(ResourceUtils.getColor2(R.color.app_main_color));
        // The tip shows only when all four hold: status 4, no supplier express entries (null
        // counts as empty), no waiting pickup, and a supplier address. For example, status 4 with
        // one express entry hides the tip.
        boolean isOrderStatusRight = userOrder.getOrderStatus() == 4;
        boolean isExpressListEmpty = userOrder.getSupplierExpressList() == null || userOrder.getSupplierExpressList().isEmpty();
        boolean isOrderPickupNull = userOrder.getFirstOrderPickupInWaitPickUpOrWaitSelectedPickupTime() == null;
        boolean isSendToSupplierAddress = userOrder.getSupplierAddress() != null;
        if (isOrderStatusRight && isExpressListEmpty && isOrderPickupNull && isSendToSupplierAddress) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    private void setupDetailHolder() {
        // The holder is created and added to the container once. Later calls only refresh it, so
        // repeated refreshViews calls do not stack views or listeners.
        if (detailHolder == null) {
            detailHolder = new ExpressDataListDetailHolder(this);
            detailHolder.setExpressAddrInfoVisible(true);
            detailContainer.addView(detailHolder.mHolderView);
            detailHolder.setSendEmailClickListener((dialog1, email) -> sendEmail(dialog1, email));
        }
        // These settings are applied on every refresh, using the current order.
        detailHolder.showSendEmailButton();
        detailHolder.setDataAndRefreshHolderView(userOrder);
        detailHolder.setUseReturnAddress(true);
        detailHolder.setExpressCompanyVisible(false);
    }

    /**
     * Only the email and the order id go to the presenter. The holder's email dialog is closed
     * later, in refreshExpressDetail.
     */
    private void sendEmail(SendDataToEmailDialog dialog, String email) {
        presenter.queryExpress(this, email, userOrder.getUserOrderId());
    }

    /**
     * There are three cases. An active, uncancelled pickup shows only the primary button. Status 4
     * with a supplier address shows both buttons. Anything else hides the whole submit area.
     */
    private void updateButtons() {
        if (userOrder.isOrderPickupAndNoCancel()) {
            OrderPickup pickup = userOrder.getFirstOrderPickupInWaitPickUpOrWaitSelectedPickupTime();
            // Both branches show only the primary button and differ only in its label. The query
            // label needs a waiting pickup that has a time set and a status other than 3.
            if (pickup != null && !TimeFormat.INSTANCE.isEmptyDate(pickup.getPickupTime()) && pickup.getPickupStatus() != 3) {
                submitArea.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.GONE);
                primaryButton.setVisibility(View.VISIBLE);
                primaryButton.setText(R.string.look_sf_pickup_dynamic_info);
            } else {
                submitArea.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.GONE);
                primaryButton.setVisibility(View.VISIBLE);
                primaryButton.setText("选择取件时间");
            }
        } else if (userOrder.getOrderStatus() == 4 && userOrder.getSupplierAddress() != null) {
            submitArea.setVisibility(View.VISIBLE);
            secondaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setText("自行邮寄");
            primaryButton.setVisibility(View.VISIBLE);
            primaryButton.setText("顺丰上门取资料");
        } else {
            submitArea.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshExpressDetail() {
        detailHolder.dismissEmailDialog();
    }

    /**
     * An active pickup with no time or with pickup status 3 opens time selection, and any other
     * opens the query screen. A null pickup makes the click do nothing. Orders without a pickup
     * go straight to placing an order.
     */
    @Click(R.id.button2)
    public void onPrimaryButtonClick() {
        // These checks match updateButtons, so the action taken fits the label the button is
        // showing.
        if (userOrder.isOrderPickupAndNoCancel()) {
            if (userOrder.getFirstOrderPickupInWaitPickUpOrWaitSelectedPickupTime() != null) {
                if (TimeFormat.INSTANCE.isEmptyDate(userOrder.getFirstOrderPickupInWaitPickUpOrWaitSelectedPickupTime().getPickupTime())
                        || userOrder.getFirstOrderPickupInWaitPickUpOrWaitSelectedPickupTime().getPickupStatus() == 3) {
                    PlaceAnSfOrderActivity.startConfirm(cnt, userOrder);
                } else {
                    ExpressQueryActivity.Companion.startWithOrderPickup(cnt, userOrder.getFirstOrderPickupInWaitPickUpOrWaitSelectedPickupTime());
                }
            }
        } else {
            PlaceAnSfOrderActivity.start(cnt, userOrder);
        }
    }

    @Click(R.id.button1)
    public void onSecondaryButtonClick() {
        showExpressInfoDialog();
    }

    /**
     * The dialog and its holder are created on the first click and then reused. Later clicks show
     * the same holder without reloading it from userOrder.
     */
    private void showExpressInfoDialog() {
        if (dialog == null) {
            dialogHolder = new DialogExpressInfoHolder(this);
            dialogHolder.setSubmitCallback((orderExpressAdd, param) -> onExpressInfoSubmitted(orderExpressAdd, param));
            dialogHolder.setDataAndRefreshHolderView(userOrder);

            dialog = new Dialog(this);
            // Touching outside does not close the dialog. It is dismissed in
            // onExpressInfoSubmitted.
            dialog.setCanceledOnTouchOutside(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(dialogHolder.mHolderView, layoutParams);
        }
        dialog.show();
    }

    /**
     * Dismisses the dialog, shows a success toast and redraws every section from the current
     * userOrder.
     */
    private void onExpressInfoSubmitted(OrderExpressAdd orderExpressAdd, OrderExpressAddParam param) {
        dialog.dismiss();
        showSuccessToast(R.string.express_info_submit_success);
        refreshViews();
    }

    @Override
    protected View titleBarTran() {
        return titleBar;
    }

    /**
     * Only result type 1 is handled. The scanned string fills the express number, but only once
     * the dialog holder exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeQrCodeResultEvent(QrCodeResultEvent event) {
        if (event.getResultType() == 1) {
            if (dialogHolder != null) {
                dialogHolder.setExpressNum(event.getResultStr());
            }
        }
    }

    /**
     * Closes this screen when the event's code equals this order's id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribePlaceAnSfOrderEvent(PlaceAnSfOrderEvent e) {
        if (userOrder.getUserOrderId() == e.getCode()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Dismisses the dialog so its window does not stay attached after the activity is gone.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the order so onCreate can restore it on recreation.
        if (outState != null) {
            outState.putSerializable(sOUT_STATE_USER_ORDER, userOrder);
        }
    }

    /**
     * Runs inside the subclass's onCreate, after initPresenter and before the layout is set. A
     * restored order therefore replaces the sticky one before refreshViews runs. A null bundle or
     * a missing entry keeps the current order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            UserOrder u = (UserOrder) savedInstanceState.getSerializable(sOUT_STATE_USER_ORDER);
            if (u != null) {
                userOrder = u;
            }
        }
    }
}

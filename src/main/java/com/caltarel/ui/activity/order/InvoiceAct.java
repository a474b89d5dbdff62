/*
 * Lets the user choose how the invoice for an existing order is issued, then either starts a
 * payment for the invoice fee or submits the invoice request. The order arrives as a serializable
 * intent extra and lives in InvoicePresenter, which is built before the views are bound and is
 * read and written throughout. The invoice-type listener switches the submit label, the fee row
 * and the order's invoice form. The submit click validates, then branches on that same type.
 * Payment results arrive either as EventBus PayEvents or as a message on handler, and both success
 * paths end in presenter.waitAndFinishPay.
 */
package com.caltarel.ui.activity.order;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.PayResult;
import com.blankj.utilcode.util.TextUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.caltarel.R;
import com.caltarel.base.BaseTranActivity;
import com.caltarel.bean.event.InvoiceElectEvent;
import com.caltarel.bean.event.PayEvent;
import com.caltarel.bean.result.user.OrderInvoice;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.callback.listener.FinishActClickListener;
import com.caltarel.mvp.contract.order.invoice.IInvoiceContract;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.mvp.presenter.InvoicePresenter;
import com.caltarel.ui.view.MarkedWordsView;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.ui.view.orderPay.IssueInvoiceContentView;
import com.caltarel.ui.view.orderPay.PayDetailDialog;
import com.caltarel.utils.FloatUtils;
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
@EActivity(R.layout.act_invoice)
public class InvoiceAct extends BaseTranActivity implements IInvoiceContract.View {
    @ViewById(R.id.invoice_title)
    TitleBarView titleBar;
    @ViewById(R.id.invoice_marked_words_view)
    MarkedWordsView markedWordsView;
    @ViewById(R.id.invoice_view)
    IssueInvoiceContentView invoiceContentView;

    @ViewById(R.id.payDetailDialog)
    PayDetailDialog payDetailDialog;

    @ViewById(R.id.totalPriceText)
    TextView totalPriceText;

    @ViewById(R.id.needInvoiceCheckBox)
    CheckBox needInvoiceCheckBox;

    @ViewById(R.id.invoiceContainer)
    LinearLayout invoiceContainer;

    @ViewById(R.id.submitButton)
    AppCompatButton submitButton;

    private InvoicePresenter presenter;

    private void onPaySuccess() {
        presenter.waitAndFinishPay();
    }

    /**
     * Runs on the main thread and ignores events for other pay functions; code 98 takes the
     * success path, while 97 only clears the loading indicator and leaves the page open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeWxPayEvent(PayEvent payEvent) {
        if (payEvent.mT == PayEvent.PayFunc.sPayForInvoice) {
            if (payEvent.event == 98) {
                onPaySuccess();
            } else if (payEvent.event == 97) {
                hideLoading();
            }
        }
    }

    @AfterInject
    protected void initPresenter() {
        // The isRegistered check keeps a repeated call from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        presenter = new InvoicePresenter(this);
        presenter.setUserOrder((UserOrder) getIntent().getSerializableExtra("UserOrder"));
    }

    @AfterViews
    protected void initTitleBar() {
        titleBar.setOnLeftButtonClickListener(new FinishActClickListener(this));
    }

    @AfterViews
    protected void initInvoiceViews() {
        if (!TextUtil.isEmpty(presenter.getUserOrder().getInvoiceDesc())) {
            markedWordsView.setMarkedWordsText(presenter.getUserOrder().getInvoiceDesc());
        }
        // The starting state matches invoice out type 0: the fee row is hidden but still takes
        // space, and the check box is removed.
        invoiceContainer.setVisibility(View.INVISIBLE);
        needInvoiceCheckBox.setVisibility(View.GONE);
        submitButton.setText("确认提交");
        invoiceContentView.setInvoiceEmail(presenter.getUserOrder().getReturnAddress().getEmail());
        // The configured invoice price is divided by 100 before formatting, so a stored 1500
        // reaches FloatUtils.format as 15.0 and fills the price_show string.
        totalPriceText.setText(
                ResourceUtils.getFormattedString(
                        R.string.price_show,
                        new Object[]{FloatUtils.format(DataManager.INSTANCE.getPriceConfigManager().getInvoicePrice() / 100f)})
        );
        invoiceContentView.setInvoiceTipDesc(presenter.getUserOrder().getInvoiceDesc());
        invoiceContentView.setUserOrder(presenter.getUserOrder());
        invoiceContentView.setIsShowNeedInvoiceCheckBox(false);
        invoiceContentView.setIsShowInvoiceContainer(true);
        // Type 0 hides the fee row and sets invoice form 1; any other type sets form 0 and shows
        // the fee row and check box. The form is written on the order's current OrderInvoice,
        // which onSubmitClick later replaces with the one read from the view.
        invoiceContentView.setOnInvoiceOutTypeListener(invoiceOutType -> {
            OrderInvoice orderInvoice = presenter.getUserOrder().getOrderInvoice();
            if (invoiceOutType == 0) {
                invoiceContainer.setVisibility(View.INVISIBLE);
                needInvoiceCheckBox.setVisibility(View.GONE);
                submitButton.setText("确认提交");
                orderInvoice.setInvoiceForm(1);
            } else {
                orderInvoice.setInvoiceForm(0);
                invoiceContainer.setVisibility(View.VISIBLE);
                needInvoiceCheckBox.setVisibility(View.VISIBLE);
                submitButton.setText("提交订单");
            }
        });
        // Keeps the check box in step with the dialog, so a show or hide the dialog starts itself
        // also updates the box.
        payDetailDialog.setAnimationCallback(new PayDetailDialog.AnimationCallback() {
            @Override
            public void onShow() {
                needInvoiceCheckBox.setChecked(true);
            }

            @Override
            public void onHide() {
                needInvoiceCheckBox.setChecked(false);
            }
        });
    }

    @Click(R.id.invoiceContainer)
    protected void onInvoiceContainerClick() {
        // Ignores clicks while the fee row is invisible, which is the state for out type 0.
        if (invoiceContainer.getVisibility() == View.INVISIBLE) return;
        // The box is toggled first, so the branch below sees the new state: a box that becomes
        // checked opens the fee breakdown from presenter.getFeeItems().
        needInvoiceCheckBox.setChecked(!needInvoiceCheckBox.isChecked());
        if (needInvoiceCheckBox.isChecked()) {
            payDetailDialog.setFeeInfo(
                    ResourceUtils.getString2(R.string.pay_detail_title_text),
                    presenter.getFeeItems()
            );
            payDetailDialog.show();
        } else {
            payDetailDialog.hide();
        }
    }

    @Click(R.id.submitButton)
    protected void onSubmitClick() {
        // The email is checked first; only after that is the view's OrderInvoice copied onto the
        // order, so the presenter validates what the user entered.
        if (!invoiceContentView.isEmailValid()) {
            showErrorToast("请补全发票信息");
            return;
        }
        OrderInvoice orderInvoice = invoiceContentView.getOrderInvoice();
        presenter.getUserOrder().setOrderInvoice(orderInvoice);
        if (!presenter.validateInvoice(presenter.getUserOrder().getOrderInvoice())) {
            showErrorToast("请补全发票信息");
            return;
        }

        // Type 0 starts the fee payment; any other type submits the invoice order directly, with 0
        // as the second argument.
        if (invoiceContentView.getInvoiceOutType() == 0) {
            presenter.startPay(this);
        } else {
            presenter.submitInvoiceOrder(this, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops PayEvents from reaching a destroyed page.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        presenter.onDestroy();
    }

    @Override
    protected View titleBarTran() {
        return titleBar;
    }

    /**
     * Created while the activity is constructed, so messages are handled on that thread. Only what
     * 445 is acted on, and the loading indicator is hidden before msg.obj is parsed, whatever the
     * status.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 445) {   // 支付宝支付完成
                hideLoading();
                PayResult payResult = new PayResult((String) msg.obj);

                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(InvoiceAct.this, "支付成功", Toast.LENGTH_SHORT).show();
                    onPaySuccess();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // 判断resultStatus 为“8000”则代表支付结果确认中
                    Toast.makeText(InvoiceAct.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    // 其他值就可以判断为支付失败
                    ToastUtils.showShort("支付失败");
                }
            }
        }
    };

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * Returns the same what value that handler checks for a payment result.
     */
    @Override
    public int getInvoiceStatus() {
        return 445;
    }

    @Override
    public void setRefreshInterval(long interval) {
        // Finishes the page after the given delay in milliseconds, posted on the title bar's
        // queue; 2000 closes it two seconds later.
        titleBar.postDelayed(this::finish, interval);
    }

    @Override
    public void refreshInvoice() {
        // Posts InvoiceElectEvent before finishing, so any subscriber hears of the change before
        // this page closes.
        EventBus.getDefault().post(new InvoiceElectEvent());
        finish();
    }


}

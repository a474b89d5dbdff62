/*
 * Charges for an invoice on a user order: it shows a pay dialog, sends the invoice request, and
 * starts WeChat or Alipay payment with the returned data. The order must be set through
 * setUserOrder first, because submitInvoiceOrder and onPaymentFinished read it without a null
 * check. After payment, waitAndFinishPay waits one second, updates the order's invoice flag and
 * paid amount, and posts a UserOrderEvent on EventBus.
 */
package com.caltarel.mvp.presenter;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.bean.event.PayEvent;
import com.caltarel.bean.event.UserOrderEvent;
import com.caltarel.bean.result.user.OrderInvoice;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.pay.OrderInvoiceRequest;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.user.OrderInvoiceRequestProtocol;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.PayModel;
import com.caltarel.mvp.contract.order.invoice.IInvoiceContract;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.ui.view.orderPay.PayDetailDialog;
import com.caltarel.utils.FloatUtils;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.ThreadUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class InvoicePresenter extends BasePresenter<IInvoiceContract.View> {

    private UserOrder userOrder;

    public InvoicePresenter(IInvoiceContract.View rootView) {
        super(rootView);
    }

    public void setUserOrder(UserOrder userOrder) {
        this.userOrder = userOrder;
    }

    public UserOrder getUserOrder() {
        return userOrder;
    }

    public void startPay(@NonNull final BaseActivity activity) {
        // The pay dialog shows the configured invoice price. WeChat maps to type 0 and Alipay to
        // type 1 in submitInvoiceOrder.
        PayModel.showPayDialog(activity, DataManager.INSTANCE.getPriceConfigManager().getInvoicePrice(), new PayModel.PayClickListener() {
            @Override
            public void onWechatPay() {
                submitInvoiceOrder(activity, 0);
            }

            @Override
            public void onAlipayPay() {
                submitInvoiceOrder(activity, 1);
            }
        });
    }

    public ArrayList<PayDetailDialog.KeyValue> getFeeItems(){
        ArrayList<PayDetailDialog.KeyValue> moneyItems = new ArrayList<>();
        // Holds a single fee line: the invoice price divided by 100 and formatted through
        // R.string.price_show, so a stored 1000 passes 10.0 to the format.
        moneyItems.add(new PayDetailDialog.KeyValue("发票快递费用",
            com.caltarel.utils.ResourceUtils.getFormattedString(
                R.string.price_show,
                new Object[]{FloatUtils.format(DataManager.INSTANCE.getPriceConfigManager().getInvoicePrice() / 100F)})
        ));
        return moneyItems;
    }

    public void submitInvoiceOrder(BaseActivity activity, int type){
        final IInvoiceContract.View rootView = getRootView();
        rootView.showLoadingToast(R.string.loadingCN);

        OrderInvoice orderInvoice = userOrder.getOrderInvoice();
        addDisposable2(new OrderInvoiceRequestProtocol(orderInvoice, userOrder.getUserOrderId()).executeWithLifecycle().subscribeWith(new CommonSubscriber(activity, false) {
            @Override
            public void success(Object result) {
                handleInvoiceRequest((OrderInvoiceRequest) result);
            }

            public void handleInvoiceRequest(@NonNull OrderInvoiceRequest invoiceRequest){
                rootView.hideLoading();
                // Invoice form 1 needs no payment: the view refreshes and neither pay path runs.
                if(orderInvoice.getInvoiceForm() == 1){
                    rootView.refreshInvoice();
                    return;
                }
                if(type == 0) {
                    PayModel.payWithWechat(activity, invoiceRequest, PayEvent.PayFunc.sPayForInvoice);
                }else if(type == 1){
                    // The handler is read from the view on the current thread. The Alipay call
                    // then runs on the default pool and receives that handler.
                    final Handler handler = rootView.getHandler();
                    ThreadUtils.postToDefaultPool(() -> startAlipay(activity, invoiceRequest, rootView, handler));
                }
            }

            private void startAlipay(BaseActivity cActivity, OrderInvoiceRequest cInvoiceRequest, IInvoiceContract.View cRootView, Handler cHandler) {
                PayModel.payWithAlipay(cActivity, cInvoiceRequest.getAlipay(), cRootView.getInvoiceStatus(), cHandler);
            }

            @Override
            public void failure(@NotNull ApiErrorModel errorModel) {
                rootView.hideLoading();
                // Errors are shown through the activity rather than the view.
                activity.showErrorToast(errorModel.getMessage());
            }
        }));
    }

    public void waitAndFinishPay(){
        final InvoicePresenter self =this;
        getRootView().showLoadingToast(R.string.loadingCN);
        // Observable.timer emits on RxJava's computation scheduler, so the finish step is posted
        // to the main looper before it touches the view.
        addDisposable2(Observable.timer(1, TimeUnit.SECONDS).subscribe(l -> new Handler(Looper.getMainLooper()).post(() -> self.onPaymentFinished(l))));
    }

    private void onPaymentFinished(Long time){
        getRootView().hideLoading();
        // requestInvoice is set to 0 and the invoice price is added to the paid amount, so 10000
        // plus a price of 1000 gives 11000. The event then carries page index 100005.
        userOrder.setRequestInvoice(0);
        userOrder.setPayAmount(userOrder.getPayAmount() + DataManager.INSTANCE.getPriceConfigManager().getInvoicePrice());
        UserOrderEvent event = new UserOrderEvent();
        event.setPageIndex(100005);
        event.setUserOrder(userOrder);
        EventBus.getDefault().post(event);
        getRootView().setRefreshInterval(500L);
    }

    public boolean validateInvoice(@NonNull OrderInvoice cInvoice) {
        if (TextUtil.isEmpty(cInvoice.getInvoiceHeader())) {
            getRootView().showErrorToast("请补全发票信息");
            return false;
        } else {
            // The header is always required, and types 2 and 3 also need the taxer id number. Any
            // other type passes with just a header.
            if((cInvoice.getInvoiceType() == 2 || cInvoice.getInvoiceType() == 3) && TextUtil.isEmpty(cInvoice.getTaxerIdNum())) {
                getRootView().showErrorToast("请补全发票信息");
                return false;
            } else {
                return true;
            }
        }
    }
}

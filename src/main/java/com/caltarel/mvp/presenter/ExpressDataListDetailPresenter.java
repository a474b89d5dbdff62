/*
 * Validates an email address, then asks the server to send mail for the given order id to that
 * address and updates the view. Validation failures only show a toast. A valid address shows a
 * loading toast and sends OrderEmailSendProtocol, and both the success and failure callbacks hide
 * the loading again.
 */
package com.caltarel.mvp.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.blankj.utilcode.util.TextUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.caltarel.R;
import com.caltarel.bean.param.OrderMailSendParam;
import com.caltarel.bean.result.user.OrderMailSend;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.email.OrderEmailSendProtocol;
import com.caltarel.mvp.contract.order.express.IOrderExpressDetailContract;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.StringUtils;

import org.jetbrains.annotations.NotNull;

/**
 * express datalist detail
 *
 */
public class ExpressDataListDetailPresenter implements IOrderExpressDetailContract.Presenter {
    private IOrderExpressDetailContract.View view;
    public ExpressDataListDetailPresenter(IOrderExpressDetailContract.View view) {
        this.view = view;
    }

    @Override
    public void queryExpress(@NonNull Context context,@NonNull String email,int orderId) {
        // The empty check runs first, so blank input gets the enter-address prompt rather than the
        // format message.
        if (TextUtil.isEmpty(email)) {
            ToastUtils.showShort("请输入邮箱地址");
            return;
        }


        if (!StringUtils.isEmail(email)) {
            ToastUtils.showShort("请输入正确的邮箱地址");
            return;
        }

        OrderMailSendParam orderMailSendParam = new OrderMailSendParam();
        orderMailSendParam.setEmail(email);
        orderMailSendParam.setUserOrderId(orderId);
        // Loading is shown only after both checks pass, and each callback below ends it with
        // hideLoading.
        view.showLoadingToast(R.string.loadingCN);
        new OrderEmailSendProtocol(context,orderMailSendParam).executeWithLifecycle().subscribe(new CommonSubscriber<OrderMailSend>(view,false) {
            @Override
            public void success(OrderMailSend data) {
                handleSuccess(data);
            }

            @Override
            public void failure(@NotNull ApiErrorModel ex) {
                // The qualified reference names the presenter's view field explicitly from inside
                // the anonymous subscriber.
                ExpressDataListDetailPresenter.this.view.hideLoading();
                ToastUtils.showShort(ex.getMessage());
            }
            // Hides the loading, asks the view to refresh the express detail, then toasts the
            // sent-confirmation string.
            public void handleSuccess(OrderMailSend orderMailSend){
                ExpressDataListDetailPresenter.this.view.hideLoading();
                ExpressDataListDetailPresenter.this.view.refreshExpressDetail();
                ToastUtils.showShort(ResourceUtils.getString2(R.string.email_is_sent));
            }
        });

    }
}

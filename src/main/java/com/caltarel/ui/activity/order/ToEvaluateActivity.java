/*
 * Collects a star rating and a comment of 10 to 100 characters for an order and posts them as a
 * review. The order comes from the "UserOrder" intent extra written by start. The title bar's
 * right button validates the text and sends an OrderReviewAddParam through OrderReviewAddProtocol.
 * On success the page marks the order as reviewed, broadcasts it on EventBus and closes 1.1 s
 * later through handler.
 */
package com.caltarel.ui.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.BaseTranActivity;
import com.caltarel.bean.event.UserOrderEvent;
import com.caltarel.bean.param.OrderReviewAddParam;
import com.caltarel.bean.result.user.OrderReviewAdd;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.user.OrderReviewAddProtocol;
import com.caltarel.ui.view.TitleBarView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * 去评价页面
 */
@SuppressLint("Registered")
@EActivity(R.layout.act_to_evaluate)
public class ToEvaluateActivity extends BaseTranActivity {
    @ViewById(R.id.to_evaluate_title)
    TitleBarView titleBar;

    // 产品名称
    @ViewById(R.id.product_name)
    TextView productNameText;

    // 评分
    @ViewById(R.id.score)
    RatingBar scoreBar;

    // 评论标签
    @ViewById(R.id.pinglun)
    TextView commentLabel;

    // 评论信息填写
    @ViewById(R.id.content)
    EditText contentEdit;

    // 用户订单信息
    private UserOrder userOrder;

    /**
     * 跳转到去评价页面
     *
     * @param context
     * @param userOrder 用户订单信息
     */
    public static void start(Context context, UserOrder userOrder) {
        // Launches the ToEvaluateActivity_ subclass, the class that binds the views; the extra key
        // must match the one initOrder reads.
        Intent intent = new Intent(context, ToEvaluateActivity_.class);
        intent.putExtra("UserOrder", userOrder);
        context.startActivity(intent);
    }

    @AfterInject
    public void initOrder() {
        userOrder = (UserOrder) getIntent().getSerializableExtra("UserOrder");
    }

    @AfterViews
    public void initTitleBar() {
        titleBar.setOnLeftButtonClickListener(leftClickListener);
        titleBar.setOnRightButtonClickListener(rightClickListener);
    }

    @AfterViews
    public void initProductName() {
        productNameText.setText(userOrder.getVisaProductName());
    }

    //返回
    View.OnClickListener leftClickListener = v -> onLeftClick(v);

    /**
     * Finishes first, then records the click for analytics.
     */
    @SensorsDataInstrumented
    private void onLeftClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    //提交
    View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            String content = contentEdit.getText().toString();
            // Each early return still records the click, so every press is tracked once, whichever
            // path it takes.
            if (TextUtil.isEmpty(content)) {
                showErrorToast(getString(R.string.evaluation_cannot_empty));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            // The range is inclusive: 9 characters are rejected, and both 10 and 100 are accepted.
            if (!(content.length() >= 10 && content.length() <= 100)) {
                showErrorToast(getString(R.string.evaluation_10_to_100));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            OrderReviewAddParam orderReviewAddParam = new OrderReviewAddParam();
            orderReviewAddParam.setUserOrderId(userOrder.getUserOrderId());
            // The cast truncates the rating, so a half-star value such as 3.5 is sent as 3.
            orderReviewAddParam.setScore((int) scoreBar.getRating());
            orderReviewAddParam.setContent(content);
            showLoadingToast(R.string.loadingCN);
            // On success the model is cast to OrderReviewAdd, a thank-you toast is shown and
            // submitReview runs; on failure the error model's message is shown.
            new OrderReviewAddProtocol(orderReviewAddParam).executeWithLifecycle().subscribe(new CommonSubscriber(cnt, false) {

                @Override
                public void success(Object model) {
                    onReviewAdded((OrderReviewAdd) model);
                }

                public void onReviewAdded(OrderReviewAdd orderReviewAdd) {
                    showSuccessToast(getString(R.string.tks_your_evaluation));
                    submitReview();
                }

                @Override
                public void failure(@NotNull ApiErrorModel errorModel) {
                    showErrorToast(errorModel.getMessage());
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * 评价成功后更新订单状态、发送订单事件并延时关闭页面
     */
    private void submitReview() {
        // Sets review status 2 and order status 8 on this copy of the order, then sends it with
        // page index 100011 so EventBus subscribers receive the updated order.
        userOrder.setReviewStatus(2);
        userOrder.setOrderStatus(8);
        UserOrderEvent userOrderEvent = new UserOrderEvent();
        userOrderEvent.setUserOrder(userOrder);
        userOrderEvent.setPageIndex(100011);
        EventBus.getDefault().post(userOrderEvent);
        // The 1100 ms delay keeps the page open after the success toast; 92 is the only message
        // handler acts on.
        handler.sendEmptyMessageDelayed(92, 1100L);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 92) {
                finish();
            }
        }
    };

    @Override
    protected View titleBarTran() {
        return titleBar;
    }
}

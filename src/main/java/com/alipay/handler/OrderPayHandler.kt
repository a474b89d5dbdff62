package com.alipay.handler

import android.app.Activity
import android.content.Context
import com.caltarel.bean.event.ResultEvent
import com.caltarel.ui.activity.order.PayResultActivity
import org.greenrobot.eventbus.EventBus

/**
 * 订单支付回调: an Alipay result for order [userOrderId] (message what = [paySdkFlag]).
 * Paid opens the pay result page (and closes [context] when [finishOnSuccess]); any other
 * status only shows PayHandler's toast, and the order stays payable.
 */
class OrderPayHandler(context: Context, userOrderId: Int, paySdkFlag: Int, finishOnSuccess: Boolean) :
        PayHandler(paySdkFlag, object : PayHandler.PaySuccessCallback {
            override fun success() {
                EventBus.getDefault().postSticky(ResultEvent<Any>(ResultEvent.PAY_ORDER_INFO).apply { obj = userOrderId })
                PayResultActivity.start(context)
                if (finishOnSuccess && context is Activity) {
                    context.finish()
                }
            }

            override fun failure() {
            }
        })

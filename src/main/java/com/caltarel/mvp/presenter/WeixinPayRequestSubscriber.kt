/*
 * Handles the reply to a WeChat payment request. On success it passes the whole PayRequestInfo to
 * PayModel.payWithWechat with the order-payment PayFunc, directly and with no thread hop. On
 * failure it shows the API error message as a toast.
 */
package com.caltarel.mvp.presenter

import android.content.Context
import com.caltarel.base.BaseActivity
import com.caltarel.bean.event.PayEvent
import com.caltarel.bean.result.user.pay.PayRequestInfo
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.mvp.PayModel

class WeixinPayRequestSubscriber(private val activity: BaseActivity, context: Context, showProgress: Boolean) : CommonSubscriber<PayRequestInfo>(context, showProgress) {

    override fun success(data: PayRequestInfo) {
        payWithWeixin(data)
    }

    fun payWithWeixin(data: PayRequestInfo) {
        PayModel.payWithWechat(activity, data, PayEvent.PayFunc.sPayForOrder)
    }

    override fun failure(apiError: ApiErrorModel) {
        activity.showErrorToast(apiError.message)
    }
}

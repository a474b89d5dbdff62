/*
 * Handles the reply to an Alipay payment request. On success it takes the alipay field of the
 * returned PayRequestInfo and runs PayModel.payWithAlipay with the activity, request code and
 * handler given at construction. On failure it shows the API error message as a toast.
 */
package com.caltarel.mvp.presenter

import android.content.Context
import android.os.Handler
import com.caltarel.base.BaseActivity
import com.caltarel.bean.result.user.pay.PayRequestInfo
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.mvp.PayModel
import com.caltarel.utils.ThreadUtils

class AliPayRequestSubscriber(private val activity: BaseActivity,
                              private val requestCode: Int,
                              private val handler: Handler,
                              context: Context,
                              showProgress: Boolean) : CommonSubscriber<PayRequestInfo>(context, showProgress) {

    override fun success(data: PayRequestInfo) {
        payWithAlipay(data)
    }

    fun payWithAlipay(data: PayRequestInfo) {
        val payInfo = data.alipay
        // The payment call is posted to ThreadUtils' secondary pool rather than run inline, so
        // success returns before payment proceeds.
        ThreadUtils.postToSecondaryPool(Runnable { PayModel.payWithAlipay(activity, payInfo, requestCode, handler) })
    }

    override fun failure(apiError: ApiErrorModel) {
        activity.showErrorToast(apiError.message)
    }
}

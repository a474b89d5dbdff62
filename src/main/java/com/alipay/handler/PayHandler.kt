/*
 * Turns a payment SDK result message into a toast and a callback: only messages whose what equals
 * paySdkFlag are handled, and their obj string is parsed by PayResult to read resultStatus.
 */
package com.alipay.handler

import android.os.Handler
import android.os.Message
import android.text.TextUtils

import com.alipay.PayResult
import com.blankj.utilcode.util.ToastUtils

/**
 * 支付回调
 */
open class PayHandler(private val paySdkFlag: Int, private val callback: PaySuccessCallback) : Handler() {

    override fun handleMessage(msg: Message?) {
        if (msg != null && msg.what == paySdkFlag) {
            val payResult = PayResult(msg.obj as String)
            val resultStatus = payResult.resultStatus
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                ToastUtils.showShort("支付成功")
                callback.success()
            } else {
                // Status 8000 shows its own toast but still ends in failure(); any status other
                // than 9000 reaches failure().
                if (TextUtils.equals(resultStatus, "8000")) {
                    ToastUtils.showShort("支付结果确认中")

                } else {
                    // 其他值判断为支付失败
                    ToastUtils.showShort("支付失败")
                }
                callback.failure()
            }
        }
    }

    interface PaySuccessCallback {
        fun success()
        fun failure()
    }
}

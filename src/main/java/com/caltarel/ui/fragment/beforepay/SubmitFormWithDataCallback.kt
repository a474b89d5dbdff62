/*
 * Ignores the page's reply to submitForm when it was sent a stored signature.
 */
package com.caltarel.ui.fragment.beforepay

import com.github.lzyzsd.jsbridge.CallBackFunction

internal object SubmitFormWithDataCallback : CallBackFunction {
    override fun onCallBack(data: String?) {
        // do nothing
    }
}

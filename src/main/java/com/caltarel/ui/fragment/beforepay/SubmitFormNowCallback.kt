/*
 * Ignores the page's reply to submitForm when it was sent "2".
 */
package com.caltarel.ui.fragment.beforepay

import com.github.lzyzsd.jsbridge.CallBackFunction

internal object SubmitFormNowCallback : CallBackFunction {
    override fun onCallBack(data: String?) {
        // do nothing
    }
}

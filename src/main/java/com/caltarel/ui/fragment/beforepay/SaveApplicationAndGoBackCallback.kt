/*
 * Empty reply callback for the submitForm call that sends "3" from the save prompt.
 */
package com.caltarel.ui.fragment.beforepay

import com.github.lzyzsd.jsbridge.CallBackFunction

internal object SaveApplicationAndGoBackCallback : CallBackFunction {
    override fun onCallBack(data: String?) {
        // do nothing
    }
}

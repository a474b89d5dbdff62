/*
 * Starts the login-type selection screen with the context given at construction whenever a page
 * invokes this handler. The incoming data is ignored and the page never gets an answer through the
 * callback.
 */
package com.caltarel.http.webview.handler;

import android.content.Context;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.caltarel.ui.activity.account.SelectLoginTypeAct;

public class OpenLoginHandler implements BridgeHandler {

    private static final String logTag = "OpenLoginHandler";
    private Context context;
    public OpenLoginHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handler(String s, CallBackFunction callBackFunction) {
        SelectLoginTypeAct.Companion.start(context);
    }
}

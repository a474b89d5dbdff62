/*
 * Opens the balance screen with the context given at construction whenever a page calls this
 * handler. The incoming data is ignored and the callback is never invoked.
 */
package com.caltarel.http.webview.handler;

import android.content.Context;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.caltarel.ui.activity.my.BalanceActivity;

public class NavigateToBalanceHandler implements BridgeHandler {
    private Context context;

    public NavigateToBalanceHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        BalanceActivity.Companion.start(context);
    }
}

/*
 * Registers the WeChat app id from Constants with the WeChat SDK each time this receiver gets a
 * broadcast, creating a fresh API instance for every call.
 */
package com.caltarel.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caltarel.base.config.Constants;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Description:微信注册广播接收器
 */
public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
        wxApi.registerApp(Constants.ShareConstants.ShareWechat.appId);
    }
}

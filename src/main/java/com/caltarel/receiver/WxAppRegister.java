/*
 * Broadcast receiver that, on any intent, creates a WeChat API instance without an app id and then
 * registers the app id from Constants.ShareConstants.
 */
package com.caltarel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caltarel.base.config.Constants;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

//注册微信sdk
public class WxAppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
// 将该app注册到微信
        api.registerApp(Constants.ShareConstants.ShareWechat.appId);
    }
}

/*
 * Receives WeChat payment results and relays them over EventBus. A sticky PayEvent with code 99
 * supplies payFunc, which is echoed back in each result event. After cancellation or failure,
 * onResp posts code 97. On success it waits briefly off the main thread, then posts code 98 on the
 * UI thread and, for sPayForOrder, opens PayResultActivity. Intents arrive through onCreate or
 * onNewIntent and are dispatched by the API client to onResp.
 */
package com.caltarel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.blankj.utilcode.util.ToastUtils;
import com.caltarel.R;
import com.caltarel.bean.event.PayEvent;
import com.caltarel.ui.activity.order.PayResultActivity;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.SPUtil;
import com.caltarel.utils.ThreadUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI wxApi;
    private PayEvent.PayFunc payFunc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before handleIntent lets an already-posted sticky PayEvent set payFunc
        // before onResp reads it.
        EventBus.getDefault().register(this);

        wxApi = WXAPIFactory.createWXAPI(this,SPUtil.getInstance().getString(ResourceUtils.getString2(R.string.sp_weixin_app_id),""));
        wxApi.registerApp(SPUtil.getInstance().getString(ResourceUtils.getString2(R.string.sp_weixin_app_id),""));
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, which is then dispatched the
        // same way as the first one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wxApi.detach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void gainPayEvent(PayEvent<PayEvent.PayFunc> payEvent) {
        if (payEvent.event == 99) {
            payFunc = payEvent.mT;
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 takes the delayed result path, -2 shows the payCancel message, and any
            // other code shows errStr; the last two both post code 97. Responses of any other type
            // only finish the activity.
            if (resp.errCode == 0) {
                WXPayEntryActivity activity = this;
                ThreadUtils.postToSecondaryPool(() -> activity.delayNotifyPayResult());
            } else if (resp.errCode == -2) {
                ToastUtils.showLong(getString(R.string.payCancel));
                EventBus.getDefault().post(new PayEvent<>(97, payFunc));
            } else {
                ToastUtils.showLong(resp.errStr);
                EventBus.getDefault().post(new PayEvent<>(97, payFunc));
            }
        }
        finish();
    }

    private void delayNotifyPayResult() {
        // 延时后再在主线程通知支付结果
        SystemClock.sleep(100);
        WXPayEntryActivity activity = this;
        ThreadUtils.runOnUiThread(() -> activity.notifyPayResult());
    }

    private void notifyPayResult() {
        EventBus.getDefault().post(new PayEvent<>(98, payFunc));
        if (payFunc == PayEvent.PayFunc.sPayForOrder) {
            PayResultActivity.start(this);
        }
    }
}

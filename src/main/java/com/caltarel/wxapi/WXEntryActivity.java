/*
 * Receives requests that WeChat delivers to the app and sends the user on to the AppStart2 launch
 * screen. onCreate builds and registers an API client with the app id read from SPUtil, then hands
 * it the launching intent, and the client calls back onReq or onResp on this activity. For a
 * show-message request carrying an app-extend object with non-null extInfo, that value is
 * normalised by buildSchemeUrl and passed to the launch screen as the wx_show_msg extra.
 */
package com.caltarel.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.caltarel.R;
import com.caltarel.ui.activity.appstart.AppStart2;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.SPUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Description:处理微信请求的Activity
 */
public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, SPUtil.getInstance().getString(ResourceUtils.getString2(R.string.sp_weixin_app_id),""));
        wxApi.registerApp(SPUtil.getInstance().getString(ResourceUtils.getString2(R.string.sp_weixin_app_id),""));
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Intent intent = new Intent(this, AppStart2.class);

        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                // 将微信消息中的extInfo作为跳转地址传给启动页
                ShowMessageFromWX.Req showMessageM = (ShowMessageFromWX.Req) baseReq;
                if (showMessageM.message.mediaObject instanceof WXAppExtendObject) {
                    WXAppExtendObject obj = (WXAppExtendObject) showMessageM.message.mediaObject;
                    if (obj.extInfo != null) {
                        intent.putExtra("wx_show_msg", buildSchemeUrl(obj.extInfo));
                    }
                }

                break;
            default:
                break;
        }

        // Every request type ends here: the launch screen is started, with or without the extra,
        // and this activity closes.
        startActivity(intent);
        finish();
    }


    private String buildSchemeUrl(String url) {
        if (url.startsWith("caltarel://")) {
            return url;
        } else if (url.startsWith("jump_page")) {
            return "caltarel://" + url;
        } else {
            return url;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
    }
}

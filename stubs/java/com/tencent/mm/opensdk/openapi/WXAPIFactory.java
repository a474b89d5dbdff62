// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), not rebuilt here. There is no WeChat on
// this machine: it reports not installed, and a pay request comes back to the app's
// <package>.wxapi.WXPayEntryActivity as WeChat would send it, answered "cancelled by the user"
// (unpaid). Only code among the tests changes that answer, through setPayErrCode.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {
    /** Error code of a WeChat answer: user cancelled. */
    static final int ERR_USER_CANCEL = -2;
    private static final String EXTRA_TYPE = "wxstub_resp_type";
    private static final String EXTRA_ERR_CODE = "wxstub_resp_err_code";

    private static int payErrCode = ERR_USER_CANCEL;

    /** For tests only (package-private): the errCode every later pay request is answered with. */
    static void setPayErrCode(int errCode) {
        payErrCode = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context);
    }

    private static final class Api implements IWXAPI {
        private Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            final int type = intent.getIntExtra(EXTRA_TYPE, 0);
            BaseResp resp = new BaseResp() {
                @Override
                public int getType() {
                    return type;
                }
            };
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
            resp.errStr = resp.errCode == 0 ? null : "WeChat is not available here";
            handler.onResp(resp);
            return true;
        }

        @Override
        public void detach() {
            context = null;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0;
        }

        /** A pay request is answered at once through the app's WXPayEntryActivity; others are not sent. */
        @Override
        public boolean sendReq(BaseReq req) {
            if (context == null || req.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            String pkg = context.getPackageName();
            Intent answer = new Intent()
                    .setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                    .putExtra(EXTRA_TYPE, req.getType())
                    .putExtra(EXTRA_ERR_CODE, payErrCode);
            if (!(context instanceof Activity)) {
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(answer);
            return true;
        }
    }
}

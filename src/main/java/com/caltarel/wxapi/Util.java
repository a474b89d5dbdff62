/*
 * Opens a WeChat customer service chat for the logged-in user. The caller gets back an empty
 * string once a confirmation dialog is shown, or a localized error message when the user is not
 * logged in, WeChat is not installed, or its supported API level is too low. Only when the user
 * confirms does sendCustomerServiceRequest build a request. That request carries a chat URL that
 * includes the user's account id and platform, and it is sent through the same IWXAPI instance.
 */
package com.caltarel.wxapi;

import android.content.Context;

import com.blankj.utilcode.util.EncodeUtils;
import com.google.gson.Gson;
import com.caltarel.R;
import com.caltarel.base.config.Constants;
import com.caltarel.mvp.Model;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.ui.dialog.PdvDialog;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class Util {

  /**
   * The checks run in order (login, then install, then API level), and the first failing one
   * decides which message is returned; the caller is expected to show any non-empty result.
   */
  public static String openCustomerServiceChat(Context mActivity) {
    if (!Model.getInstance().isLoggedIn()) {
      return mActivity.getString(R.string.custom_service_error_login);
    }
    IWXAPI api = WXAPIFactory
        .createWXAPI(mActivity,
            Constants.ShareConstants.ShareWechat.APP_ID);
    //判断是否安装微信
    if (!api.isWXAppInstalled()) {
      return mActivity.getString(R.string.custom_service_error_wechat_not_installed);
    }

    //判断是否支持接入客服接口（最低微信 SDK 版本号）
    if (api.getWXAppSupportAPI() < 671090490) {
      return mActivity.getString(R.string.custom_service_error_wechat_not_supported);
    }

    new PdvDialog.PdvDialogBuilder(mActivity)
        .isAutoDismiss(true)
        .title("即将跳转微信")
        .content("为解答您签证办理过程中的疑问，请允许打开微信接入客服咨询。")
        .cancelClickListener(R.string.cancel)
        .confirmClickListener(R.string.confirm, dialog -> sendCustomerServiceRequest(api, dialog))
        .show();
    // An empty result means no error, not that the chat opened: the request is sent later, and
    // only if the confirm button is pressed.
    return "";
  }

  /**
   * Called from the dialog's confirm listener, so it reuses the IWXAPI created in
   * openCustomerServiceChat instead of registering a new one.
   */
  private static void sendCustomerServiceRequest(IWXAPI api, PdvDialog dialog) {
    DataManager dataManager = DataManager.INSTANCE;
    String user = dataManager.getUserAccountId();
    Map<String, String> userMap = new HashMap<>();
    userMap.put("user_account_id", user);
    userMap.put("platform", dataManager.getPlatform());
    // The account id and platform go into one JSON object, passed through EncodeUtils.urlEncode, and
    // appended to the configured customer service URL.
    String userPlatform = new Gson().toJson(userMap);
    String esUserData = EncodeUtils.urlEncode(userPlatform);
    String kfurl = dataManager.getConfig().getCustomerServiceUrl() + esUserData;
    WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
    // The request pairs this fixed enterprise id with the per-user URL built above.
    req.corpId = Constants.ShareConstants.ShareWechat.CORP_ID; // 企业ID
    req.url = kfurl;
    api.sendReq(req);
  }
}

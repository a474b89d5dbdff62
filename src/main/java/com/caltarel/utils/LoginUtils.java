package com.caltarel.utils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * WeChat authorisation through ShareSDK, for WeChat login and for binding WeChat to an account.
 * The listener gets the user's WeChat profile (action {@link Platform#ACTION_USER_INFOR}) or the
 * failure.
 */
public class LoginUtils {

    public static void loginWechat(PlatformActionListener listener) {
        authorize(listener);
    }

    public static void authorize(PlatformActionListener listener) {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(listener);
        wechat.showUser(null);
    }
}

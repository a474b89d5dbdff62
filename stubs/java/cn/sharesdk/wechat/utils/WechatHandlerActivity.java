// Stand-in for ShareSDK (cn.sharesdk), not rebuilt here: the base of the activity WeChat calls back into (<package>.wxapi.WXEntryActivity).
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {
}

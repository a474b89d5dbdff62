/*
 * Sets up the one-key login authorization page on the SDK helper passed in. configureUI first
 * installs a click listener that reacts to SDK event codes by logging, showing a privacy error,
 * opening protocol pages or closing on back. It then clears earlier custom registrations and adds
 * the pdv_one_key_login layout with its back, switch and wechat handlers. Finally it builds an
 * AuthUIConfig of positions, colors and privacy options. The progress HUD is created only in the
 * layout's onViewCreated, and the listener relies on it later. Each back path handled here also
 * finishes the host activity.
 */
package com.syrelia.mytel.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;

import android.support.constraint.ConstraintLayout;

import com.syrelia.mytel.AppUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.caltarel.R;
import com.caltarel.mvp.presenter.SelectLoginTypePresenter;
import com.caltarel.ui.activity.webview.PrivacyPolicyWebViewActivity;
import com.caltarel.ui.dialog.svprogresshud.SVProgressHUD;
import com.caltarel.utils.StatusBarUtils;
import com.caltarel.utils.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the presenter used by the switch and wechat buttons and the HUD used for privacy errors;
 * the activity, context and helper come from the base class.
 */
public class PdvCustomUIConfig extends BaseUIConfig {

    private final String tag = "PdvCustomUIConfig";
    private final SelectLoginTypePresenter loginTypePresenter;
    /**
     * Null until the custom layout's onViewCreated runs; showPrivacyUnchecked dereferences it, so
     * the privacy error needs the page view to exist first.
     */
    private SVProgressHUD progressHud;

    public PdvCustomUIConfig(Activity activity, SelectLoginTypePresenter loginTypePresenter, PhoneNumberAuthHelper authHelper) {
        super(activity, authHelper);
        this.loginTypePresenter = loginTypePresenter;
    }

    @Override
    public void configureUI() {
        authHelper.closeAuthPageReturnBack(true);
        authHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String data) {
                // Null or empty data leaves jsonObj null, while data that fails to parse becomes
                // an empty object, so optBoolean then yields false and optString an empty string.
                JSONObject jsonObj;
                try {
                    if (TextUtils.isEmpty(data)) {
                        jsonObj = null;
                    } else {
                        jsonObj = new JSONObject(data);
                    }
                } catch (JSONException e) {
                    jsonObj = new JSONObject();
                }
                switch (code) {
                    case "700001":
                        //切换到其他登录方式
                        Log.e(tag, "点击了授权页默认切换其他登录方式");
                        break;
                    case "700003":
                        //checkbox状态变化
                        Log.e(tag, "checkbox状态变为" + jsonObj.optBoolean("isChecked"));
                        break;
                    case "700002":
                        // A false or absent isChecked shows the app's own error HUD; the builder
                        // below hides the SDK's login-button toast with
                        // setLogBtnToastHidden(true).
                        if (!jsonObj.optBoolean("isChecked")) {
                            // The HUD call goes through ThreadUtils.runOnUiThread so the view work
                            // runs on the UI thread whatever thread delivers the callback.
                            ThreadUtils.runOnUiThread(this::showPrivacyUnchecked);
                        }
                        break;
                    case "700004":
                        //点击协议
                        Log.e(tag, "点击协议，name: " + jsonObj.optString("name") + ", url: " + jsonObj.optString("url"));
                        String title = jsonObj.optString("name");
                        String url = jsonObj.optString("url");
                        // Opens the tapped protocol's url in the in-app web view activity with its
                        // name as the title; missing keys pass empty strings.
                        PrivacyPolicyWebViewActivity.start(activity, url, title);
                        break;
                    case "700010":
                        //用户调用userControlAuthPageCancel后使用左上角返回按钮返回交由sdk接入方控制
                        Log.e(tag, "用户调用userControlAuthPageCancel后使用左上角返回按钮返回交由sdk接入方控制");
                        // Back events 700010, 700011 and 700000 all close the SDK page and then
                        // finish the host activity, the same as the custom back button.
                        authHelper.quitLoginPage();
                        activity.finish();
                        break;
                    case "700011":
                        //用户调用userControlAuthPageCancel后使用物理返回键返回交由sdk接入方控制
                        Log.e(tag, "用户调用userControlAuthPageCancel后使用物理返回键返回交由sdk接入方控制");
                        authHelper.quitLoginPage();
                        activity.finish();
                        break;
                    case "700000":
                        //点击授权页默认的返回按钮
                        Log.e(tag, "点击了授权页默认返回按钮");
                        authHelper.quitLoginPage();
                        activity.finish();
                        break;
                }
            }

            private void showPrivacyUnchecked() {
                progressHud.showErrorWithStatus(activity.getString(R.string.toast_requires_privacy_checked));
            }
        });

        //移除自定义布局
        authHelper.removeAuthRegisterXmlConfig();
        //移除自定义控件
        authHelper.removeAuthRegisterViewConfig();

        // Together with the two removals above, clearing the privacy view and XML registrations
        // means the configs added below replace any left from an earlier call.
        authHelper.removePrivacyAuthRegisterViewConfig();
        authHelper.removePrivacyRegisterXmlConfig();

        // API 26 (Android 8.0) gets SCREEN_ORIENTATION_BEHIND, taking the orientation of the
        // activity beneath; every other version locks to sensor portrait.
        int orientation = Build.VERSION.SDK_INT == Build.VERSION_CODES.O ?
                ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

        // Height in pixels: it is added directly to the back button's margin and converted to dp
        // for the SDK element offsets.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(context);
        //添加authPager布局
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.pdv_one_key_login, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        // The HUD is built on whichever activity is on top when the view is
                        // created, not on the activity field.
                        Activity topActivity = ActivityUtils.getTopActivity();
                        progressHud = new SVProgressHUD(topActivity);

                        //返回按钮下移状态栏高度
                        ImageView imageView = (ImageView) findViewById(R.id.ali_back_btn);
                        // The cast requires the back button to sit in a ConstraintLayout; adding
                        // the status bar height keeps it below the transparent status bar in the
                        // fullscreen layout.
                        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                        lp.topMargin += statusBarHeight;
                        imageView.setLayoutParams(lp);
                        //点击授权页默认返回区域
                        findViewById(R.id.ali_back_btn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                authHelper.quitLoginPage();
                                activity.finish();
                            }
                        });
                        //切换其他登录方式
                        findViewById(R.id.tv_switch).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both the switch and wechat buttons hand the host activity to the
                                // presenter without closing the auth page here.
                                loginTypePresenter.switchLoginType(activity);
                            }
                        });
                        //微信登录
                        findViewById(R.id.btn_wechat).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loginTypePresenter.startWechatLogin(activity);
                            }
                        });
                    }
                }).build());

        // The offsets below are fixed dp positions minus this value; for example, 72 px at density
        // 3.0 gives 24.5, truncated to 24, so the slogan sits at 266 dp, the number at 297 and the
        // login button at 356.
        int statusBarHeightDp = AppUtils.pxToDp(context, statusBarHeight);
        //用户定义UI
        AuthUIConfig.Builder uiConfigBuilder = new AuthUIConfig.Builder()
                /*---------AuthUI基础设置相关-----------*/
                .setScreenOrientation(orientation)
                .setAuthPageActIn("login_enter", "alpha_exit_300")
                .setAuthPageActOut("alpha_entry", "dialog_exit")
                .setNavHidden(true)
                .setLogoHidden(true)
                .setSwitchAccHidden(true)
                .setPrivacyState(false)
                .setLightColor(true)
                //状态栏相关
                .setStatusBarColor(Color.TRANSPARENT)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                /*---------AuthUI具体元素自定义-----------*/
                .setSloganHidden(false)
                .setSloganOffsetY(290 - statusBarHeightDp)
                .setSloganTextSizeDp(12)
                .setSloganTextColor(Color.parseColor("#80FFFFFF"))
                .setNumFieldOffsetY(321 - statusBarHeightDp)
                .setNumberSizeDp(24)
                .setNumberColor(Color.WHITE)
                .setLogBtnOffsetY(380 - statusBarHeightDp)
                .setLogBtnBackgroundPath("pdv_login_btn_bg")
                .setLogBtnTextColor(Color.parseColor("#FFFFFFFF"))
                .setLogBtnTypeface(Typeface.DEFAULT_BOLD)
                .setLogBtnTextSizeDp(14)
                .setLogBtnHeight(40)
                .setLogBtnMarginLeftAndRight(40)

                .setAppPrivacyOne("《示例应用用户协议》", context.getString(R.string.url_user_protocol))
                .setAppPrivacyTwo("《示例应用隐私条款》", context.getString(R.string.url_privacy))

                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setAppPrivacyColor(Color.parseColor("#7FFFFFFF"), Color.parseColor("#FFFFFF"))
                .setPrivacyTextSize(12)
                .setProtocolLayoutGravity(Gravity.TOP | Gravity.LEFT)
                .setProtocolAction("")
                .setProtocolGravity(Gravity.LEFT)
                .setCheckboxHidden(false)
                .setLogBtnToastHidden(true)
                .setCheckBoxWidth(14)
                .setCheckBoxHeight(14)
                .setUncheckedImgPath("vcode_tick_unchecked")
                .setCheckedImgPath("vcode_tick_checked")
                .setWebCacheMode(WebSettings.LOAD_NO_CACHE)
                .setWebNavTextSizeDp(16)
                .setWebNavColor(Color.WHITE)
                .setWebNavTextColor(Color.parseColor("#444444"))
                .setWebSupportedJavascript(true);
        // The built config starts with the privacy box unchecked and shows the two app protocols
        // in the given colors beside a 14 by 14 checkbox. Protocol pages load without cache and
        // with JavaScript enabled.
        authHelper.setAuthUIConfig(uiConfigBuilder.create());
    }
}

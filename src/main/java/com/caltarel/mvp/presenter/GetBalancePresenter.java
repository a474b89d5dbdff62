/*
 * Builds the query string for the invite page and loads the page with it into the bridge web view.
 * close asks the view to finish.
 */
package com.caltarel.mvp.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;
import com.caltarel.http.webview.PdvBridgeWebView;
import com.caltarel.mvp.Model;
import com.caltarel.mvp.contract.account.IGetBalanceContract;
import com.caltarel.utils.ApkUtils;

/**
 * 获取邀请码p
 *
 */
public class GetBalancePresenter {
    private static final String TAG = "GetBalancePresenter";
    private IGetBalanceContract.View view;
    public GetBalancePresenter(IGetBalanceContract.View view) {
        this.view = view;
    }

    /**
     * With WeChat installed the result is haswx=1&dev=0&mobile_phone= followed by the login phone.
     * dev is always 0 and no value is URL-encoded.
     */
    public String buildInviteQuery(@NonNull Context activity) {
        String queryParams = "haswx=" + ((ApkUtils.isWeChatInstalled(activity)) ? 1 : 0)
                + "&dev=" + 0
                + "&mobile_phone=" + Model.getInstance().getLoginPhone();
        return queryParams;
    }

    public void loadInviteUrl(@NonNull Context activity, @NonNull PdvBridgeWebView webView, @NonNull String inviteUrl) {
        String queryParams = buildInviteQuery(activity);
        // The "?" is appended unconditionally, so inviteUrl is expected to carry no query string
        // of its own.
        inviteUrl = inviteUrl + "?" + queryParams;
        LogUtils.d(TAG, "inviteUrl:" + inviteUrl);
        webView.loadUrl(inviteUrl);
    }

    /**
     * A plain delegate to loadInviteUrl.
     */
    public void openInviteUrl(Context activity, PdvBridgeWebView webView, String inviteUrl) {
        loadInviteUrl(activity, webView, inviteUrl);
    }



    /**
     * 关闭当前页
     */
    public void close() {
        view.finish();
    }
}

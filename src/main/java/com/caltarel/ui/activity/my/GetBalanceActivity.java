/*
 * Screen that hosts a bridge WebView on the invite-reward page URL from DataManager. The generated
 * subclass GetBalanceActivity_ calls initPresenter before the layout exists, then initViews and
 * initWebView once views are bound. initWebView pre-resolves the host through HttpDns, registers
 * JS bridge handlers, wires loading and refresh callbacks, and asks the presenter to load the
 * page. A ResultEvent with result 0 pushes the login phone to the page. Back navigation walks the
 * WebView history before leaving.
 */
package com.caltarel.ui.activity.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.caltarel.R;
import com.caltarel.base.BaseTranActivity;
import com.caltarel.bean.event.ResultEvent;
import com.caltarel.http.webview.PdvBridgeWebView;
import com.caltarel.http.webview.PdvBridgeWebViewClient;
import com.caltarel.http.webview.handler.AuthHandler;
import com.caltarel.http.webview.handler.ClientShareHandler;
import com.caltarel.http.webview.handler.InviteClientShareHandler;
import com.caltarel.http.webview.handler.NavigateToBalanceHandler;
import com.caltarel.http.webview.handler.OpenLoginHandler;
import com.caltarel.mvp.Model;
import com.caltarel.mvp.contract.account.IGetBalanceContract;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.mvp.presenter.GetBalancePresenter;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.ui.view.refreshLayout.PdvRefreshLayout;
import com.caltarel.utils.ResourceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("Registered")
@EActivity(R.layout.act_get_balance)
public class GetBalanceActivity extends BaseTranActivity implements IGetBalanceContract.View {


    /**
     * These fields are filled by GetBalanceActivity_.onViewChanged, not by this class.
     */
    @ViewById(R.id.get_balance_title)
    TitleBarView titleBar;
    @ViewById(R.id.get_balance_webview)
    PdvBridgeWebView webView;
    @ViewById(R.id.refresh)
    PdvRefreshLayout refreshLayout;

    private GetBalancePresenter presenter;

    public static void start(Context context) {
        // The intent targets the generated subclass, because that subclass is what calls
        // initPresenter, initViews and initWebView.
        Intent intent = new Intent(context, GetBalanceActivity_.class);
        context.startActivity(intent);
    }

    @AfterInject
    protected void initPresenter() {
        presenter = new GetBalancePresenter(this);
        // This registration is paired with the unregister at the end of onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gainResultEvent(ResultEvent event) {
        // Only result 0 reaches the page: it calls the "mobile_phone" JS handler with the login
        // phone and no response callback.
        if (event.result == 0) {
            Model model = Model.getInstance();
            webView.callHandler("mobile_phone", model.getLoginPhone(), null);
        }
    }

    @SensorsDataInstrumented
    private void onLeftButtonClick(View view) {
        // The title's left button pops WebView history first; with no history left,
        // presenter.close decides how to leave.
        handleBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @AfterViews
    protected void initViews() {
        titleBar.setOnLeftButtonClickListener(this::onLeftButtonClick);
        titleBar.setRightTextColor(R.color.app_third_text_light_gray_color);
        titleBar.setRightVisible(false);
    }

    private void handleBackPressed() {
        // Unlike onBackPressed below, which falls back to the system back behaviour, this path
        // falls back to presenter.close.
        if (!tryGoBackWebView()) {
            presenter.close();
        }
    }

    private boolean tryGoBackWebView() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!tryGoBackWebView()) super.onBackPressed();
    }

    @AfterViews
    protected void initWebView() {
        // The HttpDns account id comes from a string resource, and the invite-reward URL is queued
        // for pre-resolution before the page loads.
        HttpDnsService httpDns = HttpDns.getService(getApplicationContext(), ResourceUtils.getString2(R.string.httpdns_account_id));
        httpDns.setPreResolveHosts(new ArrayList<>(Arrays.asList(DataManager.INSTANCE.getUrlManager().getInviteRewardUrl())));
        // Clearing the cache with true also drops disk-cached files, so the page is fetched fresh
        // each time the screen opens.
        webView.clearCache(true);
        // Each page start shows a loading toast. Each page finish ends any refresh, hides loading
        // and turns pull-down refresh off, and nothing shown here turns it back on.
        PdvBridgeWebViewClient webViewClient = new PdvBridgeWebViewClient(webView, DataManager.INSTANCE.getUrlManager().getInviteRewardUrl()) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingToast(R.string.loadingCN);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                stopRefresh();
                hideLoading();
                refreshLayout.setPullDownRefreshEnable(false);
            }
        };
        // Handlers are registered before loadInviteUrl runs at the end, so the page can call them
        // from its first load.
        registerBridgeHandlers();
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title bar always shows the title reported by the current page.
                titleBar.setTitleText(title);
            }
        });
        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // A pull-down refresh reopens the URL through openInviteUrl, while the first load
                // uses loadInviteUrl.
                presenter.openInviteUrl(GetBalanceActivity.this, webView, DataManager.INSTANCE.getUrlManager().getInviteRewardUrl());
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Returning false means load-more never starts.
                return false;
            }
        });
        presenter.loadInviteUrl(GetBalanceActivity.this, webView, DataManager.INSTANCE.getUrlManager().getInviteRewardUrl());
    }

    private void registerBridgeHandlers() {
        webView.registerHandler("getAuth", new AuthHandler());
        // The share handler gets shareListener, whose callbacks are all empty, and the value 1 as
        // given.
        webView.registerHandler("client_share", new ClientShareHandler(this, shareListener, 1));
        webView.registerHandler("open_login", new OpenLoginHandler(cnt));
        webView.registerHandler("invite_client_share", new InviteClientShareHandler(this));
        webView.registerHandler("navigateToBalance", new NavigateToBalanceHandler(cnt));
    }

    /**
     * Share completion, error and cancel are all ignored.
     */
    PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
        }

        @Override
        public void onCancel(Platform platform, int i) {
        }
    };

    public void stopRefresh() {
        // The null check avoids a crash if this is called before the views are bound.
        if (refreshLayout != null) {
            refreshLayout.endRefreshing();
        }
    }

    @Override
    protected View titleBarTran() {
        // The base translucent-activity class receives the title bar view through this hook.
        return titleBar;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // References are dropped after super.onDestroy. Unregistering from EventBus last means no
        // further ResultEvent reaches this screen.
        this.presenter = null;
        this.shareListener = null;
        this.webView = null;
        EventBus.getDefault().unregister(this);
    }
}

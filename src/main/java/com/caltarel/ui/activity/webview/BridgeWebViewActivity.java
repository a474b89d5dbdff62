/*
 * Displays a web page passed in the URL extra inside a JsBridge web view. The screen also has a
 * title bar, a pull-down refresh wrapper and an error layout that reloads the page on tap. The
 * start helpers launch BridgeWebViewActivity_, whose view binding runs setupTitleBar and then
 * initPage; initPage creates the web view, registers the page's handlers, configures the client
 * and loads the URL. Payment and caltarel links are routed out of the web view. A ResultEvent
 * either pushes the login phone into the page or schedules a full rebuild on the next onResume,
 * which reloads with the phone added. The loadFromBtm and goBack extras change the animations,
 * title icon and back behaviour.
 */
package com.caltarel.ui.activity.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TextUtil;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.base.BaseTranActivity;
import com.caltarel.bean.event.ResultEvent;
import com.caltarel.bean.result.h5.ClientShare;
import com.caltarel.http.webview.PdvBridgeWebView;
import com.caltarel.http.webview.PdvBridgeWebViewClient;
import com.caltarel.http.webview.handler.ClientShareHandler;
import com.caltarel.http.webview.handler.OpenLoginHandler;
import com.caltarel.http.webview.handler.OpenVisaProductDetailHandler;
import com.caltarel.mvp.Model;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.mvp.presenter.JumpLinkPresenter;
import com.caltarel.ui.activity.my.ShareActivity;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.ui.view.refreshLayout.PdvRefreshLayout;
import com.caltarel.utils.ApkUtils;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.keyboard.KeyBoardListener;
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
@EActivity(R.layout.act_brige_web_view_show)
public class BridgeWebViewActivity extends BaseTranActivity {

    @ViewById(R.id.title)
    TitleBarView titleBar;

    @ViewById(R.id.web_view_root_view)
    View rootView;
    /**
     * Not bound by annotation: created in createWebView and replaced along with refreshLayout
     * whenever the view is rebuilt.
     */
    PdvBridgeWebView webView;

    PdvRefreshLayout refreshLayout;
    @ViewById(R.id.error_layout)
    View errorLayout;
    @ViewById(R.id.web_view_container)
    ViewGroup webContainer;
    /**
     * Set by a main-page load error and cleared when a page starts; onPageFinished reads it to
     * choose between the error layout and the page.
     */
    private boolean loadError = false;
    private JumpLinkPresenter jumpLinkPresenter = null;
    /**
     * Treats a press on the error layout as a tap when the finger moved under 10 px on both axes
     * between down and up or cancel, then reloads url. Down at (100, 200) and up at (105, 196)
     * gives deltas -5 and 4, so the page reloads; a 12 px drag does not. Returning true consumes
     * every event.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        private float downX, downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    float upX = event.getRawX();
                    float upY = event.getRawY();
                    float deltaX = downX - upX;
                    float deltaY = downY - upY;
                    if (Math.abs(deltaX) < 10 && Math.abs(deltaY) < 10) {
                        if (!TextUtil.isEmpty(url)) {
                            webView.loadUrl(url);
                        }
                    }
                    break;
            }
            return true;
        }
    };
    private KeyBoardListener keyBoardListener;
    /**
     * Set by a ResultEvent with result 42 and consumed by reloadIfNeeded on the next onResume.
     */
    boolean needRefresh = false;

    /**
     * Current page address: read from the URL extra, possibly rewritten with a mobile_phone
     * parameter, and used by taps and pull-down reloads.
     */
    private String url;

    /**
     * Contexts that are not a BaseActivity get FLAG_ACTIVITY_NEW_TASK, as Android needs that flag
     * to start an activity from a non-activity context.
     */
    public static void startWithUrl(Context context, String url) {
        Intent intent = new Intent(context, BridgeWebViewActivity_.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("URL", url);
        context.startActivity(intent);
    }

    public static void startWithUrlAndTitle(Context context, String url, String title) {
        Intent intent = new Intent(context, BridgeWebViewActivity_.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("URL", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * goBack makes the back key step through the web view's history before leaving.
     */
    public static void startWithGoBack(Context context, String url, String title, boolean goBack) {
        Intent intent = new Intent(context, BridgeWebViewActivity_.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("URL", url);
        intent.putExtra("title", title);
        intent.putExtra("goBack", goBack);
        context.startActivity(intent);
    }

    /**
     * loadFromBtm slides the screen in with dialog_enter and makes finish play dialog_exit. It
     * also picks the close icon and white98 background and suppresses the loading toast.
     */
    public static void startFromBottom(Activity activity, String url, String title, boolean loadFromBtm, boolean goBack) {
        Intent intent = new Intent(activity, BridgeWebViewActivity_.class);
        if (!(activity instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("URL", url);
        intent.putExtra("title", title);
        intent.putExtra("goBack", goBack);
        intent.putExtra("loadFromBtm", loadFromBtm);
        activity.startActivity(intent);
        if (loadFromBtm) {
            activity.overridePendingTransition(R.anim.dialog_enter, 0);
        }
    }

    /**
     * Called from BridgeWebViewActivity_.registerListeners before super.onCreate; onDestroy
     * unregisters.
     */
    @AfterInject
    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @AfterViews
    public void setupTitleBar() {
        boolean loadFromBtm = getIntent().getBooleanExtra("loadFromBtm", false);
        if (loadFromBtm) {
            rootView.setBackgroundColor(ResourceUtils.getColor2(R.color.white98));
            titleBar.setLeftImage(R.mipmap.icon_close);
        } else {
            rootView.setBackgroundColor(ResourceUtils.getColor2(R.color.white));
            titleBar.setLeftImage(R.drawable.selector_nav_back_black);
        }
        String title = getIntent().getStringExtra("title");
        titleBar.setTitleText(title);
        // The left button goes through onBackPressed, so it honours the goBack extra.
        titleBar.setOnLeftButtonClickListener(view -> onBackClick(view));
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Runs after setupTitleBar once views are bound; createWebView is skipped if a web view
     * already exists.
     */
    @AfterViews
    public void initPage() {
        if (webView == null) {
            createWebView();
        }
        keyBoardListener = KeyBoardListener.newInstance(this);
        keyBoardListener.attach();
        url = getIntent().getStringExtra("URL");
        // Asks the HttpDns service, set up with the configured account id, to pre-resolve a host
        // list holding DataManager's user code value.
        HttpDns.getService(
                getApplicationContext(),
                ResourceUtils.getString2(R.string.httpdns_account_id))
                .setPreResolveHosts(
                        new ArrayList<>(Arrays.asList(
                                DataManager.INSTANCE.getUserCode())));
        // Handlers and clients are attached before loadUrl so the first page load already has
        // them.
        registerJsHandlers();
        configureWebView();
        webView.loadUrl(url);
        errorLayout.setOnTouchListener(touchListener);
    }

    /**
     * The container is cleared before the old view is destroyed, and both webView and
     * refreshLayout are reassigned. Handlers, clients and delegates must be set again afterwards,
     * as reloadIfNeeded does.
     */
    private void createWebView() {
        PdvBridgeWebView oldWebView = webView;
        webContainer.removeAllViews();
        if (oldWebView != null) {
            oldWebView.destroy();
        }
        View webViewLayout = View.inflate(cnt, R.layout.layout_web_view, null);
        webContainer.addView(webViewLayout);
        webView = (PdvBridgeWebView) webViewLayout.findViewById(R.id.web_view);
        refreshLayout = (PdvRefreshLayout) webViewLayout.findViewById(R.id.refresh_view);
    }

    private void configureWebView() {
        webView.setVisibility(View.VISIBLE);
        // Clearing the cache and using LOAD_NO_CACHE makes every load fetch from the network.
        webView.clearCache(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                String str = getIntent().getStringExtra("title");
                if (TextUtil.isEmpty(str)) {
                    titleBar.setTitleText(title);
                }
            }
        });
        PdvBridgeWebViewClient webViewClient = new PdvBridgeWebViewClient(webView, DataManager.INSTANCE.getUserCode()) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // No loading toast for a bottom launch; loadError is reset so each new load starts
                // unflagged.
                if (!getIntent().getBooleanExtra("loadFromBtm", false)) {
                    showLoadingToast(R.string.loadingCN);
                }
                loadError = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ends the pull-down animation and toast, then shows the error layout if an error
                // was flagged during this load. After a clean load, pull-down refresh is switched
                // off on this layout.
                stopRefreshing();
                hideLoading();
                if (loadError) {
                    errorLayout.setVisibility(View.VISIBLE);
                } else {
                    refreshLayout.setPullDownRefreshEnable(false);
                    errorLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                hideLoading();
                loadError = true;
            }

            // Only main-frame failures count, so a failed image or script inside a loaded page
            // does not bring up the error layout.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    hideLoading();
                    loadError = true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // WeChat pay links go to the system via ACTION_VIEW. If nothing handles them the
                // exception is printed, and true is still returned so the web view never loads the
                // link itself.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("caltarel")) {
                    if (jumpLinkPresenter == null) {
                        jumpLinkPresenter = new JumpLinkPresenter(JumpLinkPresenter.Type.H5);
                    }
                    jumpLinkPresenter.jump(BridgeWebViewActivity.this, url);
                    return true;
                } else if (url.startsWith("tel:")) {
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        };
        webView.setWebViewClient(webViewClient);
        // Pull-down reloads the current url field, which may already carry the mobile_phone
        // parameter.
        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                webView.loadUrl(url);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                return false;
            }
        });
        webView.setDownloadListener(new MyWebViewDownLoadListener());
    }

    public void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.endRefreshing();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadIfNeeded();
    }

    /**
     * Rebuilds the web view from scratch, then reloads. When logged in, the original URL extra is
     * split at its first question mark and mobile_phone becomes the first query parameter. For
     * phone P, page?a=1 becomes page?mobile_phone=P&a=1, and page becomes page?mobile_phone=P.
     * When logged out the current url is reloaded as is. The flag is cleared so later resumes do
     * nothing.
     */
    private void reloadIfNeeded() {
        if (needRefresh) {
            createWebView();
            configureWebView();
            registerJsHandlers();
            if (Model.getInstance().isLoggedIn()) {
                LogUtils.d(TAG, "run: login");
                String[] separated = getIntent().getStringExtra("URL").split("\\?", 2);
                url = separated[0] + "?mobile_phone=" + Model.getInstance().getLoginPhone() + (separated.length > 1 ? "&" + separated[1] : "");
                LogUtils.d(new Object[]{"mUrl>>" + url});
                webView.loadUrl(url);
            } else {
                LogUtils.d(TAG, "run: signout");
                webView.loadUrl(url);
            }
            needRefresh = false;
        }
    }

    /**
     * Result 42 schedules a rebuild on the next onResume and removes the sticky ResultEvent so it
     * is not delivered again. Result 0 sends the login phone to the page's mobile_phone handler,
     * ignoring any reply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gainResultEvent(ResultEvent event) {
        if (event.result == 42) {
            needRefresh = true;
            EventBus.getDefault().removeStickyEvent(ResultEvent.class);
        }
        if (event.result == 0) {
            Model model = Model.getInstance();
            webView.callHandler("mobile_phone", model.getLoginPhone(), null);
        }
    }

    /**
     * Names the page can call through the bridge; popBack and dimiss both just close the screen.
     * Must be rerun after createWebView, since handlers are registered on the current webView
     * instance.
     */
    private void registerJsHandlers() {
        webView.registerHandler("client_share", new ClientShareHandler(this, shareListener, 2));
        webView.registerHandler(OpenVisaProductDetailHandler.actionName, new OpenVisaProductDetailHandler(this));
        webView.registerHandler("open_login", new OpenLoginHandler(cnt));
        webView.registerHandler("show_share_button", (data, function) -> showShareButton(data, function));
        webView.registerHandler("popBack", (data, function) -> popBack(data, function));
        webView.registerHandler("dimiss", (data, function) -> dismiss(data, function));
    }

    /**
     * Does nothing unless WeChat or QQ is installed. The JSON data becomes a ClientShare, and a
     * share icon that opens ShareActivity with its title, content and url is added to the title
     * bar. Unparsable data is caught before the icon is added.
     */
    private void showShareButton(String data, CallBackFunction function) {
        if (!ApkUtils.isWeChatInstalled(cnt) && !ApkUtils.isQQInstalled(cnt)) {
            return;
        }
        try {
            Gson gson = new Gson();
            ClientShare shareBean = gson.fromJson(data, ClientShare.class);
            ImageView imageView = new ImageView(cnt);
            imageView.setImageResource(R.drawable.share_grey);
            titleBar.addActionView(imageView);
            imageView.setOnClickListener(view -> shareFromButton(shareBean, view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SensorsDataInstrumented
    private void shareFromButton(ClientShare shareBean, View view) {
        ShareActivity.startWithContent(cnt, shareBean.getTitle(), shareBean.getContent(), shareBean.getUrl(), false);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Passed to ClientShareHandler; every callback is empty, so share outcomes are not acted on
     * here.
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

    private void popBack(String data, CallBackFunction function) {
        finish();
    }

    private void dismiss(String data, CallBackFunction function) {
        finish();
    }

    /**
     * The exit animation is set after super.finish so it replaces the default transition; it pairs
     * with dialog_enter from startFromBottom.
     */
    @Override
    public void finish() {
        super.finish();

        boolean loadFromBtm = getIntent().getBooleanExtra("loadFromBtm", false);
        if (loadFromBtm) {
            overridePendingTransition(0, R.anim.dialog_exit);
        }
    }

    @Override
    protected View titleBarTran() {
        return titleBar;
    }

    /**
     * The container is emptied before destroy so the web view is detached first. The REQUEST_CODE
     * extra, default 0, is sent back as the result code.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (keyBoardListener != null) {
            keyBoardListener.detach();
        }
        if (webView != null) {
            webContainer.removeAllViews();
            webView.destroy();
        }
        int requestCode = getIntent().getIntExtra("REQUEST_CODE", 0);
        setResult(requestCode);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // With goBack set, back walks the page history first and only leaves once there is none;
        // otherwise it leaves directly.
        boolean goBack = getIntent().getBooleanExtra("goBack", false);
        if (goBack) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    private static final String TAG = "BridgeWebViewActivity";

    /**
     * Downloads are not saved here: the link is opened with ACTION_VIEW for another app to handle,
     * and a missing handler is only printed.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Log.i("tag", "url=" + url);
            Log.i("tag", "userAgent=" + userAgent);
            Log.i("tag", "contentDisposition=" + contentDisposition);
            Log.i("tag", "mimetype=" + mimetype);
            Log.i("tag", "contentLength=" + contentLength);

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

        }

    }
}

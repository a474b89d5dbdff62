/*
 * Shows a web page in an in-app WebView, with the URL and an optional title passed as intent
 * extras. onCreate configures the WebView, installs a chrome client that can fill in the page
 * title and a view client that routes links and tracks load errors, and then loads the URL. The
 * loadError flag is cleared when a page starts, set by either error callback, and read when the
 * page finishes to show or hide the retry view. Tapping the retry view reloads the URL taken from
 * the intent.
 */
package com.caltarel.ui.activity.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.callback.listener.FinishActClickListener;
import com.caltarel.ui.view.TitleBarView;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class PrivacyPolicyWebViewActivity extends BaseActivity {

    /**
     * Passes an empty title, so the title bar later takes the page's own title.
     */
    public static void start(@NonNull Context context, String url) {
        start(context, url, "");
    }

    public static void start(@NonNull Context context, String url, String title) {
        Intent intent = new Intent(context, PrivacyPolicyWebViewActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_URL", url);
        intent.putExtra("EXTRA_TITLE", title);
        context.startActivity(intent);
    }

    private TitleBarView titleBar;

    private WebView webView;
    private View retryButton;

    /**
     * Written by onPageStarted and both onReceivedError overloads; read only in onPageFinished.
     */
    private boolean loadError;
    /**
     * The URL from the intent, reused by retry. Pages reached by following links do not change it.
     */
    private String url;

    // Reloads the page when the retry view is tapped (not dragged)
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        private float downX;
        private float downY;

        // Returns true for every event, consuming the touches. A retry fires on UP or CANCEL only
        // if the pointer moved under 10 px on both axes from DOWN. For example, down at (100,200)
        // and up at (105,195) gives distances of -5 and 5, so the page reloads, while up at
        // (115,200) gives -15 on x and nothing happens.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    float currentX = event.getRawX();
                    float currentY = event.getRawY();
                    float distanceX = downX - currentX;
                    float distanceY = downY - currentY;
                    if (Math.abs(distanceX) < 10 && Math.abs(distanceY) < 10) {
                        if (!TextUtil.isEmpty(url)) {
                            // The URL goes to the analytics hook before the WebView load, in the
                            // same order as every other load in this class.
                            JSHookAop.loadUrl(webView, url);
                            webView.loadUrl(url);
                        }
                    }
                    break;
            }
            return true;
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy_web_view);
        titleBar = (TitleBarView) findViewById(R.id.title_view);
        webView = (WebView) findViewById(R.id.web_view);
        retryButton = findViewById(R.id.error_btn_retry);

        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBlockNetworkImage(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLoadsImagesAutomatically(true);
        // LOAD_NO_CACHE makes each load, including retries, bypass the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        // setMixedContentMode exists from API 21 onward, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        Intent intent = getIntent();
        // Captured as final so the chrome client can see it. When it is empty, page titles
        // overwrite the title bar.
        final String title = intent.getStringExtra("EXTRA_TITLE");
        url = intent.getStringExtra("EXTRA_URL");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String t) {
                super.onReceivedTitle(view, t);
                if (TextUtil.isEmpty(title)) {
                    titleBar.setTitleText(t);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No app handles this scheme; the link is ignored.
                        }
                        return true;
                    }
                }
                JSHookAop.loadUrl(view, url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
                // An error callback for the page arrives before onPageFinished, so the flag at
                // this point says whether this load failed.
                if (loadError) {
                    retryButton.setVisibility(View.VISIBLE);
                } else {
                    retryButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingToast(R.string.loadingCN);
                loadError = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                hideLoading();
                loadError = true;
            }

            // API 23 and later deliver errors through this overload. Both overloads set the same
            // flag for main-frame failures, so the retry button shows on every API level.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Subresource failures such as images or scripts are ignored. Only a main-frame
                // failure shows the retry view.
                if (request.isForMainFrame()) {
                    hideLoading();
                    loadError = true;
                }
            }
        });
        // Set after the clients are installed but before the load starts. An empty title is
        // replaced later by onReceivedTitle.
        titleBar.setTitleText(title);
        titleBar.setLeftImage(R.drawable.selector_nav_back_black);
        titleBar.setOnLeftButtonClickListener(new FinishActClickListener(this));
        retryButton.setOnTouchListener(touchListener);
        JSHookAop.loadUrl(webView, url);
        webView.loadUrl(url);
    }
}

/*
 * Shows the applicant's application form in a bridge-enabled WebView hosted by
 * DMApplicantArchivesDetailAct and exchanges calls with the page's JavaScript. onAttach captures
 * the host activity, which initView needs to build the web client and load the URL taken from the
 * activity's applicant archives; the client's load callbacks then switch between the content and
 * error views. Leaving goes through the page: back asks it via isInputed whether to confirm and
 * save, pausing asks it to submitForm, and a popBack call from the page closes the activity after
 * clearing saveOnPause so that no save is sent. A keyboard listener is started on attach and
 * resume and released on destroy.
 */
package com.caltarel.ui.fragment.archives;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.TextUtil;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.caltarel.R;
import com.caltarel.base.fragment.BaseLoadMvpFragment;
import com.caltarel.http.webview.CustomWebViewClient;
import com.caltarel.http.webview.PdvBridgeWebView;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.contract.archives.IDMArchivesApplicationFragContract;
import com.caltarel.mvp.presenter.archives.DMArchivesApplicationPresenter;
import com.caltarel.ui.activity.archives.DMApplicantArchivesDetailAct;
import com.caltarel.ui.dialog.PdvDialog;
import com.caltarel.utils.ThreadUtils;
import com.caltarel.utils.keyboard.KeyBoardListener;

import org.jetbrains.annotations.NotNull;

/**
 * 申请资料页面，通过 WebView 与页面 JS 交互
 */

public class DMArchivesApplicationFrag
        extends BaseLoadMvpFragment
        implements IDMArchivesApplicationFragContract.View {

    Unbinder unbinder;
    @BindView(R.id.archives_application_webview) PdvBridgeWebView mArchivesApplicationWebView;
    /**
     * Host activity captured in onAttach; it supplies the applicant archives and is finished when
     * leaving the form.
     */
    private DMApplicantArchivesDetailAct activity;
    private View rootView;
    /**
     * Cleared only by the popBack handler, right before the activity finishes, so the pause that
     * follows skips the save request.
     */
    private boolean saveOnPause = true;
    private KeyBoardListener keyBoardListener;
    private CustomWebViewClient webViewClient;
    /**
     * Last answer of the page's isInputed handler, parsed as an integer; 1 leads to the dialog
     * asking to save, any other value finishes at once.
     */
    private int inputedStatus;

    @NotNull
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void initView() {
        // Binds the web view field against the cached layout; initWebView below dereferences that
        // field, so the view must exist first.
        if (rootView != null) {
            unbinder = ButterKnife.bind(this, rootView);
        }

        initWebView();
        registerBridgeHandlers();
        loadApplicationUrl();
    }

    @Override
    public void initData() {
        loadApplicationUrl();
        showContentView();
    }

    @NotNull
    @Override
    public View createView() {
        // Inflates the layout once and hands back the same view hierarchy on later calls.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.frag_archives_application, null);
        }
        return rootView;
    }

    @NotNull
    protected DMArchivesApplicationPresenter newPresenter() {
        return new DMArchivesApplicationPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        startKeyBoardListener();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Precondition: the fragment must be hosted by DMApplicantArchivesDetailAct, otherwise
        // this cast throws ClassCastException.
        activity = (DMApplicantArchivesDetailAct) getActivity();
        startKeyBoardListener();
    }

    private void startKeyBoardListener() {
        // Obtained lazily for the host activity; init runs on every attach and resume, and the
        // listener is released in onDestroy.
        if (keyBoardListener == null) {
            keyBoardListener = KeyBoardListener.getInstance(activity);
        }

        keyBoardListener.init();
    }

    /**
     * Load application url.
     */
    public void loadApplicationUrl() {
        // Posted to the UI thread for the WebView call; loading happens only when the view is
        // bound, the activity is attached, archives exist and the URL is non-empty.
        ThreadUtils.runOnUiThread(() -> {
            if (mArchivesApplicationWebView != null && activity != null && activity.getApplicantArchives() != null &&
                !TextUtil.isEmpty(activity.getApplicantArchives()
                                    .getApplicationUrl()))
                mArchivesApplicationWebView.loadUrl(activity.getApplicantArchives()
                                                            .getApplicationUrl());
        });
    }

    @Override
    public boolean onBackPressed() {
        boolean canBack = false;
        // Returns true, consuming back, whenever the page loaded without error; closing then
        // happens later in the page's reply, not in the caller.
        if (mArchivesApplicationWebView != null && !webViewClient.isLoadError()) {
            canBack = true;
            mArchivesApplicationWebView
                    .callHandler("isInputed", "", data -> {
                        // Integer.valueOf throws NumberFormatException if the page replies with a
                        // non-numeric string.
                        inputedStatus = Integer.valueOf(data);
                        if (inputedStatus == 1) {
                            new PdvDialog
                                    .PdvDialogBuilder(getContext())
                                    .title(R.string.tip)
                                    .content("资料内容已更新，是否保存并返回？")
                                    .showCancelBtn(true)
                                    .canOutSizeClickCancel(true)
                                    .cancelClickListener(R.string.think_again)
                                    .confirmClickListener(R.string.confirm, dialog -> {
                                        submitFormAndFinish();
                                    })
                                    .show();
                        } else {
                            // Any value other than 1, for example 0, finishes the host activity
                            // directly without asking to save.
                            activity.finish();
                        }
                    });
        }
        return canBack;
    }

    private void submitFormAndFinish() {
        // Asks the page to submit with argument "3"; the reply is not used here.
        mArchivesApplicationWebView
                .callHandler("submitForm", "3", data -> {



                });
    }

    @Override
    public void onPause() {
        super.onPause();

        if (saveOnPause) saveFormOnPause();
    }

    /**
     * Save form on pause.
     */
    public void saveFormOnPause() {
        // Returns early when the view or activity is missing or the application URL is empty,
        // since there is then no form page to save.
        if (mArchivesApplicationWebView == null || activity == null || TextUtil.isEmpty(activity.getApplicantArchives()
                                                                                          .getApplicationUrl()))
            return;

        // Sends submitForm with argument "1" and ignores the reply; this second check matters when
        // the public method is called directly rather than from onPause.
        if (saveOnPause)
            mArchivesApplicationWebView.callHandler("submitForm", "1", data -> {



            });
    }

    /**
     * Init web view.
     */
    private void initWebView() {
        WebSettings webSettings = mArchivesApplicationWebView.getSettings();
        // JavaScript must be enabled for the bridge handlers and the isInputed and submitForm
        // calls to work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Needs the activity from onAttach and its applicant archives to be non-null, because the
        // URL is read here without the checks loadApplicationUrl makes.
        webViewClient = new CustomWebViewClient(mArchivesApplicationWebView, activity.getApplicantArchives()
                                                                                      .getApplicationUrl(), activity);
        webViewClient.setOverrideUrlLoading(false);
        webViewClient.setWebStatusListener(new CustomWebViewClient.WebStatusListener() {
            @Override
            public void onLoadSuccess() {
                // Posted to the UI thread before touching the WebView and the fragment's content
                // view.
                ThreadUtils.runOnUiThread(() -> {
                    mArchivesApplicationWebView.setVisibility(View.VISIBLE);
                    DMArchivesApplicationFrag.this.showContentView();
                });
            }

            @Override
            public void onLoadFailed() {
                ThreadUtils.runOnUiThread(() -> {
                    // The WebView is hidden while the error view is shown, and shown again on a
                    // later successful load.
                    mArchivesApplicationWebView.setVisibility(View.INVISIBLE);
                    DMArchivesApplicationFrag.this.showErrorView();
                });
            }
        });
        mArchivesApplicationWebView.setWebViewClient(webViewClient);
    }

    /**
     * Register bridge handler
     */
    private void registerBridgeHandlers() {
        // These names must match the handler names the page's JavaScript calls through the bridge.
        mArchivesApplicationWebView.registerHandler("popBack", popBackHandler);
        mArchivesApplicationWebView.registerHandler("submitAction", submitActionHandler);
    }

    BridgeHandler popBackHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {
            // Clearing saveOnPause before finish keeps the pause that follows from sending a
            // submitForm request.
            ThreadUtils.runOnUiThread(() -> {
                saveOnPause = false;
                activity.finish();
            });
        }
    };

    BridgeHandler submitActionHandler = (data, function) -> {
        // Only parses the page's data as an integer; a non-numeric value throws
        // NumberFormatException, and nothing is sent back through function.
        Integer.valueOf(data);
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when startKeyBoardListener never ran, for example if the fragment was never
        // attached or resumed.
        if (keyBoardListener != null)
            keyBoardListener.release();
    }
}

/*
 * Shows one question-and-answer detail page in a bridged web view and connects it to a presenter
 * for reporting and sharing. start builds the page URL and passes it, the question object and the
 * country id as extras, and loadData reads them back before anything uses them. The webView getter
 * creates the web view on first use, puts it in the container and registers the presenter's bridge
 * handlers and the load callbacks. When a matching EventBus event arrives, the current web view is
 * released and needsReload is set, so the next onResume loads the URL again into a new view. The
 * presenter calls back through the contract methods to show report reasons, share options, the
 * title and delayed work.
 */
package com.caltarel.ui.activity.faq

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.RelativeLayout

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TextUtil
import com.blankj.utilcode.util.ToastUtils
import com.caltarel.R
import com.caltarel.base.BaseLoadViewActivity
import com.caltarel.bean.event.ResultEvent
import com.caltarel.bean.event.qa.ViewCountChangeEvent
import com.caltarel.bean.result.h5.ClientShare
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer
import com.caltarel.bean.result.visainfo.qa.ReportReason
import com.caltarel.callback.listener.FinishActClickListener
import com.caltarel.http.webview.CustomWebViewClient
import com.caltarel.http.webview.PdvBridgeWebView
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.Model
import com.caltarel.mvp.contract.qa.QaDetailContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.faq.QaDetailPresenter
import com.caltarel.ui.dialog.ShareDialog
import com.caltarel.ui.dialog.faq.ReportDialog
import com.caltarel.ui.dialog.faq.ReportDialogConfirmClickListener
import com.caltarel.utils.ApkUtils
import com.caltarel.utils.ThreadUtils
import com.caltarel.utils.ViewUtils
import com.caltarel.utils.keyboard.KeyBoardListener

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_qa_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The right title button stays hidden from initTitleBar until the presenter calls resetQaDetail.
 */
class QaDetailActivity : BaseLoadViewActivity(), QaDetailContract.View {

    /**
     * Holds the web view that the webView getter creates; it is null until first use and again
     * just after resetWebView.
     */
    private var mWebView: PdvBridgeWebView? = null
    /**
     * Set by resetWebView and cleared by onResume, so each reset causes one reload.
     */
    private var needsReload: Boolean = false
    private var keyBoardListener: KeyBoardListener? = null
    private var shareDialog: ShareDialog? = null
    private lateinit var mQaQuestionAndAnswer: QaQuestionAndAnswer
    private var url: String = ""

    override fun getContentLayoutId(): Int = R.layout.activity_qa_detail

    /**
     * Each read of loadView builds a new QaDetailPresenter, so this call returns a new instance
     * each time.
     */
    override fun createPresenter(): BasePresenter<*> {
        return loadView
    }

    private fun getVisaCountryId(): Int {
        return intent.getIntExtra("visaCountryId", 0)
    }

    override fun onRetry() {

    }

    override fun reload() {
        super.reload()
        initView()
        webView.loadUrl(url)
    }

    override fun loadData() {
        super.loadData()
        bindBackButton()
    }

    /**
     * Registers with EventBus when the object is constructed, before any lifecycle callback, and
     * checks first so it never registers twice; onDestroy unregisters.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * All three extras must be present: getStringExtra returning null fails the assignment to the
     * non-null url, and the cast fails if the question extra is missing. start always puts both.
     */
    protected fun bindBackButton() {
        url = intent.getStringExtra("url")
        mQaQuestionAndAnswer = intent.getSerializableExtra("QaQuestionAndAnswer") as QaQuestionAndAnswer
        keyBoardListener = KeyBoardListener.newInstance(this)
        keyBoardListener?.attach()
        initTitleBar()
    }

    private val mWebChromeClient: WebChromeClient by lazy {
        object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // The page title replaces the title bar text only when the intent has no non-empty
                // "title" extra.
                if (TextUtil.isEmpty(intent.getStringExtra("title"))) {
                    base_load_title_bar?.setTitleText(title);
                }
            }
        }
    }

    private fun setupWebView(bridgeWebView: PdvBridgeWebView) {
        (presenter as QaDetailPresenter).registerHandlers(bridgeWebView, mQaQuestionAndAnswer)
        bridgeWebView.webChromeClient = mWebChromeClient
        val client = CustomWebViewClient(bridgeWebView, url, this)
        // Page loads run with the client's loading toast turned off.
        client.setLoadingToastEnabled(false)
        client.setWebStatusListener(object : CustomWebViewClient.WebStatusListener {
            override fun onLoadSuccess() {
                ThreadUtils.runOnUiThread(Runnable {
                    // After a successful load, the refresh and the view-count event both run on
                    // the UI thread.
                    onRefresh()
                    postViewCountChange()
                })
            }

            override fun onLoadError() {
                ThreadUtils.runOnUiThread(Runnable {
                    // When TextUtil.isEmpty accepts the view's current url, the page URL is loaded
                    // again; otherwise initData runs.
                    if (TextUtil.isEmpty(bridgeWebView.url)) {
                        bridgeWebView.loadUrl(url)
                    } else {
                        initData()
                    }
                })
            }

        })
        bridgeWebView.webViewClient = client
    }

    private val webView: PdvBridgeWebView
        get() {
            // Creates the web view once and caches it; setupWebView runs only when
            // webview_container exists, but the view is cached in both cases.
            if (null == mWebView) {
                var bridgeWebView = PdvBridgeWebView(cnt)
                bridgeWebView.setBackgroundResource(R.color.app_assist_color)
                var wrapperWebview: RelativeLayout? = webview_container
                if (wrapperWebview != null) {
                    wrapperWebview.removeAllViews()
                    ViewUtils.removeFromParent((bridgeWebView as View))
                    wrapperWebview.addView(bridgeWebView)
                    // The params that addView has just given the view are widened to fill the
                    // container.
                    val layoutParams = bridgeWebView.layoutParams
                    if (null != layoutParams) {
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                        bridgeWebView.layoutParams = layoutParams
                    }
                    setupWebView(bridgeWebView)
                }
                mWebView = bridgeWebView;
            }
            return mWebView!!
        }


    override fun resetQaDetail() {
        base_load_title_bar.setRightVisible(true)
    }

    /**
     * The confirm click does nothing when the current question is null; otherwise the presenter
     * gets the dialog itself, the question id and the chosen reasons, which may be null.
     */
    override fun showReportReasons(reportReason: List<ReportReason>) {
        val dialog = ReportDialog(cnt);
        dialog.setData(reportReason, object : ReportDialogConfirmClickListener {
            override fun confirmReason(dialog: Dialog, list: List<ReportReason>?) {
                var qaQuestion = mQaQuestionAndAnswer.qaQuestion
                if (null != qaQuestion) {
                    (presenter as QaDetailPresenter).submitReport(dialog, qaQuestion.qaQuestionId, list)
                }
            }
        })
        dialog.show()
    }

    override fun runDelayed(runnable: Runnable, delayMillis: Long) {
        // Posting on the title bar makes the runnable run on the main thread after the delay.
        base_load_title_bar.postDelayed(runnable, delayMillis)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeReloadQaDetail(event: ResultEvent<Any>) {
        // Only a ResultEvent whose result equals 45 rebuilds the URL, with the current login and
        // app-install state, and resets the view.
        if (45 == event.result) {
            url = buildDetailUrl(mQaQuestionAndAnswer, getVisaCountryId(), cnt)
            resetWebView()
        }
    }

    // The new web view is loaded on the next onResume
    private fun resetWebView() {
        // Reading webView right after clearing mWebView makes the getter build and attach a new
        // view, whose cache is then cleared, before the old one is released.
        val oldWebView = mWebView
        mWebView = null
        webView.clearCache(true)
        oldWebView?.releaseWebView()
        needsReload = true
    }

    override fun onResume() {
        super.onResume()
        // needsReload is read and cleared under a lock on the class, so a pending reset leads to a
        // single reload. The load is posted 100 ms later on the title bar, after initView.
        synchronized(QaDetailActivity::class) {
            if (needsReload) {
                needsReload = false
                initView()
                var bridgeWebView = webView;
                base_load_title_bar.postDelayed({
                    bridgeWebView.loadUrl(url);
                }, 100)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeAnswerSuccess(answerSuccess: AnswerSuccessEvent) {
        // Resets only when both events carry a question and the ids match; answers to other
        // questions are ignored.
        var qaQuestion = answerSuccess.qaQuestionAndAnswer.qaQuestion
        if (null != qaQuestion) {
            var currentQaQuestion = mQaQuestionAndAnswer.qaQuestion
            if (null != currentQaQuestion && qaQuestion.qaQuestionId == currentQaQuestion.qaQuestionId) {
                resetWebView()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy();
        // Goes through the getter, so a new view is created here if mWebView is null.
        webView.releaseWebView();
        keyBoardListener?.detach()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private fun initTitleBar() {
        val titleBar = base_load_title_bar
        if (titleBar != null) {
            titleBar.setTitleText(R.string.faq_detail)
            titleBar.setOnLeftButtonClickListener(FinishActClickListener(this))
            titleBar.setLeftImage(R.drawable.selector_nav_back_black)
            titleBar.setRightImage(R.drawable.icon_title_right_point)
            titleBar.setOnRightButtonClickListener {
                (presenter as QaDetailPresenter).showReportMenu(mQaQuestionAndAnswer)
            }
            titleBar.setRightVisible(false)
        }
    }

    override fun showQaTitle(scrollOverTitle: String) {
        base_load_title_bar?.setTitleText(scrollOverTitle)
    }

    override fun showShareInfo(clientShare: ClientShare) {
        // Each call makes a new dialog and replaces the field, so the share listener dismisses the
        // most recent one.
        shareDialog = ShareDialog(this)
        shareDialog?.setData(false, true);
        shareDialog?.setShareClickListener(object : ShareDialog.ShareClickListener {
            // The three share choices call three different presenter methods, all with the same
            // listener.
            override fun qq() {
                (presenter as QaDetailPresenter).share(clientShare, mPlatformActionListener);
            }

            override fun weibo() {

            }

            override fun timeLine() {
                (presenter as QaDetailPresenter).shareWithSdk(clientShare, mPlatformActionListener)
            }

            override fun friend() {
                (presenter as QaDetailPresenter).shareToPlatform(clientShare, mPlatformActionListener)
            }

        })
        shareDialog?.show()
    }

    private val mPlatformActionListener: PlatformActionListener by lazy {
        object : PlatformActionListener {
            override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {
                shareDialog?.dismiss()
                // The success toast is posted 100 ms after dismissal, through the title bar's
                // handler.
                base_load_title_bar?.postDelayed(Runnable {
                    ToastUtils.showShort(R.string.share_success)
                }, 100)
            }

            override fun onCancel(platform: Platform?, i: Int) {
                shareDialog?.dismiss()
            }

            override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                shareDialog?.dismiss()
            }
        }
    }

    private fun postViewCountChange() {
        var qaQuestion = mQaQuestionAndAnswer.qaQuestion
        if (null != qaQuestion) {
            // Posts the stored count plus one, for example 9 becomes 10, without changing the
            // local object, so each successful load posts the same value.
            EventBus.getDefault().post(ViewCountChangeEvent(qaQuestion.qaQuestionId, (qaQuestion.viewCount + 1)))
        }
    }

    val loadView: QaDetailPresenter
        get() {
            return QaDetailPresenter(this)
        }

    companion object {
        private fun buildDetailUrl(qaQuestionAndAnswer: QaQuestionAndAnswer, visaCountryId: Int, cnt: Context): String {
            var qaDetailUrl = DataManager.urlManager.getQaDetailUrl();
            // When the question is null the id becomes 0 and no country id comes from it.
            qaDetailUrl += "?is_in_app=1&id=" + (if (null != qaQuestionAndAnswer.qaQuestion) qaQuestionAndAnswer.qaQuestion!!.qaQuestionId else 0);
            // The passed country id wins when positive; otherwise the question's own id is used if
            // positive. For example, id 12, argument 0 and question country 7 give
            // "?is_in_app=1&id=12&visa_country_id=7".
            if (visaCountryId > 0) {
                qaDetailUrl += "&visa_country_id=" + visaCountryId;
            } else if ((if (null != qaQuestionAndAnswer.qaQuestion) qaQuestionAndAnswer.qaQuestion!!.visaCountryId else 0) > 0) {
                qaDetailUrl += "&visa_country_id=" + (if (null != qaQuestionAndAnswer.qaQuestion) qaQuestionAndAnswer.qaQuestion!!.visaCountryId else null)
            }
            // Despite its name, this holds the login flag; the account id is appended only when it
            // is true.
            var userAccountId = Model.getInstance().isLoggedIn();
            if (userAccountId) {
                qaDetailUrl += "&user_account_id=" + DataManager.userAccountId2
            }
            // can_share is 1 when either WeChat or QQ is installed, otherwise 0.
            qaDetailUrl += if ((ApkUtils.isWeChatInstalled(cnt) || ApkUtils.isQQInstalled(cnt))) "&can_share=1" else "&can_share=0"
            LogUtils.d("qaDetailUrl:" + qaDetailUrl);
            return qaDetailUrl
        }


        /**
         * Builds the URL with the caller's context, so login and app state are those at launch
         * time.
         */
        fun start(context: Context, qaQuestionAndAnswer: QaQuestionAndAnswer, visaCountryId: Int) {
            val intent = Intent(context, QaDetailActivity::class.java)
            intent.putExtra("url", buildDetailUrl(qaQuestionAndAnswer, visaCountryId, context))
            intent.putExtra("QaQuestionAndAnswer", qaQuestionAndAnswer)
            intent.putExtra("visaCountryId", visaCountryId)
            context.startActivity(intent)
        }
    }
}

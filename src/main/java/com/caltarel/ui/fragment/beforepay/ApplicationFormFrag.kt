/*
 * Shows one applicant's application form in a JS-bridge WebView and connects the page's bridge
 * calls to native signing, sharing and back navigation. loadData binds the views, sets up the
 * WebView with a client that tracks load state, registers the named bridge handlers and then loads
 * the presenter's form URL. When the page asks for a signature, the fragment either submits at
 * once or opens HandSignActivity from the outermost parent fragment. The result arrives through
 * onActivityResult or an EventBus FragmentResult, updates the applicant's signature and, after a
 * 500 ms delayed message, calls the page's submitForm handler. On back press the fragment asks the
 * page whether anything was entered and shows a save or submit prompt depending on application
 * status.
 */
package com.caltarel.ui.fragment.beforepay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import butterknife.BindView
import butterknife.ButterKnife
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import com.blankj.utilcode.util.LogUtils
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.base.basevp.BaseUserOrderAct
import com.caltarel.base.basevp.BaseVpAct
import com.caltarel.base.fragment.BaseMvpSuccessFragment
import com.caltarel.bean.fragbean.FragmentResult
import com.caltarel.bean.param.GeneralUploadRequestParam
import com.caltarel.http.webview.CustomWebViewClient
import com.caltarel.http.webview.PdvBridgeWebView
import com.caltarel.http.webview.handler.UserOrderAuthHandler
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.applicant.IApplicationFormContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.ApplicationFormPresenter
import com.caltarel.ui.activity.application.HandSignActivity
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.ui.dialog.application.ShareApplicationDialog
import com.caltarel.utils.ApkUtils
import com.caltarel.utils.SensorsUtils
import com.caltarel.utils.ShareUtils
import com.caltarel.utils.ThreadUtils
import com.caltarel.utils.keyboard.KeyBoardListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.Serializable

/**
 * 用于展示签证申请表的fragment
 */
open class ApplicationFormFrag : BaseMvpSuccessFragment(), IApplicationFormContract.View {
    /**
     * Last string the page sent through userSignature. When it is non-empty, the delayed submit
     * passes it to submitForm instead of "2". Only this class can write it; other classes can read
     * it.
     */
    var signature: String = ""
        private set
    /**
     * Integer parsed from the page's isInputed reply. A value of 1 leads to a prompt, and any
     * other value pops the back stack.
     */
    private var inputedState: Int = 0
    private lateinit var authHandler: UserOrderAuthHandler
    /**
     * Created and attached in onActivityCreated and detached in releaseResources. It is null
     * before onActivityCreated.
     */
    private var keyBoardListener: KeyBoardListener? = null
    /**
     * Set on the first successful load. After that, onLoadError returns early, so a later error
     * does not replace a page that is already shown with the error view.
     */
    private var pageLoaded: Boolean = false
    @BindView(R.id.applicant_form_webview)
    lateinit var mApplicantFormWebView: PdvBridgeWebView
    /**
     * Set to false when back handling asks the page about input, and set back to true in
     * refreshTitleBar.
     */
    private var pageActive = true

    /**
     * Inflated once. createContentView2 returns this instance and loadData binds ButterKnife
     * against it, so both refer to the same view tree.
     */
    private val mApplicantWebViewFrag: View by lazy {
        View.inflate(context, R.layout.frag_webview_applicant, null)
    }

    /**
     * Built on first show. The applicant summary passed to setData is read only at that moment.
     */
    private val mShareApplicationDialog by lazy {
        val mShareApplicationDialog = ShareApplicationDialog(context)
        mShareApplicationDialog.setData(presenter.getApplicantSummary(userOrderActivity), object : ShareApplicationDialog.ApplicationShareListener {
            override fun weixin() {
                // The WeChat share is tracked before the install check, so a tap counts even when
                // WeChat is missing. The QQ path is not tracked.
                SensorsUtils.trackResourceWithProps(R.string.order_applicant_share, buildShareParams())
                // The dialog is dismissed only when the share goes ahead. If the app is missing,
                // the dialog stays open and an error toast appears.
                if (ApkUtils.isWeChatInstalled(mShareApplicationDialog.context)) {
                    mShareApplicationDialog.dismiss()
                    ShareUtils.shareToWechat(presenter.buildShareParam(userOrderActivity), mPlatFormL)
                } else {
                    showErrorToast("尚未安装微信")
                }
            }

            override fun qq() {
                if (ApkUtils.isQQInstalled(mShareApplicationDialog.context)) {
                    mShareApplicationDialog.dismiss()
                    ShareUtils.shareToQQ(presenter.buildShareParam(userOrderActivity), mPlatFormL)
                } else {
                    showErrorToast("尚未安装QQ,请安装后再试")
                }
            }
        })
        mShareApplicationDialog
    }

    /**
     * Receives delayed messages. Message 123 hides the loading toast and submits the form, and
     * message 124 closes the holder.
     */
    private val messageHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                123 -> {
                    hideLoading()
                    // Example: if the page sent "abc" through userSignature, submitForm receives
                    // "abc". If nothing was sent, submitFormNow sends "2".
                    if (TextUtils.isEmpty(signature)) {
                        submitFormNow()
                    } else {
                        submitFormWithData(signature)
                    }
                }
                124 -> closeHolderIfNeeded()
                else -> {
                }
            }
        }
    }

    private val popBackHandler by lazy {
        // The page's popBack request is posted to the UI thread before the holder fragment's back
        // stack is popped.
        BridgeHandler { data, function ->
            ThreadUtils.runOnUiThread {
                userOrderActivity?.holderFragment?.popBackStackIfPossible()
            }
        }
    }

    private val submitActionHandler by lazy {
        BridgeHandler { s, function ->
            val integer = Integer.valueOf(s)
            when (integer) {
                // For 1, the same string is echoed back to the page.
                1 -> function.onCallBack(s)
                2 -> {
                    // For 2, the submit event is tracked and the in-memory applicant's
                    // applicationStatus is set to 2. Then the matching entry in the order's
                    // applicant list is replaced with that same applicant object.
                    SensorsUtils.trackResourceWithProps(R.string.order_application_submit, DataManager.extraParams)
                    if (userOrderActivity != null) {
                        userOrderActivity!!.applicant.apply {
                            application.applicationStatus = 2
                            // Matches entries by orderApplicantId. removeAt followed by add at the
                            // same index keeps the entry's position, and break stops after the
                            // first match. Example: for [A(id 5), B(id 7)] and a current applicant
                            // with id 7, index 1 is replaced.
                            for (i in userOrderActivity!!.userOrder.applicantList!!.indices) {
                                if (userOrderActivity!!.userOrder.applicantList!![i].orderApplicantId == userOrderActivity!!.applicant.orderApplicantId) {
                                    userOrderActivity!!.userOrder.applicantList!!.removeAt(i)
                                    userOrderActivity!!.userOrder.applicantList!!.add(i, userOrderActivity!!.applicant)
                                    break
                                }
                            }
                        }
                    } else {
                        closeHolderIfNeeded()
                    }
                }
            }
        }
    }

    private val userSignatureHandler by lazy {
        // The page's userSignature call goes to handleSignature, which stores the string and
        // decides whether to submit or to sign.
        BridgeHandler { s, function -> handleSignature(s) }
    }

    private val refreshApplicationHandler by lazy {
        // Passes the page's string and the host activity to the presenter's refreshSignature.
        BridgeHandler { s, function ->
            presenter.refreshSignature(s, userOrderActivity)
        }
    }
    private val modifySignHandler by lazy {
        BridgeHandler { data, function ->
            launchSignActivity()
        }
    }
    private val shareHandler by lazy {
        BridgeHandler { data, function ->
            mShareApplicationDialog.show()
        }
    }
    /**
     * Created on first access in setupWebView. The URL is built by the same rule as
     * loadApplicationUrl: an empty URL stays "", and otherwise "&navType=pdv-app-android" is
     * appended. Example: "form?id=1" becomes "form?id=1&navType=pdv-app-android".
     */
    private val mCustomWebClient by lazy {
        val url = presenter.getApplicationUrl(userOrderActivity)
        CustomWebViewClient(mApplicantFormWebView, if (TextUtils.isEmpty(url)) "" else "$url&navType=pdv-app-android", userOrderActivity as BaseActivity?).apply {
            setWebStatusListener(object : CustomWebViewClient.WebStatusListener {
                override fun onLoadSuccess() {
                    // pageLoaded is set before posting to the UI thread, so an error callback that
                    // arrives afterwards already sees it.
                    pageLoaded = true
                    ThreadUtils.runOnUiThread {
                        this@ApplicationFormFrag.onLoadSuccess()
                    }
                }

                override fun onLoadError() {
                    if (pageLoaded) {
                        return
                    }
                    ThreadUtils.runOnUiThread {
                        showError()
                    }
                }
            })
        }
    }

    /**
     * Re-evaluated on every access. It is null when the fragment is not attached or the host is
     * not a BaseUserOrderAct, which is why most callers check it each time.
     */
    private val userOrderActivity: BaseUserOrderAct?
        get() = activity as? BaseUserOrderAct

    /**
     * Walks up to the outermost parent fragment. Example: if this fragment sits in A, which sits
     * in B, the result is B. With no parent the result is null and launchSignActivity starts
     * nothing.
     */
    private val topParentFragment: Fragment?
        get() {
            var frag: Fragment? = parentFragment
            while (frag != null && frag.parentFragment != null) {
                frag = frag.parentFragment
            }
            return frag
        }

    private var shareClickListener: View.OnClickListener = View.OnClickListener { v ->
        mShareApplicationDialog.show()
    }

    /**
     * Reports the share outcome as a success, cancel or error toast.
     */
    private val mPlatFormL: PlatformActionListener by lazy {
        object : PlatformActionListener {
            override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {
                showSuccessToast(R.string.share_success)
            }

            override fun onCancel(platform: Platform?, i: Int) {
                showErrorToast(R.string.share_cancel)
            }

            override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                showErrorToast(R.string.share_error)
            }
        }
    }

    override fun onPrepareView() {
        // The check lets onPrepareView run more than once without a second register call, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun createContentView2(): View {
        return mApplicantWebViewFrag
    }

    /**
     * The order matters. Binding must come first because mApplicantFormWebView is a lateinit set
     * by ButterKnife. Handlers are registered before the URL loads so the page can call them as
     * soon as it runs.
     */
    override fun loadData() {
        ButterKnife.bind(this, mApplicantWebViewFrag)
        setupWebView()
        initWebView()
        loadApplicationUrl()
    }

    /**
     * Casts mPresenter, so the presenter must be the ApplicationFormPresenter built in
     * createPresenter.
     */
    override fun getPresenter() = mPresenter as ApplicationFormPresenter
    override fun createPresenter(): BasePresenter<*> {
        return createApplicationFormPresenter()
    }

    protected fun createApplicationFormPresenter(): ApplicationFormPresenter {
        return ApplicationFormPresenter(this)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // Clears the WebView cache, including disk files, each time the view is set up.
        mApplicantFormWebView.clearCache(true)
        val webSettings = mApplicantFormWebView.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        mApplicantFormWebView.webChromeClient = WebChromeClient()
        // This is the first access to mCustomWebClient, so its lazy block runs here and reads the
        // presenter and the bound WebView.
        mApplicantFormWebView.webViewClient = mCustomWebClient
    }

    private fun loadApplicationUrl() {
        ThreadUtils.runOnUiThread {
            // The URL is computed again when the page loads, using the same empty-string rule as
            // the client.
            val url = presenter.getApplicationUrl(userOrderActivity)
            mApplicantFormWebView.loadUrl(if (TextUtils.isEmpty(url)) "" else "$url&navType=pdv-app-android")
        }
    }

    @JavascriptInterface
    private fun initWebView() {
        // Requires a host activity, because !! throws when it is null. The order id and applicant
        // id are handed to the getAuth handler.
        authHandler = UserOrderAuthHandler(
                userOrderActivity!!.userOrder.userOrderId,
                userOrderActivity!!.applicant.orderApplicantId
        )
        // These names must match exactly the names the page uses when it calls into native code.
        mApplicantFormWebView.registerHandler("getAuth", authHandler)
        mApplicantFormWebView.registerHandler("popBack", popBackHandler)
        mApplicantFormWebView.registerHandler("submitAction", submitActionHandler)
        mApplicantFormWebView.registerHandler("userSignature", userSignatureHandler)
        mApplicantFormWebView.registerHandler("refresh", refreshApplicationHandler)
        mApplicantFormWebView.registerHandler("modifySign", modifySignHandler)
        mApplicantFormWebView.registerHandler("share", shareHandler)
    }

    private fun handleSignature(s: String) {
        // Stored before branching so the delayed submit after signing can send it.
        signature = s
        // If the presenter reports that the applicant already has a signature, the form is
        // submitted with "2" right away. Otherwise the signing screen opens.
        if (userOrderActivity != null
                && presenter.hasSignature(userOrderActivity!!.applicant)) {
            submitFormNow()
        } else {
            launchSignActivity()
        }
    }

    private fun launchSignActivity() {
        if (userOrderActivity != null) {
            // Tells the signing screen which order and applicant the uploaded jpg signature
            // belongs to.
            val mUploadSignRequestParam = GeneralUploadRequestParam()
            mUploadSignRequestParam.mUiType = BaseVpAct.UiType.uiTypeUserOrder
            mUploadSignRequestParam.action = "applicant_application_signature_add"
            mUploadSignRequestParam.userOrderId = userOrderActivity!!.userOrder.userOrderId
            mUploadSignRequestParam.suffix = "jpg"
            mUploadSignRequestParam.orderApplicantId = userOrderActivity!!.applicant.orderApplicantId

            val intent = Intent(userOrderActivity, HandSignActivity::class.java)
            intent.putExtra("signPath", userOrderActivity!!.applicant.application.signature)
            intent.putExtra("PARAM", mUploadSignRequestParam as Serializable)
            val topParentFragment = topParentFragment
            // Started from the outermost parent with request code 0x98. That fragment receives the
            // result, so this class handles both onActivityResult and the FragmentResult event.
            topParentFragment?.startActivityForResult(intent, 0x98)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        LogUtils.d("--------------------1")

        // With no host activity the result is ignored.
        if (userOrderActivity == null) {
            return
        }
        if (requestCode == 0x98 && resultCode == Activity.RESULT_OK) {
            LogUtils.d("--------------------1x")
            // On RESULT_OK the data intent is required, and its sign_url becomes the applicant's
            // signature.
            userOrderActivity!!.applicant.application.signature = data!!.getStringExtra("sign_url")
            // 仅更换签名时不提交表单
            if (data.getBooleanExtra("is_change_signature", false)) {
                return
            }
            // Shows a loading toast, then submits after 500 ms through message 123. The handler
            // hides the toast and chooses between the stored signature and "2".
            userOrderActivity!!.showLoadingToast(getString(R.string.submit_applicant_form_ing))
            messageHandler.sendEmptyMessageDelayed(123, 500)
        }
    }


    /**
     * Same handling as onActivityResult for results delivered through EventBus on the main thread.
     * Here the application is null-checked before its signature is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gainFragmentResult(result: FragmentResult) {
        if (userOrderActivity == null) {
            return
        }
        val intent = result.intent
        if (result.requestCode == 0x98 && result.resultCode == Activity.RESULT_OK) {
            if (userOrderActivity!!.applicant.application != null) {
                userOrderActivity!!.applicant.application.signature = intent.getStringExtra("sign_url")
            }
            // 仅更换签名时不提交表单
            if (intent.getBooleanExtra("is_change_signature", false)) {
                return
            }
            userOrderActivity!!.showLoadingToast(getString(R.string.submit_applicant_form_ing))
            messageHandler.sendEmptyMessageDelayed(123, 500)
        }
    }

    /**
     * 返回true表示返回键已由网页处理
     */
    override fun canPopBackStack(): Boolean {
        LogUtils.d("data>>>>preGoBack")
        if (!mCustomWebClient.isDomReady) {//未展示的时候直接返回并不做任何处理
            return false
        }
        if (mCustomWebClient.hasLoadFailed()) {//失败直接返回
            return false
        }
        // Returning true below stops the caller from popping. The real decision is made later, in
        // the page's asynchronous reply.
        pageActive = false
        // Example: a reply of "1" with status 1 shows the save prompt, and status 2 or 3 shows the
        // submit prompt. Any other status shows nothing. A reply of "0" pops the holder's back
        // stack.
        mApplicantFormWebView.callHandler("isInputed", "", object : CallBackFunction {
            override fun onCallBack(data: String?) {
                LogUtils.d("data>>>>" + data)
                // The reply must be integer text, because Integer.valueOf cannot parse null or
                // non-numeric data.
                inputedState = Integer.valueOf(data)
                if (inputedState == 1) {
                    userOrderActivity?.applicant?.apply {
                        when {
                            this.application.applicationStatus == 1 -> showSaveTipDialog()
                            this.application.applicationStatus == 3 || this.application.applicationStatus == 2 -> showSubmitTipDialog()
                        }
                    }
                } else {
                    userOrderActivity?.holderFragment?.popBackStackIfPossible()
                }
            }
        })
        return true
    }

    /**
     * Cancel does nothing and the user stays on the form. Confirm sends "3" to the page's
     * submitForm handler and ignores the reply.
     */
    private fun showSaveTipDialog() {
        PdvDialog.PdvDialogBuilder(context)
                .title("申请表")
                .content("申请表还没提交哦，确定保存信息并离开？")
                .showCancelBtn(true)
                .canOutSizeClickCancel(true)
                .cancelClickListener(R.string.think_again, ShowTipSaveDialogClickListener)
                .confirmClickListener(R.string.confirm, object : PdvDialog.OnPdvDialogClickListener {
                    override fun click(dialog: PdvDialog) {
                        saveApplicationAndGoBack()
                    }
                })
                .show()
    }

    /**
     * Cancel does nothing. Confirm sends "2" to the page's submitForm handler and ignores the
     * reply.
     */
    private fun showSubmitTipDialog() {
        PdvDialog.PdvDialogBuilder(context)
                .title("申请表")
                .content("申请表还没提交哦，确定提交信息并离开？")
                .showCancelBtn(true)
                .canOutSizeClickCancel(true)
                .cancelClickListener(R.string.think_again, ShowTipSubmitDialogClickListener)
                .confirmClickListener(R.string.confirm, object : PdvDialog.OnPdvDialogClickListener {
                    override fun click(dialog: PdvDialog) {
                        submitFormNow()
                    }
                })
                .show()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Attached to the host activity and detached again in releaseResources.
        keyBoardListener = KeyBoardListener.newInstance(activity)
        keyBoardListener?.attach()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so the host's title bar shows this applicant's name and share
        // button each time this fragment returns to the front.
        refreshTitleBar()
    }

    private fun refreshTitleBar() {
        pageActive = true
        if (userOrderActivity != null) {
            val titleBar = userOrderActivity!!.titleBar
            if (titleBar != null) {
                // Example: applicantName "A" gives "A的申请表".
                titleBar.setTitleText(userOrderActivity!!.applicant.applicantName + "的申请表")
                titleBar.setRightVisible(true)
                titleBar.setRightImage(R.drawable.icon_application_share)
                titleBar.setOnRightButtonClickListener(shareClickListener)
            }
        }
    }

    private fun submitFormWithData(data: String) {
        // Sends the stored signature string as the submitForm argument.
        mApplicantFormWebView.callHandler("submitForm", data, SubmitFormWithDataCallback)
    }

    private fun submitFormNow() {
        // Sends "2" as the submitForm argument.
        mApplicantFormWebView.callHandler("submitForm", "2", SubmitFormNowCallback)
    }

    private fun saveApplicationAndGoBack() {
        // Sends "3" as the submitForm argument.
        mApplicantFormWebView.callHandler("submitForm", "3", SaveApplicationAndGoBackCallback)
    }

    /**
     * Runs for message 124. It asks the holder fragment's canGoBack only when a host and holder
     * exist.
     */
    fun closeHolderIfNeeded() {
        userOrderActivity?.holderFragment?.canGoBack()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
    }

    /**
     * Undoes the listener attach from onActivityCreated and the EventBus registration from
     * onPrepareView.
     */
    private fun releaseResources() {
        keyBoardListener?.detach()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun buildShareParams(): HashMap<String, String> {
        // Returns an empty map when there is no order. The "" + prefix turns the numeric account
        // id and platform type into strings.
        val map = HashMap<String, String>()
        if (userOrderActivity?.userOrder != null) {
            val currentUserOrder = userOrderActivity!!.userOrder
            map.put("country", currentUserOrder.country)
            map.put("user_account_id", "" + DataManager.userAccountId2)
            val currentVersionName = DataManager.getAppVersion()
            map.put("product_name", currentUserOrder.visaProductName)
            map.put("version", currentVersionName)
            map.put("platform_type", "" + DataManager.platformType)
            map.put("visa_product_id", currentUserOrder.visaProductId.toString())
        }
        return map
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private val className = ApplicationFormFrag::class.java.simpleName
    }

}

/*
 * Shows an order's interview notice page in a bridged WebView. From there the user can share the
 * page to WeChat, open the support chat, watch an interview video and add the interview time to
 * the calendar. start() packs the order and applicant list into the Intent, beforePresenterInit
 * unpacks them, and loadData builds the title bar and then the page. The presenter supplies the
 * notice URL, which is used for loading, reloading, sharing and recording which notices already
 * triggered the calendar prompt. Calendar requests arrive from a finished page load (not forced)
 * or from the page's add_to_calendar bridge call (forced), and pendingCalendarAdd carries that
 * choice across the permission request.
 */
package com.caltarel.ui.activity.interview.advicenote

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import android.webkit.WebChromeClient
import android.widget.Toast

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.TextUtil
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.base.BaseLoadViewActivity
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.callback.listener.FinishActClickListener
import com.caltarel.http.webview.CustomWebViewClient
import com.caltarel.http.webview.PdvBridgeWebView
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.applicant.IApplicantInterviewAdviceNoteContract
import com.caltarel.mvp.presenter.ApplicantInterviewAdviceNotePresenter
import com.caltarel.ui.activity.QiyuActivity
import com.caltarel.ui.activity.document.H5PdfAct
import com.caltarel.ui.activity.document.WordWebViewAct
import com.caltarel.ui.activity.imageshow.SingleBigImageActivity
import com.caltarel.ui.activity.map.MapAct
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.ui.dialog.ShareDialog
import com.caltarel.ui.view.TitleBarView
import com.caltarel.utils.ApkUtils
import com.caltarel.utils.GetAssetsFileUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.SPUtil

import java.util.ArrayList
import java.util.HashMap

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.act_applicant_interview_advice_note.*

import kr.co.namee.permissiongen.PermissionGen

import org.json.JSONObject

class ApplicantInterviewAdviceNoteAct : BaseLoadViewActivity(), IApplicantInterviewAdviceNoteContract.View {
    private lateinit var mUserOrder: UserOrder
    private lateinit var mApplicantList: ArrayList<Applicant>
    /**
     * Built on the first tap of the share icon, not at startup. Its buttons route to
     * mShareClickListener, which is also lazy and is resolved at that same moment.
     */
    private val mShareDialog: ShareDialog by lazy {
        ShareDialog(this).apply {
            setData(false, false)
            setShareClickListener(mShareClickListener)
        }
    }

    companion object {
        private const val EXTRA_USER_ORDER = "EXTRA_USER_ORDER"
        private const val EXTRA_APPLICANT_LIST = "EXTRA_APPLICANT_LIST"
        private const val HAS_CALENDAR_PERMISSION_REQUEST_CODE = 15

        @JvmStatic
        fun start(context: Context, userOrder: UserOrder, applicantList: ArrayList<Applicant>) {
            // A context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK so the start still
            // works from a non-activity context. Both extras travel as Serializable and are read
            // back with the same keys in beforePresenterInit.
            val intent = Intent(context, ApplicantInterviewAdviceNoteAct::class.java).apply {
                if (context !is BaseActivity) {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                putExtra(EXTRA_APPLICANT_LIST, applicantList)
                putExtra(EXTRA_USER_ORDER, userOrder)
            }
            context.startActivity(intent)
        }
    }

    override fun getContentLayoutId() = R.layout.act_applicant_interview_advice_note

    override fun createPresenter(): BasePresenter<*> {
        return bindBackButton()
    }

    /**
     * The cast holds because createPresenter returns the result of bindBackButton, which builds an
     * ApplicantInterviewAdviceNotePresenter.
     */
    override fun getPresenter(): ApplicantInterviewAdviceNotePresenter = super.getPresenter() as ApplicantInterviewAdviceNotePresenter

    override fun beforePresenterInit() {
        super.beforePresenterInit()
        // These lateinit fields must be set here, before the presenter and loadData read them; any
        // earlier access throws.
        mUserOrder = intent.getSerializableExtra(EXTRA_USER_ORDER) as UserOrder
        mApplicantList = intent.getSerializableExtra(EXTRA_APPLICANT_LIST) as ArrayList<Applicant>
    }

    override fun loadData() {
        super.loadData()
        setupTitleBar()
        setupContent()
    }

    /**
     * Reloads only the WebView. The URL is rebuilt from the applicant list each time rather than
     * cached.
     */
    override fun reload() {
        super.reload()
        applicant_interview_advice_note_webview.loadUrl(presenter.getInterviewNoticeUrl(mApplicantList))
    }

    fun bindBackButton(): ApplicantInterviewAdviceNotePresenter {
        return ApplicantInterviewAdviceNotePresenter(this)
    }

    private fun setupTitleBar() {
        findViewById<TitleBarView>(R.id.base_load_title_bar)?.apply {
            setTitleText(R.string.order_detail_applicant_interview_note)
            setOnLeftButtonClickListener(FinishActClickListener(this@ApplicantInterviewAdviceNoteAct))
            val rightButton = inflateRightButton().apply {
                findViewById<View>(R.id.share_ic).setOnClickListener {
                    mShareDialog.show()
                }
                findViewById<View>(R.id.call_ic).setOnClickListener {
                    QiyuActivity.startWithOrder(cnt, mUserOrder)
                }
            }
            addRightView(rightButton)
        }
    }

    private fun inflateRightButton(): View {
        return View.inflate(cnt, R.layout.view_applicant_interview_advice_note_right_btn, null)
    }

    private fun setupContent() {
        updateInterviewVideoButton()
        setupWebView()
    }

    /**
     * The flag is stored before any branch so that onRequestPermissionsResult still knows whether
     * the user asked. With pending=false, as after an automatic page load, a denied permission
     * never opens the settings dialog from here. It only ever leads to a new system request.
     */
    private fun checkCalendarPermissionAndAdd(pending: Boolean) {
        pendingCalendarAdd = pending
        // pending=用户手动点击了添加日历 → 权限被拒时弹框引导
        val hasPerm = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED

        // Both READ and WRITE calendar must be granted; one alone falls through to the rationale
        // or request branches.
        if (hasPerm) {
            addToCalendar(pending)
        } else if (pending && (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CALENDAR) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CALENDAR))) {
            showCalendarPermissionDialog()
        } else {
            // Requests both permissions together under code 15; the answer comes back through
            // onRequestPermissionsResult.
            PermissionGen.with(this)
                .addRequestCode(HAS_CALENDAR_PERMISSION_REQUEST_CODE)
                .permissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                .request()
        }
    }

    private fun showCalendarPermissionDialog() {
        PdvDialog.PdvDialogBuilder(cnt)
            .showCancelBtn(true)
            .cancelClickListener(R.string.cancel) { dialog -> dialog.dismiss() }
            .confirmClickListener("去设置") { _ ->
                ApkUtils.openAppSettings(cnt, cnt.packageName)
            }
            .content("请前往\"设置-应用管理-示例应用-权限\"，将日历及相关权限开关设为打开")
            .title("无访问权限")
            .canOutSizeClickCancel(false)
            .create().show()
    }

    /**
     * Does nothing when the first applicant has no interview. Previously prompted notice URLs sit
     * in one stored string joined by " -- "; for example "" becomes " -- urlA" after the first
     * prompt. A non-forced call returns when the stored string contains the current URL as a
     * substring. A forced call always prompts and appends the URL again.
     */
    private fun addToCalendar(force: Boolean) {
        mApplicantList[0].interview?.run {
            val addCalendarInterviewNoteUrl = SPUtil.getInstance().getStringByResId(R.string.sp_is_add_calendar_interview_note_url, "")
            if (!force && addCalendarInterviewNoteUrl.contains(presenter.getInterviewNoticeUrl(mApplicantList))) return
            SPUtil.getInstance().putStringByResId(R.string.sp_is_add_calendar_interview_note_url, addCalendarInterviewNoteUrl + " -- " + presenter.getInterviewNoticeUrl(mApplicantList))

            // Only the confirm button writes to the calendar, through the presenter. The URL is
            // recorded before the dialog opens, so declining still counts as prompted.
            PdvDialog.PdvDialogBuilder(cnt)
                .content("添加赴馆时间${applicantToEmbassySelectViewShowInterviewTime}到日历，提醒您提前做好赴馆准备")
                .cancelClickListener("暂时不用")
                .confirmClickListener("好") { _ -> presenter.addInterviewToCalendar(mApplicantList) }
                .show()
        }
    }

    /**
     * The check uses the real permission state rather than grantResults, and it runs for any
     * request code. Missing permissions lead to the settings dialog only for the calendar request
     * code, and only when the user asked explicitly.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 检查实际权限状态，两个都授权了就触发
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            addToCalendar(pendingCalendarAdd)
        } else if (requestCode == HAS_CALENDAR_PERMISSION_REQUEST_CODE && pendingCalendarAdd) {
            showCalendarPermissionDialog()
        }
    }

    /**
     * Set by checkCalendarPermissionAndAdd and read after the permission result; true means the
     * user triggered the calendar add from the page.
     */
    private var pendingCalendarAdd = false
    private fun updateInterviewVideoButton() {
        // The presenter decides, from the order and the applicants, whether the video button is
        // shown.
        if (presenter.canLookInterviewVideo(mUserOrder, mApplicantList)) {
            showVideoButton()
        } else {
            hideVideoButton()
        }
    }

    private fun setupWebView() {
        applicant_interview_advice_note_webview.webChromeClient = WebChromeClient()
        // The client is given the notice URL and this activity. Its own loading toast is turned
        // off, and page results are reported through the listener below.
        applicant_interview_advice_note_webview?.webViewClient = CustomWebViewClient(applicant_interview_advice_note_webview, presenter.getInterviewNoticeUrl(mApplicantList), this).apply {
            this.setLoadingToastEnabled(false)
            setWebStatusListener(object : CustomWebViewClient.WebStatusListener {
                override fun onLoadSuccess() {
                    // Every successful load runs the non-forced calendar check, so the prompt
                    // appears at most once per notice URL unless the user asks for it.
                    checkCalendarPermissionAndAdd(false)
                }

                override fun onLoadError() {
                    initData2()
                }
            })
        }
        applicant_interview_advice_note_webview.registerBridgeHandlers()
    }

    fun showVideoButton() {
        look_interview_video_btn?.apply {
            visibility = View.VISIBLE
            setOnClickListener { presenter.lookInterviewVideo(mUserOrder) }
        }
    }

    fun hideVideoButton() {
        look_interview_video_btn!!.visibility = View.GONE
    }

    /**
     * Registers the handlers the page can call by name; the names must match the strings the
     * page's script uses.
     */
    private fun PdvBridgeWebView.registerBridgeHandlers() {
        this.addBridgeHandler("openMap", openMapHandler)
        this.addBridgeHandler("callPhone", callPhoneHandler)
        this.addBridgeHandler("add_to_calendar", BridgeHandler { _, _ -> checkCalendarPermissionAndAdd(true) })
        // Expects JSON with "url" and "title". Empty data is ignored, while a missing key or bad
        // JSON throws inside the try and is only printed.
        this.addBridgeHandler("previewPDF", BridgeHandler { data, _ ->
            if (TextUtil.isEmpty(data)) return@BridgeHandler
            try {
                val json = JSONObject(data)
                val url = json.getString("url")
                var title = json.getString("title")
                LogUtils.d("previewPDF>>$data")
                // The title gets the first applicant's name in front, plus "等" when there are
                // several. For example, two applicants with first name X and title "Notice" give
                // "X等Notice". An empty list leaves the title as is.
                if (mApplicantList.size == 1) {
                    title = mApplicantList[0].applicantName + title
                } else if (mApplicantList.size > 1) {
                    title = mApplicantList[0].applicantName + "等" + title
                }
                // Routing is by substring in the URL: Word viewer first, then the PDF viewer, and
                // anything else opens as a single image.
                if (url.contains(".docx") || url.contains(".doc")) {
                    WordWebViewAct.start(this@ApplicantInterviewAdviceNoteAct.context, "", "", title, url)
                } else if (url.contains(".pdf")) {
                    H5PdfAct.start(this@ApplicantInterviewAdviceNoteAct.context, title, url)
                } else {
                    SingleBigImageActivity.openImage(this@ApplicantInterviewAdviceNoteAct.context, url)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * Opens the map only when the first applicant's interview carries an embassy address;
     * otherwise the call is silently dropped.
     */
    private val openMapHandler = BridgeHandler { _, _ ->
        val address = mApplicantList[0].interview?.embassyAddress
        address?.run {
            MapAct.start(cnt, address)
        }
    }

    /**
     * The page passes the number as the raw bridge data, which goes to the dialer unchanged.
     */
    private val callPhoneHandler = BridgeHandler { data, _ ->
        PhoneUtils.dial(data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call skips the release when the view is already gone.
        applicant_interview_advice_note_webview?.releaseWebView()
    }

    override fun onRetry() {

    }

    private val mShareClickListener: ShareDialog.ShareClickListener by lazy {
        object : ShareDialog.ShareClickListener {
            override fun timeLine() {
                val platform = ShareSDK.getPlatform(WechatMoments.NAME)
                share(platform)
            }

            override fun friend() {
                val platform = ShareSDK.getPlatform(Wechat.NAME)
                share(platform)
            }

            override fun qq() {
            }

            override fun weibo() {
            }

            /**
             * Shares the notice as a web page. The title is formatted from the order's country and
             * visa type, and the URL is the same notice URL the WebView loads. The logo is copied
             * out of assets to a file because the share call takes an image path.
             */
            private fun share(platform: Platform) {
                Platform.ShareParams().apply {
                    shareType = Platform.SHARE_WEBPAGE
                    title = ResourceUtils.getFormattedString(R.string.order_detail_applicant_interview_share_title,
                        mUserOrder.country,
                        mUserOrder.visaType)
                    text = ResourceUtils.getString2(R.string.order_detail_applicant_interview_share_content)
                    imagePath = GetAssetsFileUtils.copyAssetToFile(cnt, ResourceUtils.getString2(R.string.logo_name))
                    url = presenter.getInterviewNoticeUrl(mApplicantList)

                    // The listener is attached before share() so results from this share reach the
                    // toasts below.
                    platform.setPlatformActionListener(platformActionListener)
                    platform.share(this)
                }
            }
        }
    }

    internal val platformActionListener: PlatformActionListener by lazy {
        object : PlatformActionListener {
            /**
             * Only success closes the share dialog; after an error or a cancel the dialog stays
             * open so the user can try again.
             */
            override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
                Toast.makeText(this@ApplicantInterviewAdviceNoteAct, R.string.share_success, Toast.LENGTH_LONG).show()
                mShareDialog.dismiss()
            }

            override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                Toast.makeText(this@ApplicantInterviewAdviceNoteAct, R.string.share_error, Toast.LENGTH_LONG).show()
            }

            override fun onCancel(platform: Platform, i: Int) {
                Toast.makeText(this@ApplicantInterviewAdviceNoteAct, R.string.share_cancel, Toast.LENGTH_LONG).show()
            }
        }
    }
}

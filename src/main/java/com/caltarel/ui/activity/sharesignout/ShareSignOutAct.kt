/*
 * Shows a shareable card for one applicant of an order and posts it as an image to WeChat Moments.
 * start() packs the order and an applicant index into the intent, and onCreate builds the
 * presenter from them before the views read it. The card is bound, then scaled on the first layout
 * pass to fit 80% of its frame and centred through margins. Switching applicants goes through a
 * wheel dialog, and sharing captures the card at full scale.
 */
package com.caltarel.ui.activity.sharesignout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.blankj.utilcode.util.ToastUtils
import com.caltarel.R
import com.caltarel.base.BaseTranActivity
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.callback.listener.FinishActClickListener
import com.caltarel.mvp.contract.order.IShareSignOutContract
import com.caltarel.mvp.presenter.ShareSignOutPresenter
import com.caltarel.ui.dialog.dialgWheel.ShareApplicantSelectDialog
import com.caltarel.ui.dialog.dialgWheel.WheelSelectDialog
import com.caltarel.ui.view.TitleBarView
import com.caltarel.ui.view.shareview.ShareSignOutView
import com.caltarel.utils.ApkUtils
import com.caltarel.utils.ShareUtils
import com.caltarel.utils.StatusBarUtils
import com.caltarel.utils.data.UserOrderUtils

/**
 * <pre>
 * Describe:申请人签证出签分享界面
 * </pre>
 */
class ShareSignOutAct : BaseTranActivity(), IShareSignOutContract.IView {
    private val titleBarView: TitleBarView by lazy { findViewById<TitleBarView>(R.id.shareSignOutTitle) }
    private val changeSignOutApplicantBtn: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.changeSignOutApplicantBtn) }
    private val shareForLikeBtn: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.shareForLikeBtn) }
    private val shareSignOutView: ShareSignOutView by lazy { findViewById<ShareSignOutView>(R.id.shareSignOutView) }
    private val shareViewFrameLayout: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.shareViewFrameLayout) }
    private lateinit var presenter: IShareSignOutContract.Presenter
    private var shareListener: PlatformActionListener? = null
    private var applicantDialog: ShareApplicantSelectDialog? = null

    /**
     * Prefers a view with id titleBarTran and falls back to the screen's own title bar when the
     * layout has none.
     */
    override fun titleBarTran(): View? = findViewById<TitleBarView>(R.id.titleBarTran) ?: findViewById<TitleBarView>(R.id.shareSignOutTitle)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before initViews, because setupShareView and initButtons read the order
        // and applicant from the presenter, and the lateinit field would throw if it were still
        // unset.
        initPresenter()
        setContentView(R.layout.act_share_sign_out)
        initViews()
    }

    private fun initPresenter() {
        // The cast throws if the extra is missing or is not a UserOrder, so callers should come
        // through start(). A missing applicant index defaults to 0.
        val order: UserOrder = intent.getSerializableExtra("userOrder") as UserOrder
        val currentApplicant: Int = intent.getIntExtra("currentApplicant", 0)
        presenter = ShareSignOutPresenter(this, order, currentApplicant)
    }

    private fun initViews() {
        initTitleBar()
        initButtons()
        setupShareView()
    }

    private fun setupShareView() {
        //根据当前applicant重构shareView
        val applicant = presenter.getApplicant()
        //先绘制隐藏占住位置进行自适应，然后再修改显示和偏移量
        shareSignOutView.bindData(applicant, presenter.getOrder())
        shareSignOutView.visibility = View.INVISIBLE
        shareViewFrameLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

                // The card's design size in dp, converted to pixels. The offsets below assume the
                // card's unscaled size equals this.
                val targetWidth = SizeUtils.dp2px(375f)
                val targetHeight = SizeUtils.dp2px(550f)
                //按照最小的放大比，不能被裁剪
                val widthScale = shareViewFrameLayout.measuredWidth * 1.0f * 0.8f / targetWidth
                val heightScale = shareViewFrameLayout.measuredHeight * 1.0f * 0.8f / targetHeight

                // A top-left pivot keeps the scaled card anchored at its layout origin, so the
                // margins set below alone decide where it appears.
                shareSignOutView.pivotX = 0f
                shareSignOutView.pivotY = 0f

                // Example at density 3: a 1080x1600 px frame against a 1125x1650 px target gives
                // widthScale 0.768 and heightScale about 0.776, so both axes use 0.768.
                if (heightScale > widthScale) {
                    shareSignOutView.scaleX = widthScale
                    shareSignOutView.scaleY = widthScale
                } else {
                    shareSignOutView.scaleX = heightScale
                    shareSignOutView.scaleY = heightScale
                }

                val offsetX = (shareViewFrameLayout.measuredWidth - targetWidth * shareSignOutView.scaleX) / 2.0f
                // Continuing the example with a 72 px status bar: offsetX = (1080 - 864) / 2 =
                // 108, and offsetY = (1600 - 72 - 1267.2) / 2 ≈ 130 after toInt().
                val offsetY = (shareViewFrameLayout.measuredHeight - StatusBarUtils.getStatusBarHeight(cnt) - targetHeight * shareSignOutView.scaleY) / 2.0f

                val layoutParams = shareSignOutView.layoutParams
                if (layoutParams is RelativeLayout.LayoutParams) {
                    layoutParams.leftMargin = offsetX.toInt()
                    layoutParams.topMargin = offsetY.toInt()
                    shareSignOutView.layoutParams = layoutParams
                }
                shareSignOutView.visibility = View.VISIBLE

                // Setting layoutParams requests another layout pass, so without this removal the
                // listener would fire again and keep recomputing.
                shareViewFrameLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun initTitleBar() {
        titleBarView.setOnLeftButtonClickListener(FinishActClickListener(this))
        titleBarView.setStyle(4)
    }

    private fun initButtons() {
        // The switch button appears only when there are two or more processing applicants; a null,
        // empty or single-entry list hides it.
        val processingApplicants = UserOrderUtils.getProcessingApplicants(presenter.getOrder())
        if (processingApplicants.isNullOrEmpty()) {
            changeSignOutApplicantBtn.visibility = View.GONE
        } else if (processingApplicants!!.size > 1) {
            changeSignOutApplicantBtn.visibility = View.VISIBLE
            changeSignOutApplicantBtn.setOnClickListener {
                showApplicantDialog()
            }
        } else {
            changeSignOutApplicantBtn.visibility = View.GONE
        }

        shareForLikeBtn.setOnClickListener {
            shareImage()
        }
    }

    private fun showApplicantDialog() {
        // The dialog is built once and captures the applicant list at that moment. If the list is
        // null, the dialog gets neither data nor a callback.
        if (applicantDialog == null) {
            applicantDialog = ShareApplicantSelectDialog(cnt).apply {
                val processingApplicants = UserOrderUtils.getProcessingApplicants(presenter.getOrder())
                if (null != processingApplicants) {
                    setData(processingApplicants as ArrayList<Applicant>)
                    setApplicantSelectDialogCallback(object : ShareApplicantSelectDialog.ApplicantSelectDialogCallback {
                        override fun callback(dialog: WheelSelectDialog, applicant: Applicant?) {
                            // Tells the presenter the chosen applicant's id first, then rebinds
                            // the card with that applicant and the same order.
                            presenter.handleShareAction(applicant!!.orderApplicantId!!)
                            shareSignOutView.bindData(applicant, presenter.getOrder())
                        }
                    })
                }
            }
        }
        applicantDialog?.setWheelDialogTitle("选择申请人")
        applicantDialog?.show()
    }

    override fun finish() {
        super.finish()
        // Replaces the exit animation with dialog_exit, matching the dialog_enter animation that
        // start() applies.
        this.overridePendingTransition(0, R.anim.dialog_exit)
    }

    private fun shareImage() {
        // Sharing targets WeChat Moments, so without WeChat installed the user only sees an error
        // toast.
        if (!ApkUtils.isWeChatInstalled(cnt)) {
            showErrorToast(R.string.no_wechat_and_download)
        } else {
            //执行截图操作进行分享--分享视图被缩放，截图前先还原为原始比例，截图后再恢复
            val shrinkScale = shareSignOutView.scaleX
            shareSignOutView.scaleX = 1.0f
            shareSignOutView.scaleY = 1.0f
            val saveShareImage = shareSignOutView.saveShareImage()
            shareSignOutView.scaleX = shrinkScale
            shareSignOutView.scaleY = shrinkScale
            // A null or empty path from saveShareImage stops the share after an error toast.
            if (TextUtil.isEmpty(saveShareImage)) {
                showErrorToast(R.string.share_error)
                return
            }
            // Shares the saved file as a plain image by its local path, with the one cached
            // listener attached.
            ShareSDK.getPlatform(ShareUtils.PLATFORM_WECHAT_MOMENTS).apply {
                val params = Platform.ShareParams().apply {
                    shareType = Platform.SHARE_IMAGE
                    imagePath = saveShareImage
                }
                platformActionListener = getShareListener()
                share(params)
            }
        }
    }

    private fun getShareListener(): PlatformActionListener {
        // Created on first use and reused for every later share; only a completed share gives
        // feedback, as a success toast.
        if (shareListener == null) {
            shareListener = object : PlatformActionListener {
                override fun onComplete(platform: Platform?, action: Int, res: HashMap<String, Any>?) {
                    ToastUtils.showShort(R.string.share_success)
                }

                override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {
                }

                override fun onCancel(platform: Platform?, action: Int) {
                }
            }
        }
        return shareListener!!
    }

    companion object {
        /**
         * The extra keys, and the Serializable form of the order, must match what initPresenter
         * reads. The caller gets the dialog_enter animation and no exit animation.
         */
        fun start(context: Activity, userOrder: UserOrder, currentApplicant: Int) {
            val intent = Intent(context, ShareSignOutAct::class.java).apply {
                putExtra("userOrder", userOrder)
                putExtra("currentApplicant", currentApplicant)
            }
            context.startActivity(intent)
            context.overridePendingTransition(R.anim.dialog_enter, 0)
        }
    }
}

/*
 * Shows a visa proof image with a list of tip lines and, when the parameter allows, a button that
 * confirms the visa information with the server. start() puts a CheckVisaProofInfoParam in the
 * intent; onCreate reads it back, and bindParam loads the image through Glide, builds the tips by
 * splitting text on newlines, and shows or hides the button. Confirming goes through a dialog and
 * then an OrderVisaInformationVerifyProtocol request. On success a CheckVisaCompleteEvent is
 * posted on the default EventBus and the screen closes a second later.
 */
package com.caltarel.ui.activity.checkvisa

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.base.BaseApplication
import com.caltarel.base.BaseHolder
import com.caltarel.base.BaseTranActivity
import com.caltarel.bean.result.user.OrderVisaInformationVerify
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.user.OrderVisaInformationVerifyProtocol
import com.caltarel.ui.activity.imageshow.SingleBigImageActivity
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.ui.view.TitleBarView
import com.caltarel.ui.view.nestFullListView.NestFullListView
import com.caltarel.ui.view.nestFullListView.NestFullListViewAdapter
import com.caltarel.ui.view.orderdetail.CheckVisaProofInfoParam
import com.caltarel.ui.view.smartleft.SmartLeftTextView
import org.greenrobot.eventbus.EventBus

/**
 * @类描述 [订单相关]确认签证信息[CheckVisaProofInfoActivity]凭证确认activity
 */
class CheckVisaProofInfoActivity : BaseTranActivity() {
    /**
     * Read from the intent extra; stays null when the extra is absent, and then nothing is bound.
     */
    private var param: CheckVisaProofInfoParam? = null
    /**
     * Created on the first bindParam call; later calls keep it and swap in new items.
     */
    private var tipAdapter: CheckVisaProofInfoTipAdapter? = null

    companion object {
        @JvmStatic
        fun start(context: Context, checkVisaProofInfoParam: CheckVisaProofInfoParam) {
            val intent = Intent(context, CheckVisaProofInfoActivity::class.java)
            // This key must match the one read in loadParamFromIntent.
            intent.putExtra("CheckVisaParam", checkVisaProofInfoParam)
            context.startActivity(intent)
            (context as? BaseActivity)?.overridePendingTransition(R.anim.dialog_enter, 0)
        }
    }

    /**
     * Supplies BaseTranActivity with the same title bar view that getTitleBar returns.
     */
    override fun titleBarTran(): View? {
        return getTitleBar()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_check_visa_proof_info)
        initTitleBar()
        // Must run after setContentView, because bindParam looks up its views by id.
        loadParamFromIntent()
    }

    private fun initTitleBar() {
        findViewById<TitleBarView>(R.id.checkVisaProofIfoTitleBar).setOnLeftButtonClickListener { finish() }
    }

    override fun getTitleBar(): TitleBarView {
        return findViewById<TitleBarView>(R.id.checkVisaProofIfoTitleBar)
    }

    private fun loadParamFromIntent() {
        // Casting to the nullable type lets a missing extra come through as null instead of
        // throwing.
        param = (intent?.extras?.get("CheckVisaParam") as CheckVisaProofInfoParam?)
        param?.let { bindParam(it) }
    }

    fun bindParam(param: CheckVisaProofInfoParam) {
        // The image goes into a SimpleTarget as a Bitmap rather than straight into the ImageView,
        // so its pixel size is known before showProofImage resizes the view.
        Glide.with(BaseApplication.appContext).load<String>(param.visaPage).asBitmap().into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                resource ?: return
                showProofImage(resource)
            }
        })
        // Tapping opens the same visaPage URL full size in SingleBigImageActivity, with this
        // ImageView as the source view.
        findViewById<ImageView>(R.id.checkVisaProofInfoImageView).setOnClickListener { SingleBigImageActivity.openImage(getContext(), param.visaPage, findViewById<ImageView>(R.id.checkVisaProofInfoImageView)) }
        // When TextUtil.isEmpty holds for visaCheckDesc, the built-in warning text is parsed instead.
        val tipItems = if (TextUtil.isEmpty(param.visaCheckDesc)) parseTipItems("若签证信息出错，将会导致无法入境，请务必仔细核对每一项信息。若发现问题，请尽早联系客服。")
        else parseTipItems(param.visaCheckDesc)
        if (tipAdapter == null) {
            tipAdapter = CheckVisaProofInfoTipAdapter(tipItems, cnt)
            findViewById<NestFullListView>(R.id.checkVisaProofInfoTipRecyclerView).setAdapter(tipAdapter!!)
        } else {
            // refreshViews follows setData so the list view rebuilds its rows from the new items.
            tipAdapter?.setData(tipItems)
            findViewById<NestFullListView>(R.id.checkVisaProofInfoTipRecyclerView)?.refreshViews()
        }
        // verifyVisaInformation is only reached through this button and its dialog, so
        // verification can start from this screen only when isShowCheckBtn is true.
        if (param.isShowCheckBtn) {
            findViewById<Button>(R.id.checkVisaProofInfoCheckCompleteBtn).visibility = View.VISIBLE
            findViewById<Button>(R.id.checkVisaProofInfoCheckCompleteBtn).setOnClickListener {
                showConfirmDialog(param)
            }
        } else {
            findViewById<Button>(R.id.checkVisaProofInfoCheckCompleteBtn).visibility = View.GONE
        }
    }

    /**
     * Verification starts only from the confirm button; no listener is attached to cancel here.
     */
    private fun showConfirmDialog(param: CheckVisaProofInfoParam) {
        PdvDialog.PdvDialogBuilder(cnt)
            .title(R.string.important_tip)
            .content(R.string.order_detail_check_visa_complete_dialog_content)
            .cancelClickListener(R.string.cancel)
            .confirmClickListener(R.string.confirm, object : PdvDialog.OnPdvDialogClickListener {
                override fun click(dialog: PdvDialog) {
                    verifyVisaInformation(param)
                }
            }).show()
    }

    private fun verifyVisaInformation(param: CheckVisaProofInfoParam) {
        showLoadingToast(R.string.loadingCN)
        // The request is scoped with executeWithLifecycle, and its result is routed to the success
        // and failure overrides below.
        OrderVisaInformationVerifyProtocol(param.userOrderId).executeWithLifecycle().subscribe(object : CommonSubscriber<OrderVisaInformationVerify>(cnt, false) {
            override fun success(data: OrderVisaInformationVerify) {
                handleVerified(data)
            }

            fun handleVerified(data: OrderVisaInformationVerify) {
                // The event is posted at once with the order id; the loading indicator stays up
                // for 1000 ms before it is hidden and the activity finishes.
                EventBus.getDefault().post(CheckVisaCompleteEvent(param.userOrderId))
                findViewById<Button>(R.id.checkVisaProofInfoCheckCompleteBtn).postDelayed({
                    hideLoading()
                    finish()
                }, 1000)
            }

            override fun failure(apiError: ApiErrorModel) {
                // On failure the screen stays open and the error message is shown.
                showErrorToast(apiError.message)
            }
        })
    }

    /**
     * Sizes the ImageView to the bitmap's aspect ratio: landscape images fill the screen width,
     * portrait images fill the view's maxHeight.
     */
    private fun showProofImage(resource: Bitmap) {
        val proofW = resource.width
        val proofH = resource.height
        val padding = findViewById<ImageView>(R.id.checkVisaProofInfoImageView).paddingLeft + findViewById<ImageView>(R.id.checkVisaProofInfoImageView).paddingRight
        val paddingHeight = findViewById<ImageView>(R.id.checkVisaProofInfoImageView).paddingTop + findViewById<ImageView>(R.id.checkVisaProofInfoImageView).paddingBottom
        var resultW = 0F
        var resultH = 0F
        if (proofW >= proofH) { //横着的图
            // Example: screen width 1080, padding 0 and dp2px(20) = 60 give resultW = 1020; a
            // 1200x800 bitmap then gets resultH = 1020 * 800 / 1200 = 680.
            resultW = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(padding + 20F)) * 1F
            resultH = resultW * proofH / proofW
        } else {
            // Example: maxHeight 900 and paddingHeight 0 give resultH = 900; a 600x1200 bitmap
            // then gets resultW = 900 * 600 / 1200 = 450.
            resultH = (findViewById<ImageView>(R.id.checkVisaProofInfoImageView).maxHeight - SizeUtils.dp2px(paddingHeight * 1F)) * 1F
            resultW = resultH * proofW / proofH
        }
        val imgLayoutParam = findViewById<ImageView>(R.id.checkVisaProofInfoImageView).layoutParams
        imgLayoutParam?.let {
            // Padding is added back so the computed size applies to the content area; the let
            // block skips resizing when the view has no layout params.
            imgLayoutParam.width = (resultW + SizeUtils.dp2px(padding * 1F)).toInt()
            imgLayoutParam.height = (resultH + SizeUtils.dp2px(paddingHeight * 1F)).toInt()
            findViewById<ImageView>(R.id.checkVisaProofInfoImageView).layoutParams = imgLayoutParam
        }
        findViewById<ImageView>(R.id.checkVisaProofInfoImageView).setImageBitmap(resource)
    }

    /**
     * Splits on newline and drops pieces that TextUtil.isEmpty flags, so with the blank middle
     * piece dropped, "a\n\nb" gives two items indexed 0 and 1; the index counts kept lines, not
     * raw lines.
     */
    private fun parseTipItems(tpContent: String): List<CheckVisaDesItemInfo> {
        val result: ArrayList<CheckVisaDesItemInfo> = arrayListOf()
        val items = tpContent.split("\n").filter { !TextUtil.isEmpty(it) }
        items.forEachIndexed { index, item -> result.add(CheckVisaDesItemInfo(index, item)) }
        return result
    }

    /**
     * Each call to finish, whether from the title bar button or the delayed close after
     * verification, plays the dialog exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.dialog_exit)
    }

    /**
     * Creates one CheckVisaProofInfoTipHolder per row; the index does not change which holder is
     * made.
     */
    class CheckVisaProofInfoTipAdapter(list: List<CheckVisaDesItemInfo>?, private val context: Context) : NestFullListViewAdapter<CheckVisaDesItemInfo>(list) {
        override fun getHolder(index: Int): BaseHolder<CheckVisaDesItemInfo> {
            return CheckVisaProofInfoTipHolder(context)
        }

        class CheckVisaProofInfoTipHolder(context: Context?) : BaseHolder<CheckVisaDesItemInfo>(context) {
            override fun initHolderView(): View {
                // Inflated with a null parent, so the root's layout params from the XML are not
                // applied through a parent here.
                return View.inflate(mContext, R.layout.item_check_visa_proof_info_tip, null)
            }

            override fun refreshHolderView(data: CheckVisaDesItemInfo) {
                bindTip(data)
            }

            fun bindTip(data: CheckVisaDesItemInfo) {
                // Shows each tip as gray text with no marker and 5 dp row spacing; nothing is set
                // if the layout has no tipTextView.
                mHolderView.findViewById<SmartLeftTextView>(R.id.tipTextView)?.let {
                    it.setContentColor(SmartLeftTextView.ContentColor.GRAY)
                    it.setTextMarker(false)
                    it.setTextContentRowSpacing(SizeUtils.dp2px(5F) * 1F)
                    it.setTextContent(data.des)
                }

            }
        }
    }
}

/*
 * Lets the user draw a handwritten signature, or view one passed in as the signPath extra, and
 * returns the saved result to the caller. Two flags drive the screen: editing picks whether the
 * image view or the drawing pad is shown and which title-bar buttons appear, and signed records
 * whether a stroke was drawn; the save button's enabled state is recomputed from both whenever
 * either changes. Saving hands the PARAM extra to HandleSignPresenter.uploadSignature. Success
 * arrives either as setSignaturePath or as a YunGeneralUploadRequest event on EventBus, and both
 * set RESULT_OK with sign_url and is_change_signature, then close the screen one second later.
 */
package com.caltarel.ui.activity.application

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.bumptech.glide.Glide
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.base.BasePresenterActivity
import com.caltarel.bean.event.NetError
import com.caltarel.bean.event.RequestError
import com.caltarel.bean.event.ServerError
import com.caltarel.bean.param.GeneralUploadRequestParam
import com.caltarel.bean.result.uploadbean.YunGeneralUploadRequest
import com.caltarel.kotlin.extend.removeGlobalLayoutListener
import com.caltarel.mvp.contract.order.upload.IHandSignContract
import com.caltarel.mvp.presenter.HandleSignPresenter
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.utils.FileUtils
import com.caltarel.utils.ImageUtils

import java.util.Date

import kotlinx.android.synthetic.main.act_hand_sign.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** 手写签名 */
class HandSignActivity : BasePresenterActivity(), IHandSignContract.View {

    /**
     * These buttons come from a separately inflated layout in initRightButton, not from the
     * synthetic bindings, so they must be assigned there before anything touches them.
     */
    private lateinit var mClearSignBtn: TextView
    private lateinit var mSaveSignBtn: TextView
    private lateinit var mChangeSignBtn: TextView
    private lateinit var mGeneralUploadRequestParam: GeneralUploadRequestParam

    //是否在编辑状态（在查看状态签名下点击后进入编辑状态）
    private var editing = false
    /**
     * Set true when a stroke ends on the pad and reset only by clearSignature; it never inspects
     * the pad's actual content.
     */
    private var signed = false
    private var downX = 0f
    private var downY = 0f

    /**
     * Registering at construction makes the subscriber methods live before onCreate; the
     * isRegistered guard avoids EventBus's exception on double registration, and onDestroy undoes
     * it.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    companion object {}

    override fun createPresenter() = HandleSignPresenter(this)

    override fun getLayoutId() = R.layout.act_hand_sign

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is added, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // The launching intent must carry a PARAM extra of this type; the non-null cast throws if
        // it is absent or of another type.
        mGeneralUploadRequestParam = intent.getSerializableExtra("PARAM") as GeneralUploadRequestParam
        super.onCreate(savedInstanceState)
    }

    override fun initListener() {
        setupViews()
    }

    /**
     * Order matters: initRightButton assigns the lateinit buttons that bindClickListeners and
     * updateSignViews dereference, so calling those first would throw
     * UninitializedPropertyAccessException.
     */
    fun setupViews() {
        // The loading toast is hidden 200 ms later when mHandler receives message 101.
        showLoadingDelayed()
        initRightButton()
        bindClickListeners()
        loadSignState()
        bindTouchListener()
    }

    /**
     * 清除手写板上的签名
     */
    private fun clearSignature() {
        if (signature_pad != null) {
            signature_pad.clear()
            // Resetting the flag disables the save button again while in edit mode.
            signed = false
            refreshSaveButton()
        }
    }

    /**
     * 加载签名的状态
     */
    private fun loadSignState() {
        // The screen opens in edit mode exactly when TextUtil.isEmpty holds for the signPath extra.
        // Otherwise it opens in view mode.
        editing = TextUtil.isEmpty(intent.getStringExtra("signPath"))
        updateSignViews()
    }

    /**
     * 更新手写签名View状态
     */
    private fun updateSignViews() {
        if (editing) {
            sign_board_img.visibility = View.GONE
            signature_pad.visibility = View.VISIBLE
            mClearSignBtn.visibility = View.VISIBLE
            mSaveSignBtn.visibility = View.VISIBLE
            mChangeSignBtn.visibility = View.GONE
            // Edit mode with a non-empty signPath can only be reached from view mode, so the title
            // says the signature is being changed.
            handle_sign_title.setTitleText(if (TextUtil.isEmpty(intent.getStringExtra("signPath"))) "手写签名" else "修改手写签名")
            handle_sign_title.setLeftImage(R.mipmap.icon_close)
            mSaveSignBtn.setText(R.string.save)
        } else {
            sign_board_img.visibility = View.VISIBLE
            signature_pad.visibility = View.GONE
            mClearSignBtn.visibility = View.INVISIBLE
            mSaveSignBtn.visibility = View.GONE
            mChangeSignBtn.visibility = View.VISIBLE
            handle_sign_title.setTitleText("手写签名")
            handle_sign_title.setLeftImage(R.drawable.selector_nav_back_black)

            // Glide bound to the application context ties the request to the application lifecycle
            // rather than this activity's.
            Glide.with(BaseApplication.getAppContext())
                    .load(intent.getStringExtra("signPath"))
                    .into(sign_board_img)
        }
        refreshSaveButton()
    }

    /**
     * 刷新保存手写签名的按钮
     */
    private fun refreshSaveButton() {
        // Example: in view mode the result is true whatever signed is; in edit mode with no
        // strokes it is false; after one stroke in edit mode it becomes true.
        mSaveSignBtn.isEnabled = !editing || signed
    }

    /**
     * 手写板点击监听
     */
    private fun bindTouchListener() {
        signature_pad.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.rawX
                        downY = event.rawY
                    }
                    // Both UP and CANCEL end a gesture, so either one counts as a drawn stroke.
                    MotionEvent.ACTION_UP -> signed = true
                    MotionEvent.ACTION_CANCEL -> signed = true
                }
                refreshSaveButton()
                // Returning false leaves the event unconsumed, so the pad's own touch handling
                // still draws the stroke.
                return false
            }
        })
    }

    /**
     * 绑定普通点击监听
     */
    private fun bindClickListeners() {
        handle_sign_title.setOnLeftButtonClickListener(backClickListener)
        mClearSignBtn.setOnClickListener(clearClickListener)
        mSaveSignBtn.setOnClickListener(saveClickListener)
        mChangeSignBtn.setOnClickListener(changeClickListener)
    }

    /**
     * 返回按钮处理
     */
    private fun handleBack() {
        // If new strokes exist, the user must confirm. Outside edit mode, back leaves the screen.
        // In edit mode with no strokes, back either leaves or returns to view mode, depending on
        // TextUtil.isEmpty for signPath.
        if (editing && signed) {
            // Shown only when unsaved strokes exist in edit mode, so the user must confirm before
            // they are lost.
            PdvDialog.PdvDialogBuilder(cnt)
                    .title(R.string.tip)
                    .content("新签名尚未保存，现在退出将使用原有签名，确定要退出吗？")
                    .cancelClickListener(R.string.think_again, null)
                    .confirmClickListener(R.string.confirm) {
                        // Where TextUtil.isEmpty holds for signPath, confirming closes the screen.
                        // Otherwise the new strokes are dropped and the old signature is shown
                        // again.
                        if (TextUtil.isEmpty(intent.getStringExtra("signPath"))) {
                            finish()
                        } else {
                            clearSignature()
                            editing = false
                            updateSignViews()
                        }
                    }
                    .show()
        } else if (!editing) {
            // Calls the superclass directly because this class's onBackPressed routes back to
            // handleBack and would recurse.
            super.onBackPressed()
        } else {
            //如果暂无签名
            if (TextUtil.isEmpty(intent.getStringExtra("signPath"))) {
                super.onBackPressed()
            } else {
                editing = false
                updateSignViews()
            }
        }
    }

    override fun onBackPressed() {
        handleBack()
    }

    private var backClickListener = View.OnClickListener {
        handleBack()
    }

    private var clearClickListener = View.OnClickListener {
        clearSignature()
    }

    private var saveClickListener = View.OnClickListener {
        // Guards against saving an empty pad; signed is the only check made here.
        if (!signed) {
            showErrorToast("未检测到签名，请重新输入")
            return@OnClickListener
        }

        showLoadingToast("保存签名并提交申请表...")
        (presenter as HandleSignPresenter).uploadSignature(mGeneralUploadRequestParam)
    }

    /** 点击签名回调 */
    private var changeClickListener = View.OnClickListener {
        if (!editing) {
            editing = true
            updateSignViews()
        }
    }

    private fun initRightButton() {
        val rightBtnView = View.inflate(cnt, R.layout.view_handle_sign_right_btn, null)
        mClearSignBtn = rightBtnView.findViewById(R.id.clear_sign_btn)
        mSaveSignBtn = rightBtnView.findViewById(R.id.save_sign_btn)
        mChangeSignBtn = rightBtnView.findViewById(R.id.change_sign_btn)
        handle_sign_title.setRightView(rightBtnView)
        // Runs after the right view is measured, then gives the left button the same width so the
        // title stays centered.
        rightBtnView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val w = rightBtnView.measuredWidth
                // 保持左右宽度一致
                handle_sign_title.buttonLeft.setPadding(SizeUtils.dp2px(14f), 0, 0, 0)
                val lp = handle_sign_title.buttonLeft.layoutParams
                lp.width = w
                handle_sign_title.buttonLeft.layoutParams = lp
                // Removed after the first pass so later layouts do not keep resetting the left
                // button.
                removeGlobalLayoutListener(this, rightBtnView)
            }
        })
    }

    /**
     * 取消loading / 关闭页面
     */
    private val mHandler = object : Handler() {
        // The handler is created on the thread that constructs the activity; message 101 hides the
        // loading toast and 100 closes the screen.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                100 -> finish()
                101 -> hideLoading()
            }
        }
    }

    /**
     * 展示Loading
     */
    private fun showLoadingDelayed() {
        showLoadingToast(R.string.loadingCN)
        mHandler.sendEmptyMessageDelayed(101, 200)
    }

    override fun getSignaturePath(): String {
        val bitmap = signature_pad.signatureBitmap
        // The name is the cache directory plus the current time in milliseconds plus ".jpg", so
        // two saves in the same millisecond would share a path.
        val path = FileUtils.getDefaultCacheDirectory() + Date().time + ".jpg"
        // The bitmap is written at quality 100, and the returned path points at that file.
        ImageUtils.saveBitmapAndReload(bitmap, path, 100)
        return path
    }

    override fun setSignaturePath(path: String) {
        showSuccessToast("保存成功")
        val intent = Intent()
        intent.putExtra("sign_url", path)
        //浏览状态下点击直接进入编辑状态再点击提交按钮时，算是更改了签名
        intent.putExtra("is_change_signature", !TextUtil.isEmpty(getIntent().getStringExtra("signPath")))
        setResult(Activity.RESULT_OK, intent)
        // The one-second delay lets the success toast show before finish runs.
        mHandler.sendEmptyMessageDelayed(100, 1000)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeYunGeneralUploadRequest(yunGeneralUploadRequest: YunGeneralUploadRequest) {
        // The uploaded URL from the event is returned to the caller as sign_url instead of a local
        // path.
        val path = yunGeneralUploadRequest.url
        showSuccessToast("保存成功")
        val intent = Intent()
        intent.putExtra("sign_url", path)
        intent.putExtra("is_change_signature", !TextUtil.isEmpty(getIntent().getStringExtra("signPath")))
        setResult(Activity.RESULT_OK, intent)
        //回到上一个界面
        mHandler.sendEmptyMessageDelayed(100, 1000)
    }

    // 错误处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeNetError(error: NetError) {
        // Only errors carrying code 51 are shown here; all others are ignored by this screen.
        if (error.error == 51) {
            showErrorToast(R.string.net_error)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeServerError(error: ServerError) {
        if (error.error == 51) {
            showErrorToast(error.msg)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeRequestError(error: RequestError<*>) {
        if (error.error == 51) {
            showErrorToast(error.msg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters so EventBus no longer holds this activity or delivers events to it after
        // destruction.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}

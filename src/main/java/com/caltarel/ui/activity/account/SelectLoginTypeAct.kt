/*
 * Shows a sign-in choice screen over a looping background video, with a close icon and buttons for
 * WeChat, phone-code sign-in and registration. The companion launchers store a type number in the
 * intent, and getLoginMode reads it back, using 3 when it is absent. That mode goes to the
 * presenter when an EventBus result event arrives with the expected value. The raw welcome video
 * is copied once into private app storage and then played. Handler message 100 rewinds or restarts
 * it each time its duration passes, but only while the screen is resumed and not destroyed.
 */
package com.caltarel.ui.activity.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import com.devbrackets.android.exomedia.core.video.scale.ScaleType
import com.devbrackets.android.exomedia.ui.widget.EMVideoView
import com.caltarel.R
import com.caltarel.base.BasePresenterActivity
import com.caltarel.bean.event.RegisterResultEvent
import com.caltarel.bean.event.ResultEvent
import com.caltarel.mvp.contract.account.ISelectLoginContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.SelectLoginTypePresenter
import com.caltarel.utils.ApkUtils
import com.caltarel.utils.SensorsUtils
import com.caltarel.utils.StatusBarUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.act_select_login_type.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.io.IOException

/**
 * @desc :授权选择页
 */
class SelectLoginTypeAct : BasePresenterActivity(), ISelectLoginContract.View {

    /**
     * Registration happens at construction, before onCreate, so events posted while the screen is
     * starting still reach the subscribers below; the isRegistered check avoids EventBus rejecting
     * a second registration.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Read by mHandler: isVisible follows onResume and onPause, and isDestroy turns true only in
     * onDestroy, so a message already queued does nothing once the screen is hidden or gone.
     */
    private var isVisible = true
    private var isDestroy = false

    /**
     * Drives the video loop: message 100 is first sent from onResume and from the prepared
     * listener, then re-sent by the handler itself.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // msg is nullable, so a null message makes msg?.what null and the check fails.
            if (msg?.what == 100 && isVisible && !isDestroy) {
                // A video still playing is sought to 10 ms; a stopped one is restarted from its
                // start.
                if (login_bg_video.isPlaying) {
                    login_bg_video.seekTo(10)
                } else {
                    login_bg_video.restart()
                }
                // Dropping queued 100 messages first keeps a single timer even when onResume and
                // the prepared listener both start one; with a 15000 ms duration, the next check
                // comes 15 s later.
                removeMessages(100)
                sendEmptyMessageDelayed(100, login_bg_video.duration)
            }
        }
    }

    /**
     * Each named launcher fixes a type number from 1 to 9; startDefault and start without a type
     * both use 3.
     */
    companion object {
        @JvmStatic
        fun startDefault(cnt: Context) {
            startWithType(cnt, 3)
        }

        @JvmStatic
        fun startTypeOne(context: Context) {
            startWithType(context, 1)
        }

        @JvmStatic
        fun startTypeTwo(context: Context) {
            startWithType(context, 2)
        }

        @JvmStatic
        fun startTypeFour(context: Context) {
            startWithType(context, 4)
        }

        @JvmStatic
        fun startTypeFive(context: Context) {
            startWithType(context, 5)
        }

        @JvmStatic
        fun startTypeSix(context: Context) {
            startWithType(context, 6)
        }

        @JvmStatic
        fun startTypeSeven(context: Context) {
            startWithType(context, 7)
        }

        @JvmStatic
        fun startTypeEight(context: Context) {
            startWithType(context, 8)
        }

        @JvmStatic
        fun startTypeNine(context: Context) {
            startWithType(context, 9)
        }

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, type: Int = 3) {
            startWithType(context, type)
        }

        private fun startWithType(context: Context, type: Int) {
            val intent = Intent(context, SelectLoginTypeAct::class.java)
            // The key must match the one read in getLoginMode.
            intent.putExtra("EXTRA_TYPE", type)
            launchIntent(context, intent)
        }

        private fun launchIntent(context: Context, intent: Intent) {
            // NEW_TASK allows launching from a context that is not an Activity; the transition
            // override is only possible when the context is an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            if (context is Activity) {
                context.overridePendingTransition(R.anim.login_enter, R.anim.alpha_exit_300)
            }
        }

    }

    override fun getLoginMode(): Int {
        // Falls back to 3, the same value startDefault sends.
        return intent.getIntExtra("EXTRA_TYPE", 3)
    }

    /**
     * The WeChat sign-in wait: a loading toast the user can leave with the back key.
     */
    override fun showLoadingToastCancelBackPress(msg: String, isShowOkCancel: Boolean) {
        showLoadingToast(msg)
    }

    override fun beforePresenterInit() {
        super.beforePresenterInit()
        //4.4以上全透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the layout draw under the status bar; adjustTopMargins pushes the top controls
            // down to make up for it.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    override fun initListener() {
        // The copy lives in the app's private files directory, so later launches reuse it instead
        // of copying again.
        var file = getFileStreamPath("welcome_video.mp4")
        if (!file.exists()) {
            file = copyWelcomeVideo()
        }
        // Margins and WeChat visibility are set before the video starts loading.
        adjustTopMargins()
        updateWechatButtonVisibility()
        loadVideo(file)
    }

    override fun initView() {
        super.initView()
        // Each listener runs its action first, then reports the click to the analytics helper.
        close_img.setOnClickListener {
            closeSelf()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        wechat_login_btn.setOnClickListener {
            performWechatLogin()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        phone_login_btn.setOnClickListener {
            performPhoneLogin()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        register_account_btn.setOnClickListener {
            performRegister()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * 更新微信按钮可见性
     */
    private fun updateWechatButtonVisibility() {
        // GONE rather than INVISIBLE, so the hidden button takes no space.
        wechat_login_btn.visibility = if (ApkUtils.isWeChatInstalled(cnt)) View.VISIBLE else View.GONE
    }

    /**
     * 状态栏高度增大导致顶部的空间变小，顶部的各个控件需要增大位置
     */
    private fun adjustTopMargins() {
        // The height is added to the margin from the layout; for example, a 48 px margin with a 72
        // px status bar becomes 120 px.
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(cnt)
        //调整close_img位置
        var layoutParams: RelativeLayout.LayoutParams = close_img.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin += statusBarHeight
        close_img.layoutParams = layoutParams
        //调整app_icon位置
        layoutParams = app_icon.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin += statusBarHeight
        app_icon.layoutParams = layoutParams
    }


    /**
     * 关闭界面
     */
    private fun closeSelf() {
        finish()
    }

    override fun finish() {
        // Called after super.finish so these animations replace the default closing one.
        super.finish()
        //进场动画使用alpha_entry 退场动画使用dialog_exit
        overridePendingTransition(R.anim.alpha_entry, R.anim.dialog_exit)
    }

    /**
     * 触发微信登录
     */
    private fun performWechatLogin() {
        // Carries the same version and platform props as the phone path, only under a different
        // event resource.
        val map = HashMap<String, Any>()
        map.put("version", DataManager.getAppVersion())
        map.put("platform_type", "" + DataManager.platformType)

        // The cast holds because createPresenter returns this type.
        SensorsUtils.trackResourceWithProps(R.string.registration_wechat, map)
        (presenter as SelectLoginTypePresenter).startWechatLogin(cnt)
    }

    /**
     * 触发手机登录
     */
    private fun performPhoneLogin() {
        val map = HashMap<String, Any>()
        map.put("version", DataManager.getAppVersion())
        map.put("platform_type", "" + DataManager.platformType)

        SensorsUtils.trackResourceWithProps(R.string.registration_mobile, map)
        // The phone path opens the code screen directly without going through the presenter.
        startActivity(Intent(this, VerificationCodeActivity::class.java))
    }

    /**
     * 跳转注册
     */
    private fun performRegister() {
        (presenter as SelectLoginTypePresenter).openRegister(cnt)
    }

    override fun onResume() {
        super.onResume()
        isVisible = true
        // Starts the loop at once on every resume.
        mHandler.sendEmptyMessage(100)
    }

    override fun onPause() {
        super.onPause()
        isVisible = false
        // Stops the loop while hidden; handleMessage also checks isVisible in case a message is
        // already in flight.
        mHandler.removeMessages(100)
    }

    private fun loadVideo(file: File) {
        try {
        val uri = Uri.parse("android.resource://" + packageName + "/2131755009")
        login_bg_video.setVideoURI(uri)
            // Makes the video view fill its parent and crop to cover the screen.
            val emVideoView = login_bg_video.findViewById<EMVideoView>(R.id.login_bg_video)
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            emVideoView.layoutParams = layoutParams
            login_bg_video.setScaleType(ScaleType.CENTER_CROP)
            login_bg_video.setVideoURI(Uri.parse(file.absolutePath))
            // Playback and the first loop check begin only once the player is prepared; a delay of
            // 0 queues the message right away.
            login_bg_video.setOnPreparedListener {
                login_bg_video.start()
                mHandler.sendEmptyMessageDelayed(100, 0)
            }
        } catch (e: Exception) {
            // Any failure is only printed, and the screen stays usable without the video.
            e.printStackTrace()
        }

    }

    private fun copyWelcomeVideo(): File {
        val desFile = getFileStreamPath("welcome_video.mp4")
        try {
            // use closes both streams even when the copy fails partway.
            openFileOutput("welcome_video.mp4", Context.MODE_PRIVATE).use { fos ->
            resources.openRawResource(R.raw.welcome_video).use { `is` ->
            val buffer = ByteArray(1024)
            var len: Int
            while (true) {
                // read returns -1 at the end of the stream, otherwise up to 1024 bytes; only len
                // bytes are written, since the last chunk may be short.
                len = `is`.read(buffer)
                if (len == -1) {
                    break
                }
                fos.write(buffer, 0, len)
            }
            }
            }
        } catch (e: IOException) {
            // The IOException is only printed; the existence check below decides the outcome.
            e.printStackTrace()
        }

        // Only a missing file throws, and the exception reaches initListener.
        if (!desFile.exists()) {
            throw RuntimeException("video file has problem, are you sure you have welcome_video.mp4 in res/raw folder?")
        }
        return desFile
    }

    override fun onDestroy() {
        super.onDestroy()
        isDestroy = true
        // Queued messages are removed so no callback touches the video after teardown.
        mHandler.removeMessages(100)
        try {
            if (login_bg_video != null) {
                login_bg_video.stopPlayback()
            }
        } catch (e: Exception) {
            // Errors from stopPlayback are printed so the rest of the teardown still runs.
            e.printStackTrace()
        }
        // Pairs with the registration in the initializer.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeRegisterResult(event: RegisterResultEvent) {
        // Only result 1 forwards the current login mode to the presenter.
        if (event.result == 1) {
            (presenter as SelectLoginTypePresenter).postLoginResult(getLoginMode())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gainResultEvent(event: ResultEvent<*>) {
        // Unlike the register event, here the forwarding value is 0.
        if (event.result == 0) {
            (presenter as SelectLoginTypePresenter).postLoginResult(getLoginMode())
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_select_login_type
    }

    /**
     * The casts to SelectLoginTypePresenter above rely on this return type.
     */
    override fun createPresenter(): SelectLoginTypePresenter = SelectLoginTypePresenter(this)
}

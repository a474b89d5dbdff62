/*
 * Drives the launch screen from a one-time setup to either the guide pages or MainActivity. The
 * presenter delivers the system config through showSysConfig. When the config has no start-up
 * image, or the image fails to load, the screen waits for a 2000 ms minimum display and for the ad
 * step to finish, holds for one second, optionally shows a Pangle splash ad, and then navigates.
 * When the image loads, a countdown of about four seconds leads straight to navigation instead.
 * Every step is chained through integer messages on one Handler created on the main thread, and
 * the flags flowStarted, adShown and jumped keep the setup, the splash ad and the countdown from
 * repeating.
 */
package com.caltarel.ui.activity.appstart

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.support.annotation.MainThread
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TextUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.caltarel.R
import com.caltarel.base.BasePresenterActivity
import com.caltarel.bean.event.OpenStartUpEvent
import com.caltarel.bean.result.sys.SysConfig
import com.caltarel.mvp.AddressModel
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.Model
import com.caltarel.mvp.contract.IAppStartContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.datamanager.PdvUpdateManager
import com.caltarel.mvp.presenter.AppStartPresenter
import com.caltarel.ui.activity.MainActivity
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.SPUtil
import com.caltarel.utils.ScreenUtil
import com.caltarel.utils.StatusBarUtils
import com.tencent.bugly.Bugly
import com.tencent.bugly.crashreport.CrashReport

import kr.co.namee.permissiongen.PermissionGen

import org.greenrobot.eventbus.EventBus

/**
 * The class is open so subclasses such as AppStart2 can override navigateNext2, shouldShowAd and
 * createAppStartPresenter.
 */
@SuppressLint("HandlerLeak")
open class AppStart : BasePresenterActivity(), IAppStartContract.View {

    companion object {
        private val logTag = AppStart::class.java.simpleName
    }

    /**
     * Set by message 5 when the 2000 ms timer from startAppFlow fires; it is one of the two
     * conditions checkProceedReady needs.
     */
    private var timerElapsed = false
    /**
     * Set by navigateNext when there is no image ad or the image failed to load; it is the other
     * condition.
     */
    private var adFinished = false
    /**
     * Holds the last config from showSysConfig; tryStartUpJump does nothing while this is null.
     */
    private var sysConfig: SysConfig? = null

    /**
     * Set when the user skips or follows the image ad, so the countdown message 6 stops
     * rescheduling itself.
     */
    private var jumped = false

    /**
     * Guard so startAppFlow's setup runs at most once, although both initData and the permission
     * callback call it.
     */
    private var flowStarted = false

    private var locationClient: LocationClient? = null

    /**
     * Set before the splash ad is requested, so shouldShowAd returns false on any later call.
     */
    private var adShown = false

    // Stores the located province and releases the location client afterwards
    private var locationListener: BDLocationListener = object : BDLocationListener {
        // Looks up the code for the reported province and stores it in the shared config; the
        // finally block stops the client and unregisters this listener whether or not the lookup
        // threw.
        override fun onReceiveLocation(bdLocation: BDLocation) {
            try {
                val province = bdLocation.province
                val provinceId = AddressModel.getInstance().findProvinceCode(province)
                LogUtils.e(logTag, "获取到的定位:" + province + "   " + provinceId)
                DataManager.otherConfigManager.location = provinceId
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                locationClient?.stop()
                locationClient?.unRegisterLocationListener(this)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.act_app_start

    override fun createPresenter(): BasePresenter<*> = createAppStartPresenter()

    /**
     * Open factory so a subclass can supply its own presenter; createPresenter delegates here.
     */
    open fun createAppStartPresenter(): AppStartPresenter {
        return AppStartPresenter(this)
    }

    override fun beforePresenterInit() {
    }

    override fun afterSetContentView() {
        super.afterSetContentView()
        // When other activities already sit below this one in its task, the screen finishes at
        // once instead of covering them.
        if (!isTaskRoot) {
            finish()
            return
        }
    }

    override fun initData() {
        super.initData()
        startAppFlow()
    }

    override fun onViewReady() {
        super.onViewReady()
        StatusBarUtils.with(this).setMeizuDarkFont(true).setMiuiDarkFont(false).isKitKatOrBelow

    }

    override fun initView() {
        super.initView()
        // Tapping the image ad may open its link; tapping skip ends the countdown and navigates
        // right away.
        findViewById<ImageView>(R.id.ad_img).setOnClickListener { tryStartUpJump() }
        findViewById<TextView>(R.id.skip_btn).setOnClickListener { skipAndNavigate() }
    }

    override fun initListener() {
        setupLaunchViews()
    }

    private fun setupLaunchViews() {
        val skipBtn = findViewById<TextView>(R.id.skip_btn)
        val params = skipBtn.layoutParams as RelativeLayout.LayoutParams
        // Moves the skip button below the status bar by adding the status bar height to its
        // existing top margin; the parent must use RelativeLayout params or the cast throws.
        params.topMargin += StatusBarUtils.getStatusBarHeight(cnt)
        skipBtn.layoutParams = params

        findViewById<ImageView>(R.id.lauch_anim_img_view)
                .setImageResource(R.drawable.anim_lauch)
        val lauchAnimView = findViewById<ImageView>(R.id.lauch_anim_img_view)
        // The cast requires anim_lauch to be an animation-list drawable; any other drawable throws
        // ClassCastException.
        val animationDrawable = lauchAnimView.drawable
        (animationDrawable as AnimationDrawable).start()


    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
        // The flow is started after the permission result; startAppFlow runs it only once.
        startAppFlow()
    }

    //region 流程控制

    private fun initDataManager() {
        // Resets per-launch state: the net-data and close-location flags become false, the other
        // config is reset and the update dialog is suppressed.
        DataManager.initAppInfo()
        SPUtil.getInstance().putBoolean(ResourceUtils.getString2(R.string.is_use_netdata), false)
        DataManager.otherConfigManager.reset()
        PdvUpdateManager.setShowUpdateDialog(false)
        SPUtil.getInstance().putBooleanByResId(
                R.string.sp_is_close_location, false)
    }

    private fun startAppFlow() {
        if (flowStarted) {
            return
        }
        flowStarted = true
        initDataManager()
        Model.getInstance().calculateSize()
        (getPresenter() as AppStartPresenter).onPause2()
        (getPresenter() as AppStartPresenter).resetGuideFlags()
        (getPresenter() as AppStartPresenter).onStop2()
        (getPresenter() as AppStartPresenter).onResume2()
        //广告流
        checkProceedReady()
        // Message 5 fires after 2000 ms, the minimum time the launch screen stays up; the
        // checkProceedReady call just above sends message 4 only if both flags are already set.
        handler.sendEmptyMessageDelayed(5, 2000)
    }

    override fun showSysConfig(data: SysConfig) {
        sysConfig = data
        DataManager.applySysConfig(data)

        // An image URL starts loading the image ad and leaves adFinished false; without one,
        // navigateNext marks the ad step done at once.
        if (data.startUp != null && !TextUtil.isEmpty(data.startUp!!.img)) {
            loadAdImage(findViewById(R.id.ad_img), data.startUp?.img)
        } else {
            //没广告图，直接跳转
            navigateNext()
        }
        // Crash reporting is set up on each config delivery, after the ad decision.
        initCrashReport()
    }

    private fun initCrashReport() {
        Bugly.init(application, "YOUR_BUGLY_APP_ID", false)
        CrashReport.setCrashRegularFilter(("getNeighboringCellInfo() is unavailable to callers targeting Q+ SDK levels;" +
                "SIGABRT;android.os.DeadSystemException;android.view.WindowManager\$BadTokenException."))
    }

    private fun loadAdImage(imageView: ImageView, imageUrl: String?) {
        // An empty URL is handled like a missing ad, so the flow still moves on through
        // navigateNext.
        if (TextUtil.isEmpty(imageUrl)) {
            navigateNext()
            return
        }
        // Loads through this activity, so the request is tied to this activity's lifecycle.
        Glide.with(this)
                .load(imageUrl)
                .asBitmap().into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                        val imageWidth = resource.width
                        val imageHeight = resource.height
                        // A zero-sized bitmap is not set on the view, but the container is still
                        // shown and the countdown still starts.
                        if (imageWidth > 0 && imageHeight > 0) {
                            imageView.setImageBitmap(resource)
                        }
                        val leftImg = findViewById<RelativeLayout>(R.id.ad_container)
                        leftImg.visibility = View.VISIBLE
                        // Starts the countdown, which ends in message 0; adFinished stays false
                        // here, so this path reaches navigateNext2 without the hold animation.
                        handler.sendEmptyMessage(6)
                    }

                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                        super.onLoadFailed(e, errorDrawable)
                        // A failed load counts as the ad step being done.
                        navigateNext()
                    }
                })
    }

    override fun navigateNext() {
        adFinished = true
        checkProceedReady()
    }


    private fun checkProceedReady() {
        // Example: if the config arrives at 800 ms with no image, adFinished is set then, but
        // message 4 waits until message 5 sets timerElapsed at 2000 ms.
        if (adFinished && timerElapsed ) {
            handler.sendEmptyMessage(4)
        }
    }

    //endregion

    //region 页面动画

    private fun playFadeAnimation() {
        // From and to alpha are both 1, so the background keeps its look, and the 1000 ms duration
        // acts as a hold before message 7 is sent when the animation ends.
        val aa = AlphaAnimation(1f, 1f)
        aa.duration = 1000
        aa.fillAfter = true
        findViewById<RelativeLayout>(R.id.app_start_bg).startAnimation(aa)
        aa.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                handler.sendEmptyMessage(7)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })

    }
    //endregion

    //region 广告
    open fun shouldShowAd(): Boolean {
        // Open so subclasses can change when the splash ad is shown.
        val adHasFlag = DataManager.advertising == 1
        LogUtils.d("[ADS]", String.format("[开屏广告] requireShowAD=%s, hasShowAD=%s", adHasFlag, adShown))
        return adHasFlag && !adShown
    }

    fun startSplashAd() {
        if (shouldShowAd()) {
            // Set before loading, so a repeated message 7 cannot request a second ad.
            adShown = true

            loadSplashAd()
        } else {
            // Without an ad, the flow goes straight to navigateNext2 via message 0.
            handler.sendEmptyMessage(0)
        }
    }

    private fun loadSplashAd() {
        val screenInfo = ScreenUtil.getInstance()
        val ttAdManager: TTAdManager = TTAdSdk.getAdManager()
        val ttAdNative: TTAdNative = ttAdManager.createAdNative(this)
        // The requested image size equals the screen size from ScreenUtil, for the splash code id
        // kept in the string resources.
        val adSlot = AdSlot.Builder()
                .setCodeId(getString(R.string.pangle_ads_splash_code_id))
                .setImageAcceptedSize(screenInfo.getScreenWidth(), screenInfo.getScreenHeight())
                .build()
        // Error, timeout, a null ad, a missing view or a finishing activity each post message 0,
        // as do the skip and time-over callbacks; the last argument is the load timeout in
        // milliseconds.
        ttAdNative.loadSplashAd(adSlot, object : TTAdNative.SplashAdListener {
            @MainThread
            override fun onError(code: Int, message: String?) {
                LogUtils.i("[ADS]", "[开屏广告] SplashAdListener#onError: $code, $message")
                handler.sendEmptyMessage(0)
            }
            @MainThread
            override fun onTimeout() {
                LogUtils.d("[ADS]", "[开屏广告] SplashAdListener#onTimeout")
                handler.sendEmptyMessage(0)
            }
            @MainThread
            override fun onSplashAdLoad(ad: TTSplashAd?) {
                LogUtils.d("[ADS]", String.format("[开屏广告] SplashAdListener#onSplashAdLoad: %s", ad))
                if (ad == null) {
                    handler.sendEmptyMessage(0)
                    return
                }
                //获取SplashView
                val view = ad.splashView
                // Checking isFinishing keeps the ad view from being added once the activity has
                // begun to close.
                if (view != null && !isFinishing) {
                    LogUtils.d("[ADS]", "[开屏广告] SplashAdListener#onSplashAdLoad: 展示广告")
                    findViewById<FrameLayout>(R.id.pangle_ads_container).removeAllViews()
                    //把SplashView 添加到ViewGroup中
                    findViewById<FrameLayout>(R.id.pangle_ads_container).addView(view)
                    findViewById<FrameLayout>(R.id.pangle_ads_container).visibility = View.VISIBLE
                } else {
                    handler.sendEmptyMessage(0)
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                    override fun onAdClicked(view: View, type: Int) {
                        LogUtils.v("[ADS]", "[开屏广告] onAdClicked")
                    }

                    override fun onAdShow(view: View, type: Int) {
                        LogUtils.v("[ADS]", "[开屏广告] onAdShow")
                    }

                    override fun onAdSkip() {
                        LogUtils.v("[ADS]", "[开屏广告] onAdSkip")
                        handler.sendEmptyMessage(0)
                    }

                    override fun onAdTimeOver() {
                        LogUtils.v("[ADS]", "[开屏广告] onAdTimeOver")
                        handler.sendEmptyMessage(0)
                    }

                })

            }
        }, 3000)

    }
    //endregion

    //下一步（首页 or 启动页 or 引导页）
    open fun navigateNext2():Boolean {
        // Drops any message 0 still queued, so several triggers do not navigate again from the
        // queue.
        handler.removeMessages(0)
        val sp = SPUtil.getInstance()

        // Without an SPUtil instance, nothing is done and false is returned.
        sp ?:
        return false

        val isFirstStart = sp.getBoolean(
                ResourceUtils.getString2(R.string.sp_is_first_open_app), true)

        val showPolicy = sp.getBooleanByResId(R.string.sp_policy_show, true)

        // Both flags default to true when unset, so a fresh install goes to the guide pages via
        // message 3 and returns false; MainActivity opens, and true is returned, only when both
        // flags are false.
        val shouldJumpPage = isFirstStart || showPolicy

        if (shouldJumpPage) {
            handler.sendEmptyMessage(3)

            return false
        }

        MainActivity.start(this)
        overridePendingTransition(R.anim.alpha_entry, R.anim.bottom_translate_exit)
        finish()
        return true
    }


    private fun tryStartUpJump() {
        sysConfig?.startUp?.let { data ->
            if (data.jump == 1 && !TextUtil.isEmpty(data.url) && navigateNext2()) {
                jumped = true
                EventBus.getDefault().postSticky(OpenStartUpEvent(data))
            }
        }
    }

    private fun skipAndNavigate() {
        // Setting jumped first stops the next countdown tick from rescheduling itself or posting
        // message 0.
        jumped = true
        navigateNext2()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for request codes 1991 and 1992 resume navigation through navigateNext2.
        if (requestCode == 1991 || requestCode == 1992) {
            navigateNext2()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        findViewById<RelativeLayout>(R.id.app_start_bg).clearAnimation()
        // Passing null removes every pending message and callback, so no timer or countdown step
        // runs on the destroyed activity.
        handler.removeCallbacksAndMessages(null)
        (getPresenter() as AppStartPresenter).onDestroy()
    }


    /**
     * Messages: 7 starts the splash-ad step, 6 is a countdown tick, 5 ends the minimum display
     * time, 4 plays the hold animation, 3 opens the guide pages and finishes this screen, and 0
     * calls navigateNext2.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                7 -> {
                    startSplashAd()
                }
                6 -> if (jumped) {
                    return
                } else if (countdown >= 0) {
                    countdown--
                    sendEmptyMessageDelayed(6, 1000)
                } else {
                    sendEmptyMessage(0)
                }
                5 -> {
                    //启动图停留计时器结束
                    timerElapsed = true
                    checkProceedReady()
                }
                4 -> //播放结束动画
                    playFadeAnimation()
                3 -> {
                    GuidePagerAct.start(
                            this@AppStart)
                    finish()
                }
                0 -> navigateNext2()

            }

        }
    }




    /**
     * Worked example: the first message 6 runs at once with 3 and brings it to 2, and ticks one
     * second apart at 2, 1 and 0 bring it to -1; the tick after that posts message 0, about four
     * seconds after the image loads.
     */
    private var countdown = 3


}

/*
 * Runs a one-key phone login. On startup it makes the window transparent and builds a custom UI
 * config for the auth SDK. If the SDK reports its environment usable, it requests a login token
 * with a 3000 ms timeout; otherwise it hands off to SelectLoginTypeAct. The token listener passes
 * a successful token to the SelectLoginTypePresenter for the server login, and on failure falls
 * back to the selection screen. The login type read from the intent extra is passed on to both
 * screens, and EventBus result events trigger postLoginResult.
 */
package com.caltarel.ui.activity.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.view.View
import android.view.WindowManager
import com.syrelia.mytel.OneKeyLoginHelper
import com.syrelia.mytel.config.BaseUIConfig
import com.syrelia.mytel.config.PdvCustomUIConfig
import com.blankj.utilcode.util.LogUtils
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.caltarel.R
import com.caltarel.base.BasePresenterActivity
import com.caltarel.bean.event.RegisterResultEvent
import com.caltarel.bean.event.ResultEvent
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.account.ISelectLoginContract
import com.caltarel.mvp.presenter.SelectLoginTypePresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OneKeyLoginActivity : BasePresenterActivity(), ISelectLoginContract.View {
    private lateinit var uiConfig: BaseUIConfig

    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * The presenter built here is a SelectLoginTypePresenter, which is what makes the cast in the
     * companion getPresenter hold.
     */
    override fun createPresenter(): BasePresenter<*> = createSelectLoginPresenter()

    fun createSelectLoginPresenter(): SelectLoginTypePresenter =
        SelectLoginTypePresenter(this)

    /**
     * The type defaults to 3 when the extra is absent, the same value startDefault passes.
     */
    fun getLoginType(): Int = intent.getIntExtra("EXTRA_TYPE", 3)

    override fun getLoginMode(): Int = getLoginType()

    /**
     * The isShowOkCancel flag is ignored; this screen only shows a plain loading toast with the
     * message.
     */
    override fun showLoadingToastCancelBackPress(msg: String, isShowOkCancel: Boolean) {
        showLoadingToast(msg)
    }

    override fun beforePresenterInit() {
        super.beforePresenterInit()
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // 设置状态栏和导航栏背景透明，布局延伸到系统栏下方
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
        }
        // 设置状态栏为半透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }


        // uiConfig must be assigned here because requestLoginToken and onResume both read the
        // lateinit field; it gets the presenter and the SDK helper so the custom auth page can act
        // on them.
        val oneKeyLoginHelper = OneKeyLoginHelper.getInstance()
        uiConfig = PdvCustomUIConfig(this, getPresenter(this), oneKeyLoginHelper.authHelper)
        if (oneKeyLoginHelper.isEnvAvailable) {
            // 获取 token 的超时时间为 3000 毫秒
            requestLoginToken(3000)
        } else {
            // Without a usable environment the user goes straight to SelectLoginTypeAct with the
            // same login type, and this transparent screen closes at once.
            SelectLoginTypeAct.start(getContext(), getLoginType())
            finish()
        }
    }

    private fun requestLoginToken(pTime: Int) {
        val oneKeyLoginHelper = OneKeyLoginHelper.getInstance()
        val authHelper = oneKeyLoginHelper.authHelper
        // The auth page UI is configured before the listener is set and getLoginToken is called,
        // so the page the SDK opens already carries the custom layout.
        uiConfig.configureUI()
        authHelper.setAuthListener(object : TokenResultListener {
            override fun onTokenSuccess(s: String) {
                hideLoading()
                try {
                    val tokenRet = TokenRet.fromJson(s)
                    // 600001 only logs that the auth page opened; the listener stays set so the
                    // later token callback still arrives.
                    if ("600001" == tokenRet.code) {
                        LogUtils.v("唤起授权页成功：$s")
                    }
                    if ("600000" == tokenRet.code) {
                        LogUtils.v("获取token成功：$s")
                        getPresenter(this@OneKeyLoginActivity).loginWithToken(
                            getContext(),
                            tokenRet.token
                        )
                        // The listener is cleared only after a real token arrives, so each token
                        // request leads to one loginWithToken call.
                        authHelper.setAuthListener(null)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // Any failure hides both loading indicators, quits the SDK page and drops the
            // listener, even when the JSON cannot be parsed.
            override fun onTokenFailed(s: String) {
                LogUtils.i("获取token失败：$s")
                hideLoading()
                authHelper.hideLoginLoading()
                try {
                    val tokenRet = TokenRet.fromJson(s)
                    // For every code other than 700000 the user is sent to SelectLoginTypeAct and
                    // this activity finishes 2000 ms later; with 700000 this activity stays open.
                    if ("700000" != tokenRet.code) {
                        SelectLoginTypeAct.start(getContext(), getLoginType())
                        Handler().postDelayed({ finish() }, 2000)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                authHelper.quitLoginPage()
                authHelper.setAuthListener(null)
            }
        })
        // The SDK reports back through the listener set above; the loading toast shown next is
        // hidden by either callback.
        authHelper.getLoginToken(this, pTime)
        showLoadingToast("正在唤起授权页")
    }

    override fun onResume() {
        super.onResume()
        // Relies on uiConfig having been assigned in beforePresenterInit; reading the lateinit
        // field before then would throw.
        uiConfig.afterConfig()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the SDK listener so the helper singleton no longer calls into a destroyed
        // activity.
        OneKeyLoginHelper.getInstance().authHelper.setAuthListener(null)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun getLayoutId(): Int = R.layout.act_one_key_login

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeRegisterResult(event: RegisterResultEvent) {
        // Only result 1 of a registration event triggers postLoginResult with this screen's login
        // type.
        if (event.result == 1) {
            getPresenter(this).postLoginResult(getLoginType())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gainResultEvent(event: ResultEvent<*>) {

        // For generic result events the trigger value is 0, unlike the registration event.
        if (event.result == 0) {
            getPresenter(this).postLoginResult(getLoginType())
        }
    }

    companion object {
        @JvmStatic
        fun startDefault(cnt: Context) {
            startWithType(cnt, 3)
        }

        /**
         * The cast holds because createPresenter always returns a SelectLoginTypePresenter.
         */
        private fun getPresenter(activity: OneKeyLoginActivity): SelectLoginTypePresenter =
            activity.getPresenter() as SelectLoginTypePresenter

        @JvmStatic
        fun startWithType1(cnt: Context) {
            startWithType(cnt, 1)
        }

        @JvmStatic
        fun startWithType2(cnt: Context) {
            startWithType(cnt, 2)
        }

        @JvmStatic
        fun startWithType4(cnt: Context) {
            startWithType(cnt, 4)
        }

        @JvmStatic
        fun startWithType5(cnt: Context) {
            startWithType(cnt, 5)
        }

        @JvmStatic
        fun startWithType6(cnt: Context) {
            startWithType(cnt, 6)
        }

        @JvmStatic
        fun startWithType7(cnt: Context) {
            startWithType(cnt, 7)
        }

        @JvmStatic
        fun startWithType8(cnt: Context) {
            startWithType(cnt, 8)
        }

        @JvmStatic
        fun startWithType9(cnt: Context) {
            startWithType(cnt, 9)
        }

        /**
         * Each public starter only fixes the type value; for example startWithType5 puts 5 under
         * EXTRA_TYPE, which getLoginType later reads back.
         */
        private fun startWithType(cnt: Context, type: Int) {
            val intent = Intent(cnt, OneKeyLoginActivity::class.java).apply {
                putExtra("EXTRA_TYPE", type)
            }
            launchIntent(cnt, intent)
        }

        private fun launchIntent(context: Context, intent: Intent) {
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen; the custom
            // enter and exit animation is applied only when the context is an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            (context as? Activity)?.overridePendingTransition(
                R.anim.login_enter,
                R.anim.alpha_exit_300
            )
        }
    }
}

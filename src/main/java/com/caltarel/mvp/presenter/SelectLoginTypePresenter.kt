/*
 * Handles the sign-in choices: WeChat authorization through ShareSDK followed by a server login
 * keyed on the WeChat unionid, a login with a one-key access token, and navigation to registration
 * or back to the login-type page. loginInProgress blocks a second WeChat attempt until the
 * ShareSDK listener reports complete, error or cancel. unionId is kept in a field so the nested
 * server callbacks can pass it to VerificationCodeActivity. Successful logins are saved through
 * Model and end in postLoginResult, which maps the view's login mode to a ResultEvent code, posts
 * it on EventBus and finishes the screen.
 */
package com.caltarel.mvp.presenter

import android.content.ContentValues.TAG
import android.content.Context

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.bean.event.ResultEvent
import com.caltarel.bean.param.UserOneKeyLoginParam
import com.caltarel.bean.param.UserWxLoginParam
import com.caltarel.bean.result.login.UserLogin
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.account.UserOneKeyLoginProtocol
import com.caltarel.http.protocol.account.UserWxLoginProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.Model
import com.caltarel.mvp.contract.account.ISelectLoginContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.ui.activity.account.RegisterActivity
import com.caltarel.ui.activity.account.SelectLoginTypeAct
import com.caltarel.ui.activity.account.VerificationCodeActivity
import com.caltarel.utils.LoginUtils
import com.caltarel.utils.ResourceUtils

import org.greenrobot.eventbus.EventBus

import java.util.HashMap

class SelectLoginTypePresenter constructor(view: ISelectLoginContract.View) : BasePresenter<ISelectLoginContract.View>(view) {

    /**
     * Set just before the ShareSDK call and cleared in every listener callback; while it is true,
     * startWechatLogin returns at once.
     */
    private var loginInProgress: Boolean = false
    /**
     * Written only when the callback's action value is 8 and the platform is WeChat; otherwise it
     * keeps whatever an earlier attempt stored.
     */
    private var unionId = ""

    fun startWechatLogin(cnt: Context) {
        if (loginInProgress) {
            return
        }
        rootView.showLoadingToastCancelBackPress(ResourceUtils.getString2(R.string.loadingCN),true)
        val wechat = ShareSDK.getPlatform(Wechat.NAME)
        // Any still-valid authorization is removed before the new authorization starts.
        if (wechat.isAuthValid) {
            wechat.removeAccount(true)
        }
        loginInProgress = true
        LoginUtils.loginWechat(object : PlatformActionListener {
            override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
                loginInProgress = false
                var headImageUrl: String? = null
                var token: String? = null
                var gender: String? = null
                var name: String? = null
                var opendId: String? = null
                var userId: String? = null
                // User fields are read from the platform database only for action value 8 on the
                // WeChat platform; in every other case they stay null. Gender "m" maps to "1", and
                // anything else, including null, maps to "2".
                if (i == 8) {
                    val db = platform.db
                    if (platform.name == Wechat.NAME) {
                        token = db.token
                        unionId = db.get("unionid")
                        userId = db.userId
                        name = db.userName
                        opendId = db.get("openid")
                        val userGender = db.userGender
                        headImageUrl = db.userIcon
                        gender = if ("m" == userGender) "1" else "2"
                    }
                }
                LogUtils.d(TAG, "onComplete: headImageUrl->" + headImageUrl)
                LogUtils.d(TAG, "onComplete: token->" + (if (token.isNullOrEmpty()) "" else "***"))
                LogUtils.d(TAG, "onComplete: gender->" + gender)
                LogUtils.d(TAG, "onComplete: unionId->$unionId")
                LogUtils.d(TAG, "onComplete: userId->" + userId)
                LogUtils.d(TAG, "onComplete: name->" + name)
                LogUtils.d(TAG, "onComplete: opendId->" + opendId)
                // An empty unionid ends the attempt with an error toast and no server call.
                // Otherwise the unionid and the push registration id from DataManager are sent to
                // the WeChat login endpoint.
                if (TextUtil.isEmpty(unionId)) {
                    rootView.showErrorToast("微信授权失败")
                } else {
                    rootView.showSuccessToast("微信授权成功")
                    val param = UserWxLoginParam()
                    param.unionId = unionId
                    param.registrationId = DataManager.jpushRegistrationId
                    addDisposable2(UserWxLoginProtocol(param).executeWithLifecycle().subscribeWith(object : CommonSubscriber<UserLogin>(rootView, false) {

                        override fun success(data: UserLogin) {
                            onLoginSucceeded(data)
                        }

                        private fun onLoginSucceeded(data: UserLogin) {
                            // needBind of 1 opens VerificationCodeActivity with the unionid,
                            // nickname and avatar, using empty strings for nulls, and saves
                            // nothing. Any other value saves the login under the returned phone
                            // number and posts the result.
                            if (data.needBind == 1) {
                                rootView.hideLoading()
                                VerificationCodeActivity.start(cnt, unionId, name ?: "", headImageUrl ?: "")
                            } else {
                                rootView.hideLoading()
                                Model.getInstance().saveLogin(data.mobilePhone, data)
                                postLoginResult(rootView.getLoginMode())
                            }
                        }

                        override fun failure(apiError: ApiErrorModel) {
                            // Error code -2 is handled the same way as needBind 1 and opens the
                            // verification screen; any other error only shows its message.
                            if (apiError.code == -2) {
                                LogUtils.d(*arrayOf<Any>(TAG, "onResponse: mSelectLoginView -2"))
                                rootView.hideLoading()
                                VerificationCodeActivity.start(cnt, unionId, name ?: "", headImageUrl ?: "")
                            } else {
                                rootView.showErrorToast(apiError.message)
                            }
                        }

                    }))
                }
            }

            override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                loginInProgress = false
                rootView.showErrorToast("微信授权失败")
            }

            override fun onCancel(platform: Platform, i: Int) {
                loginInProgress = false
                rootView.showErrorToast("微信授权失败")
            }
        })
    }

    /**
     * Logs in with the carrier's one-key access token (OneKeyLoginActivity hands it over).
     */
    fun loginWithToken(cnt: Context, token: String) {
        val param = UserOneKeyLoginParam()
        param.accessToken = token
        // This path shows no loading toast and does not call hideLoading; success saves the login
        // and posts the result the same way as the WeChat path.
        addDisposable2(UserOneKeyLoginProtocol(param).executeWithLifecycle().subscribeWith(object : CommonSubscriber<UserLogin>(rootView, false) {
            override fun success(data: UserLogin) {
                Model.getInstance().saveLogin(data.mobilePhone, data)
                postLoginResult(rootView.getLoginMode())
            }

            override fun failure(apiError: ApiErrorModel) {
                rootView.showErrorToast(apiError.message)
            }
        }))
    }

    fun openRegister(cnt: Context) {
        RegisterActivity.start(cnt)
    }

    /**
     * From the one-key page to the other sign-in choices, for the same login type.
     */
    fun switchLoginType(cnt: Context) {
        // Reopens the type-selection screen with the current login mode, then finishes this one.
        SelectLoginTypeAct.start(cnt, rootView.getLoginMode())
        rootView.finish()
    }


    /**
     * Modes 1 to 9 each map to a fixed result code; for example, mode 2 posts 5 and mode 5 posts
     * 41. Any other mode posts an event whose result is never assigned here. The screen finishes
     * after posting in every case.
     */
    fun postLoginResult(mType: Int) {
        LogUtils.d(TAG, "   mType:" + mType)

        val event = ResultEvent<Int>()
        when (mType) {
            1 -> event.result = 3
            2 -> event.result = 5
            3 -> event.result = 1
            4 -> event.result = 4
            5 -> event.result = 41
            6 -> event.result = 42
            7 -> event.result = 43
            8 -> event.result = 44
            9 -> event.result = 45
            else -> {

            }
        }

        LogUtils.d(TAG, "loginSuccess: event.result>>" + event.result)

        EventBus.getDefault().post(event)
        rootView.finish()
    }

}

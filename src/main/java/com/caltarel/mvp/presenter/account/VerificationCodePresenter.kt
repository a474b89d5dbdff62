/*
 * Handles the verification-code screen: checking whether a phone is bound to a WeChat account,
 * requesting an SMS code, logging in with a code and binding a phone to WeChat. Each method fires
 * one protocol request through executeWithLifecycle, passes the result to the view and registers
 * the disposable with addDisposable2. Both login paths save the returned login through Model, post
 * an EventBus event and close the screen after a 500 ms delay.
 */
package com.caltarel.mvp.presenter.account

import android.content.Context
import android.text.TextUtils
import com.caltarel.bean.event.RegisterResultEvent
import com.caltarel.bean.event.ResultEvent
import com.caltarel.bean.result.login.UserLogin
import com.caltarel.bean.result.login.VerifyCode
import com.caltarel.bean.result.login.WxBindPhone
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.SysVerifyCodeGetProtocol
import com.caltarel.http.protocol.WxBindCheckProtocol
import com.caltarel.http.protocol.account.UserAccountLoginVerficationCodeProtocol
import com.caltarel.http.protocol.account.UserAccountWxBindProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.Model
import com.caltarel.mvp.contract.account.VerificationCodeContract
import org.greenrobot.eventbus.EventBus

class VerificationCodePresenter(view: VerificationCodeContract.View) : BasePresenter<VerificationCodeContract.View>(view) {

    /**
     * 检测微信登录并绑定手机号信息
     * @param openId          微信用户唯一识别码
     * @param mobilePhone     当前输入的手机号
     */
    fun checkWechatBind(mobilePhone: String, openId: String) {
        WxBindCheckProtocol(mobilePhone, openId).executeWithLifecycle().subscribeWith(object : CommonSubscriber<WxBindPhone>(rootView, false) {
            override fun success(data: WxBindPhone) {
                handleWxBindPhone(data)
            }

            fun handleWxBindPhone(data: WxBindPhone) {
                rootView.showWxBindPhone(data)
            }

            override fun failure(apiError: ApiErrorModel) {
                // super.failure runs before the toast, so any default handling in CommonSubscriber
                // happens first.
                super.failure(apiError)
                rootView.showErrorToast(apiError.message)
            }
        }).let {
            addDisposable2(it)
        }
    }

    /**
     * 发送短信验证码
     * @param context
     * @param mobilePhone     手机号
     * @param openId          微信用户唯一识别码, 登录/注册的时候为空
     */
    fun sendVerificationCode(context: Context, mobilePhone: String, openId: String) {
        // An empty openId selects action 4, any other value action 2; for example openId "" sends
        // action 4, a WeChat openId sends action 2.
        val codeType = if (TextUtils.isEmpty(openId)) 4 else 2 // 登录/注册是4, 微信绑定手机号2
        SysVerifyCodeGetProtocol(
                mobilePhone = mobilePhone,
                action = codeType
        ).executeWithLifecycle().subscribeWith(object : CommonSubscriber<VerifyCode>(rootView, false) {
            override fun success(data: VerifyCode) {
                handleVerifyCode(data)
            }

            fun handleVerifyCode(data: VerifyCode) {
                rootView.showSuccessToast("验证码发送成功")
                // The countdown starts only after the server confirms the code was sent, so a
                // failed request leaves the resend button usable.
                rootView.startCodeCountdown()
            }

            override fun failure(apiError: ApiErrorModel) {
                rootView.showErrorToast(apiError.message)
            }
        }).let {
            addDisposable2(it)
        }
    }

    /**
     * 登录接口
     * @param phone             手机号
     * @param code              验证码
     * @param id                注册ID
     */
    fun loginWithVerificationCode(phone: String, code: String, id: String) {
        // The id parameter is sent as the third argument, after phone and code.
        UserAccountLoginVerficationCodeProtocol(
                phone,
                code,
                id).executeWithLifecycle().subscribeWith(object : CommonSubscriber<UserLogin>(rootView, false) {
            override fun success(data: UserLogin) {
                handleLogin(data)
            }

            fun handleLogin(data: UserLogin) {
                // 保存登录信息
                Model.getInstance().saveLogin(phone, data)
                // 登录成功，发送结果事件
                EventBus.getDefault().post(ResultEvent<Any>(0))
                // The delay lets the posted ResultEvent reach its subscribers and the toast stay
                // visible before the screen finishes.
                rootView.postDelayed3(Runnable {
                    rootView.hideLoading()
                    rootView.finish()
                }, 500)
            }

            override fun failure(apiError: ApiErrorModel) {
                rootView.showErrorToast(apiError.message)
                // showCodeError is called for every failure, whatever its cause, together with the
                // server message.
                rootView.showCodeError()
            }
        }).let {
            addDisposable2(it)
        }
    }

    /**
     * 绑定手机号
     * @param phone             手机号
     * @param code              验证码
     * @param unionId           微信用户唯一识别码
     * @param registrationId    注册ID
     * @param nickname          微信昵称
     * @param avatar            微信头像
     */
    fun bindPhoneToWechat(context: Context, phone: String, code: String,
                          unionId: String, registrationId: String, nickname: String, avatar: String) {
        UserAccountWxBindProtocol(
                mobilePhone = phone,
                verifyCode = code,
                unionid = unionId,
                registrationId = registrationId,
                nickname = nickname,
                avatar = avatar
        ).executeWithLifecycle().subscribeWith(object : CommonSubscriber<UserLogin>(context) {
            override fun success(data: UserLogin) {
                handleLogin(data)
            }

            fun handleLogin(data: UserLogin) {
                // 保存登录信息
                Model.getInstance().saveLogin(phone, data)

                rootView.showSuccessToast("手机号绑定成功")
                // 发送事件
                val event = RegisterResultEvent()
                // A result of 1 marks a successful WeChat phone bind for RegisterResultEvent
                // subscribers.
                event.result = 1
                EventBus.getDefault().post(event)

                rootView.postDelayed3(Runnable {
                    rootView.hideLoading()
                    rootView.finish()
                }, 500)
            }

            override fun failure(apiError: ApiErrorModel) {
                // Error display is left to CommonSubscriber; this method only adds hiding the
                // keyboard.
                super.failure(apiError)
                rootView.hideKeyboard3()
            }

        }).let {
            addDisposable2(it)
        }
    }

}

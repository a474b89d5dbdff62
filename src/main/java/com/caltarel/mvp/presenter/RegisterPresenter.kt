/*
 * Drives sign-up through two server calls: one requests an SMS verification code for a phone
 * number, the other creates the account from the phone, the hashed password and the code. Each
 * call shows a loading toast and is registered with addDisposable2. On success the result object
 * is posted on the default EventBus instead of being passed to the view, so screens subscribed to
 * VerifyCode or UserLogin react to it. On failure the server's message is shown as an error toast.
 */
package com.caltarel.mvp.presenter

import android.content.Context

import com.caltarel.R
import com.caltarel.bean.result.login.UserLogin
import com.caltarel.bean.result.login.VerifyCode
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.SysVerifyCodeGetProtocol
import com.caltarel.http.protocol.account.UserAccountAddProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.account.IRegisterContract
import com.caltarel.utils.Md5

import org.greenrobot.eventbus.EventBus

class RegisterPresenter constructor(view: IRegisterContract.View) : BasePresenter<IRegisterContract.View>(view) {

    fun sendVerifyCode(context: Context, mobilePhone: String) {
        rootView.showLoadingToast(R.string.get_codes)
        addDisposable2(SysVerifyCodeGetProtocol(mobilePhone, 0).executeWithLifecycle().subscribeWith(object : CommonSubscriber<VerifyCode>(rootView, false) {
            override fun success(data: VerifyCode) {
                onVerifyCodeReceived(data)
            }

            private fun onVerifyCodeReceived(data: VerifyCode) {
                // The flag is set before posting, so subscribers receive a VerifyCode already
                // marked as belonging to registration.
                data.isRegister = true
                EventBus.getDefault().post(data)
            }

            override fun failure(apiError: ApiErrorModel) {
                rootView.showErrorToast(apiError.message)
            }

        }))
    }

    fun register(context: Context, mobilePhone: String, passwd: String, code: String) {
        rootView.showLoadingToast(R.string.registering)
        // The password goes out as a lowercase MD5 hex digest, not as typed; the !! throws if
        // md5Hex returns null.
        val encryptPassword = Md5.md5Hex(passwd)!!.toLowerCase()
        addDisposable2(UserAccountAddProtocol(mobilePhone, encryptPassword, code, 0, "").executeWithLifecycle().subscribeWith(object : CommonSubscriber<UserLogin>(rootView, false) {
            override fun success(data: UserLogin) {
                onRegisterSucceeded(data)
            }

            private fun onRegisterSucceeded(data: UserLogin) {
                rootView.hideLoading()
                EventBus.getDefault().post(data)
            }

            override fun failure(apiError: ApiErrorModel) {
                rootView.showErrorToast(apiError.message)
            }
        }))
    }

}

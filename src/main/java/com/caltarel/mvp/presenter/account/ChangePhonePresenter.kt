/*
 * Drives a phone-number change through two requests. sendVerifyCode asks SysVerifyCodeGetProtocol
 * for a code for the given number with the fixed argument 5, and changePhone sends the phone, code
 * and id to UserAccountChangePhoneProtocol. Each request uses a CommonSubscriber bound to
 * rootView, shows the API error message in a toast on failure and registers its disposable through
 * addDisposable2.
 */
package com.caltarel.mvp.presenter.account

import android.content.Context

import com.caltarel.bean.result.login.UserLogin
import com.caltarel.bean.result.login.VerifyCode
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.SysVerifyCodeGetProtocol
import com.caltarel.http.protocol.account.UserAccountChangePhoneProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.Model
import com.caltarel.mvp.contract.account.ChangePhoneContract

class ChangePhonePresenter(view: ChangePhoneContract.View) :
    BasePresenter<ChangePhoneContract.View>(view) {

  fun sendVerifyCode(context: Context, mobilePhone: String) {
    val d = SysVerifyCodeGetProtocol(mobilePhone, 5).executeWithLifecycle()
        .subscribeWith(object : CommonSubscriber<VerifyCode>(rootView, false) {
          override fun success(data: VerifyCode) {
            rootView.showSuccessToast("验证码发送成功")
            // After a code is sent, the view switches to phone entry.
            rootView.showPhoneInput()
          }

          override fun failure(apiError: ApiErrorModel) {
            rootView.showErrorToast(apiError.message)
          }
        })
    addDisposable2(d)
  }

  fun changePhone(phone: String, code: String, id: String) {
    val d = UserAccountChangePhoneProtocol(phone, code, id).executeWithLifecycle()
        .subscribeWith(object : CommonSubscriber<UserLogin>(rootView, false) {
          override fun success(data: UserLogin) {
            // The UserLogin returned by the server is saved in the Model singleton together with
            // the new phone number.
            Model.getInstance().saveLogin(phone, data)
            rootView.showCodeInput()
          }

          override fun failure(apiError: ApiErrorModel) {
            rootView.showErrorToast(apiError.message)
            rootView.showChangeSuccess()
          }
        })
    addDisposable2(d)
  }
}

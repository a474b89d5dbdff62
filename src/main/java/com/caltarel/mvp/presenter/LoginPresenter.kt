/*
 * Logs a user in with a phone number and password. It shows a loading toast and sends
 * UserLoginProtocol. On success it stores the login through Model, posts a ResultEvent with code 0
 * on EventBus, and hides the loading state and finishes the view after a 1000 delay. On failure it
 * shows the server's error message instead.
 */
package com.caltarel.mvp.presenter

import android.content.Context
import com.caltarel.R
import com.caltarel.bean.event.ResultEvent
import com.caltarel.bean.result.login.UserLogin
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.account.UserLoginProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.Model
import com.caltarel.mvp.contract.account.ILoginContract
import org.greenrobot.eventbus.EventBus

/**
 * 描述: 用户登录
 */
class LoginPresenter(view: ILoginContract.View) :
    BasePresenter<ILoginContract.View>(view) {
    fun login(context: Context, mobilePhone: String, passwd: String) {
        rootView.showLoadingToast(R.string.logining)
        addDisposable2(UserLoginProtocol(mobilePhone, passwd).executeWithLifecycle()
            .subscribeWith(object : CommonSubscriber<UserLogin>(rootView, false) {
                override fun success(data: UserLogin) {
                    // The login is saved before the event is posted, so subscribers reacting to
                    // the event can already read the stored login.
                    Model.getInstance()
                        .saveLogin(mobilePhone, data)
                    val startMyOrder: ResultEvent<*> =
                        ResultEvent<Any>(0)
                    EventBus.getDefault().post(startMyOrder)
                    // hideLoading and finish run only after the delay, so the loading state stays
                    // visible until then.
                    rootView.postDelayed2(Runnable {
                        rootView.hideLoading()
                        rootView.finish()
                    }, 1000)
                }

                override fun failure(apiError: ApiErrorModel) {
                    rootView.showErrorToast(apiError.message)
                }
            }))
    }
}

/*
 * Loads user guidance content from the server on each call to requestUserGuidance and hands the
 * result to the view's showUserGuidance. The request is tied to the view's lifecycle and
 * registered with addDisposable2, and failures are reported to the view as an error toast.
 */
package com.caltarel.mvp.presenter

import com.caltarel.bean.result.UserGuidanceBean
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.UserGuidanceProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.IUserGuidanceContract

class UserGuidancePresenter constructor(view: IUserGuidanceContract.IView) : BasePresenter<IUserGuidanceContract.IView>(view) {

    fun requestUserGuidance() {
        addDisposable2(UserGuidanceProtocol().executeWithLifecycle().subscribeWith(object : CommonSubscriber<UserGuidanceBean>(rootView.context, false) {

            override fun success(data: UserGuidanceBean) {
                onGuidanceLoaded(data)
            }

            private fun onGuidanceLoaded(data: UserGuidanceBean) {
                rootView.showUserGuidance(data)
            }

            override fun failure(apiError: ApiErrorModel) {
                // The base failure handling runs first, then the server's message is shown as an
                // error toast.
                super.failure(apiError)
                rootView.showErrorToast(apiError.message)
            }

        }))
    }

}

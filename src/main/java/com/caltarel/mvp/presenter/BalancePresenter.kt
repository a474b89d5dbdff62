/*
 * Loads the data for the account-balance screen and opens two related screens. When the user is
 * logged in, a user-info query runs first and then leads into a balance query. Both results are
 * stored in this presenter's fields, and the view is told to redraw. A logged-out user or a
 * failure in either request sends the view to initData2 instead.
 */
package com.caltarel.mvp.presenter

import com.caltarel.bean.result.user.UserInfoQuery
import com.caltarel.bean.result.user.applicant.UserBalanceQuery
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.BaseResponse
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.network.ResponseFunction
import com.caltarel.http.protocol.user.UserBalanceQueryProtocol
import com.caltarel.http.protocol.user.UserInfoQueryProtocol2
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.Model
import com.caltarel.mvp.contract.account.IBalanceContract
import com.caltarel.ui.activity.my.GetBalanceActivity
import com.caltarel.ui.activity.webview.BridgeWebViewActivity
import io.reactivex.ObservableSource
import io.reactivex.schedulers.Schedulers

/**
 * @描述 账户余额
 */

class BalancePresenter(view: IBalanceContract.View) : BasePresenter<IBalanceContract.View>(view) {

    /**
     * This is set inside the flatMap before the balance request starts, so it can hold fresh data
     * even when the balance step later fails.
     */
    var userInfo: UserInfoQuery? = null

    var userBalance: UserBalanceQuery? = null

    fun openBridgeWebView(url: String, title: String) {
        BridgeWebViewActivity.startWithUrlAndTitle(rootView.context, url, title)
    }

    fun openBalanceActivity() {
        GetBalanceActivity.start(rootView.context)
    }

    fun queryBalance() {

        // A logged-out user gets no network call at all, only initData2.
        if (Model.getInstance().isLoggedIn) {
            // The user-info request is subscribed on the io scheduler. Its result then feeds the
            // balance request through flatMap.
            UserInfoQueryProtocol2().createObservable()
                .subscribeOn(Schedulers.io())
                .flatMap(object : ResponseFunction<UserInfoQuery, UserBalanceQuery>() {
                    override fun convert(data: UserInfoQuery): ObservableSource<BaseResponse<UserBalanceQuery>> {
                        userInfo = data
                        return UserBalanceQueryProtocol().executeWithLifecycle()
                    }
                }).subscribe(object : CommonSubscriber<UserBalanceQuery>(rootView.context, false) {
                    override fun success(data: UserBalanceQuery) {
                        userBalance = data
                        rootView.onRefresh()
                    }

                    // A failure in either chained request lands here, because flatMap carries an
                    // error from the first step through to this subscriber.
                    override fun failure(apiError: ApiErrorModel) {
                        rootView.initData2()
                    }
                })
        } else {
            rootView.initData2()
        }

    }
}

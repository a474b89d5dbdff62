/*
 * Fetches one page of Qa answer results at a time through QaAnswerBriefQueryProtocol. Each method
 * builds a request and stores the result in answer, with firstPage telling whether it is page 1,
 * then calls showLoading on the view; the data is left in these fields rather than passed in that
 * call. refresh and reloadWithContext restart at page 1. loadNextPage asks for page + 1 and
 * advances page only when that page arrives. Every subscription is registered with addDisposable2.
 */
package com.caltarel.mvp.presenter.my

import android.content.Context
import com.caltarel.bean.result.visainfo.qa.Qa
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.faq.QaAnswerBriefQueryProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.my.IMyAnswerContract

class MyAnswerPresenter(view: IMyAnswerContract.View) : BasePresenter<IMyAnswerContract.View>(view) {
    var answer: Qa? = null
    /**
     * Last page number that loaded, starting at 1; refresh and reloadWithContext reset it.
     */
    private var page: Int = 1
    var firstPage: Boolean = false

    /**刷新*/
    fun refresh () {
        // Reset before the request, so page is back at 1 even if this refresh fails.
        page = 1
        val disposable = QaAnswerBriefQueryProtocol(page).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<Qa>(rootView,false){
                    override fun success(data: Qa) {
                        // Read when the callback runs; refresh set page to 1, so this is normally
                        // true.
                        firstPage = page == 1
                        answer = data
                        rootView.showLoading()
                    }
                    override fun failure(apiError: ApiErrorModel) {
                        // Unauthorized errors get no toast, and every other error shows its
                        // message; the empty view is hidden in both cases.
                        if (apiError.errorType != ApiErrorModel.ErrorType.UNAUTHORIZED) {
                            rootView.showErrorToast(apiError.message)
                        }
                        rootView.hideAnswerEmpty()
                    }
                })
        addDisposable2(disposable)
    }

    /**加载下一页*/
    fun loadNextPage () {
        // Requests the following page without changing page yet. For example, with page at 3 this
        // asks for 4, and page becomes 4 only in success, so a failed load can be retried with the
        // same number.
        val disposable = QaAnswerBriefQueryProtocol(page + 1).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<Qa>(rootView,false){
                    override fun success(data: Qa) {
                        page++
                        firstPage = page == 1
                        answer = data
                        rootView.showLoading()
                    }
                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast(apiError.message)
                        rootView.showAnswerEmpty()
                    }
                })
        addDisposable2(disposable)
    }

    /**重新加载*/
    fun reloadWithContext(context: Context) {
        page = 1
        val disposable = QaAnswerBriefQueryProtocol(page).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<Qa>(rootView,false){
                    override fun success(data: Qa) {
                        firstPage = page == 1
                        answer = data
                        rootView.showLoading()
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        // Unlike refresh, this runs CommonSubscriber's own failure handling first
                        // and then switches the view to its error state.
                        super.failure(apiError)
                        rootView.showError()
                    }
                })
        addDisposable2(disposable)
    }
}

/*
 * Pages through watched-question Qa results via QaWatchedQuestionBriefQueryProtocol. Each page
 * that arrives is stored in watched, with firstPage telling whether it is page 1, and then
 * showLoading is called on the view. refresh and reloadWithContext reset page to 1 before
 * requesting. loadNextPage requests page + 1 and commits the increment only in success. The
 * methods differ in failure handling: refresh toasts and hides the empty view, loadNextPage shows
 * the empty view, and reload shows the error state.
 */
package com.caltarel.mvp.presenter.my

import android.content.Context
import com.caltarel.bean.result.visainfo.qa.Qa
import com.caltarel.bean.result.visainfo.qa.QaWatchedQuestionBriefQueryProtocol
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.my.IMyWatchContract

class MyWatchPresenter(view: IMyWatchContract.View) : BasePresenter<IMyWatchContract.View>(view) {

    var watched: Qa? = null
    /**
     * Last page number that loaded; loadNextPage requests the one after it.
     */
    private var page: Int = 1
    var firstPage: Boolean = false

    /**刷新*/
    fun refresh() {
        // Reset first, so paging restarts at 1 whether or not this request succeeds.
        page = 1
        val disposable = QaWatchedQuestionBriefQueryProtocol(page).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<Qa>(rootView, false) {
                    override fun success(data: Qa) {
                        watched = data
                        // page was reset to 1 above, so a refresh result normally sets this to
                        // true.
                        firstPage = page == 1
                        rootView.showLoading()
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        // Unauthorized failures skip the toast but still hide the empty view.
                        if (apiError.errorType != ApiErrorModel.ErrorType.UNAUTHORIZED) {
                            rootView.showErrorToast(apiError.message)
                        }
                        rootView.hideWatchEmpty()
                    }
                })
        addDisposable2(disposable)
    }

    /**加载下一页*/
    fun loadNextPage() {
        // For example, from page 1 this asks for 2: success sets page to 2 and firstPage to false,
        // while failure leaves page at 1.
        val disposable = QaWatchedQuestionBriefQueryProtocol(page + 1).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<Qa>(rootView, false) {
                    override fun success(data: Qa) {
                        page++
                        watched = data
                        firstPage = page == 1
                        rootView.showLoading()
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showWatchEmpty()
                    }
                })
        addDisposable2(disposable)
    }

    /**重新加载*/
    fun reloadWithContext(context: Context) {
        page = 1
        val disposable = QaWatchedQuestionBriefQueryProtocol(page).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<Qa>(rootView, false) {
                    override fun success(data: Qa) {
                        watched = data
                        firstPage = page == 1
                        rootView.showLoading()

                    }

                    // super.failure is not called here, so only the view's error state is shown.
                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showError()
                    }
                })
        addDisposable2(disposable)
    }
}

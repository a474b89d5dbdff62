/*
 * Pages through question Qa results via QaQuestionBriefQueryProtocol and exposes the latest page
 * in quiz, with firstPage telling whether it is page 1, before calling showLoading on the view.
 * reloadWithContext and refresh restart at page 1. loadNextPage asks for page + 1 and advances
 * page only when that page arrives. Subscriptions are made with subscribe, and no disposable is
 * kept.
 */
package com.caltarel.mvp.presenter.my

import android.content.Context
import com.caltarel.bean.result.visainfo.qa.Qa
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.faq.QaQuestionBriefQueryProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.my.IMyQuizContract

class MyQuizPresenter(view: IMyQuizContract.View) : BasePresenter<IMyQuizContract.View>(view) {
    var quiz : Qa? = null
    /**
     * Last page that loaded, starting at 1; loadNextPage builds on it.
     */
    private var page : Int = 1
    var firstPage : Boolean = false

    /**重加载*/
    fun reloadWithContext (context: Context) {
        page = 1
        // No failure override here, so a failed reload is left to CommonSubscriber's own handling.
        QaQuestionBriefQueryProtocol(page).executeWithLifecycle()
                .subscribe(object : CommonSubscriber<Qa>(rootView,false){
                    override fun success(data: Qa) {
                        quiz = data
                        firstPage = page == 1
                        rootView.showLoading()
                    }
                })
    }

    /**刷新*/
    fun refresh () {
        page = 1
        QaQuestionBriefQueryProtocol(page).executeWithLifecycle()
                .subscribe(object : CommonSubscriber<Qa>(rootView,false){
                    override fun success(data: Qa) {
                        quiz = data
                        firstPage  = page == 1
                        rootView.showLoading()
                    }
                    // Shows the message for every error type, unauthorized included, and then
                    // hides the empty view.
                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast(apiError.message)
                        rootView.hideQuizEmpty()
                    }
                })
    }

    /**加载下一页*/
    fun loadNextPage() {
        // For example, after page 2 has loaded this requests 3; page becomes 3 and firstPage false
        // only in success.
        QaQuestionBriefQueryProtocol(page + 1).executeWithLifecycle()
                .subscribe(object : CommonSubscriber<Qa>(rootView,false){
                    override fun success(data: Qa) {
                        page++
                        quiz = data
                        firstPage = page == 1
                        rootView.showLoading()
                    }
                    // A failed next page shows the empty state with no toast, and page keeps its
                    // old value.
                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showQuizEmpty()
                    }
                })
    }
}

/*
 * Loads the first page of three Qa lists (questions, answers and watched questions) in sequence
 * and keeps each in a property that only this class sets. A loading flag makes loadData ignore
 * calls while a chain is running, and it is cleared on failure or completion. The view is reset
 * with initView2 before any request starts. Only the last request's result reaches success, which
 * picks the view callback from whether all three results were stored.
 */
package com.caltarel.mvp.presenter.my

import com.caltarel.bean.result.visainfo.qa.Qa
import com.caltarel.bean.result.visainfo.qa.QaWatchedQuestionBriefQueryProtocol
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.faq.QaAnswerBriefQueryProtocol
import com.caltarel.http.protocol.faq.QaQuestionBriefQueryProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.my.IMyQaContract
import io.reactivex.schedulers.Schedulers

class MyQaPresenter(view: IMyQaContract.View) : BasePresenter<IMyQaContract.View>(view) {

    var question: Qa? = null
        private set

    var answer: Qa? = null
        private set

    var watched: Qa? = null
        private set

    /**
     * True while a loadData chain is in flight; only failure and onComplete clear it.
     */
    private var loading: Boolean = false

    /**依次加载提问、回答和关注的第一页*/
    fun loadData() {
        if (loading) return
        loading = true
        rootView.initView2()
        // Built here; flatMap below subscribes to answer only after question emits, and to watched
        // only after answer emits.
        val question = QaQuestionBriefQueryProtocol(1).executeWithLifecycle()
        val answer = QaAnswerBriefQueryProtocol(1).executeWithLifecycle()
        val watched = QaWatchedQuestionBriefQueryProtocol(1).executeWithLifecycle()
        // doOnNext saves each intermediate data before the next request, and observeOn moves the
        // later steps onto the io scheduler.
        val disposable = question
                .doOnNext { this.question = it.data }
                .observeOn(Schedulers.io())
                .flatMap { answer }
                .doOnNext { this.answer = it.data }
                .flatMap { watched }
                .subscribeWith(object : CommonSubscriber<Qa>(rootView.context,false) {
                    override fun success(data: Qa) {
                        this@MyQaPresenter.watched = data
                        // watched was just set from non-null data, so this only checks question
                        // and answer: if either arrived with null data, initData2 runs instead of
                        // onRefresh.
                        if (this@MyQaPresenter.question != null && this@MyQaPresenter.answer != null && this@MyQaPresenter.watched != null) {
                            rootView.onRefresh()
                        } else {
                            rootView.initData2()
                        }
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        super.failure(apiError)
                        loading = false
                    }

                    override fun onComplete() {
                        super.onComplete()
                        loading = false
                    }
                })
        addDisposable2(disposable)
    }

}

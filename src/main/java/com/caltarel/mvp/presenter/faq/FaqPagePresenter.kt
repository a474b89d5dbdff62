/*
 * Drives the FAQ page: it fetches question lists for the selected visa country and hands them to
 * the view. A full load runs as a chain: the hot page, then the latest page, then a random batch.
 * The chain only commits the country and draws the page once all three calls succeed. Separate
 * refresh and load-more calls update the hot and latest lists on their own. The selected country,
 * two page counters, per-operation busy flags and a cached continent tree are shared by all
 * methods.
 */
package com.caltarel.mvp.presenter.faq

import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.caltarel.R
import com.caltarel.bean.result.visainfo.ContinentVisaCountryQuery
import com.caltarel.bean.result.visainfo.Country
import com.caltarel.bean.result.visainfo.qa.Qa
import com.caltarel.bean.result.visainfo.qa.QaNoRecommendReasonItem
import com.caltarel.bean.result.visainfo.qa.QaNoRecommendRecord
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.faq.ContinentVisaCountryQueryProtocol
import com.caltarel.http.protocol.faq.QaHotQuestionBriefQueryProtocol2
import com.caltarel.http.protocol.faq.QaLatestQuestionBriefQueryProtocol2
import com.caltarel.http.protocol.faq.QaNoRecommendReasonQueryProtocol
import com.caltarel.http.protocol.faq.QaNoRecommendRecordProtocol
import com.caltarel.http.protocol.faq.QaRandomQuestionBriefQueryProtocol2
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.QaDataUtils
import com.caltarel.mvp.contract.qa.QaPageContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.ui.activity.faq.QaDetailActivity

/**
 * faq交互类
 */
class FaqPagePresenter(view: QaPageContract.View) : BasePresenter<QaPageContract.View>(view), QaPageContract.Presenter {
    /**
     * Guards the whole hot→latest→random chain; set when the chain starts and cleared on any
     * step's failure or after the random step succeeds.
     */
    private var isHotRequesting = false
    /**
     * Continent/country tree cached after the first successful fetch in loadContinents, so
     * selectCountry only hits the network while this is null.
     */
    private var continentVisaCountryQuery: ContinentVisaCountryQuery? = null
    /**
     * Id of the first question in the last random batch; it is sent as the seed for the next
     * random query, and 0 means none.
     */
    private var firstQuestionId: Int = 0
    /**
     * Each of these four flags is set before its request and cleared in both success and failure,
     * so a second call while one is in flight is dropped.
     */
    private var isHotRefreshing = false
    private var isLatestRefreshing = false
    private var isHotLoadingMore = false
    private var isLatestLoadingMore = false
    /**
     * Starts as the "全部" pseudo-country with id -1; code elsewhere treats any id <= 0 as "all
     * countries".
     */
    private var selectedCountry = createAllCountry()
    /**
     * Page counters advance only after a load-more succeeds and are reset to 1 by refreshes and by
     * a full chain load.
     */
    private var hotPage = 1
    private var latestPage = 1

    //打开问题详情
    override fun openQaDetail(qaQuestionAndAnswer: QaQuestionAndAnswer) {
        // Passes the selected id as is, so under "全部" the detail screen receives -1, unlike
        // openQuestionDetail.
        QaDetailActivity.start(rootView.context, qaQuestionAndAnswer, selectedCountryId)
    }

    //显示已缓存的洲目录，没有则拉取
    fun selectCountry() {
        // The cached tree is re-bound first so its selection flags match the current country
        // before it is shown.
        continentVisaCountryQuery?.let {
            bindContinents(it)
            rootView.showContinentCountries(it)
        } ?: loadContinents(rootView)
    }

    //拉取推荐问题
    override fun loadDefaultQuestions(faqPageView: QaPageContract.View) {
        loadHotQuestions(selectedCountry, faqPageView)
    }

    //加载热门问题
    private fun loadHotQuestions(country: Country, view: QaPageContract.View) {
        // Duplicate calls are ignored while a chain is running, including a country change made in
        // that time.
        if (isHotRequesting) return
        isHotRequesting = true
        LogUtils.e("---------------发起请求")
        // Both counters restart because the chain rebuilds both lists from their first page.
        hotPage = 1
        latestPage = 1
        QaHotQuestionBriefQueryProtocol2(hotPage, country.visaCountryId).executeWithLifecycle()
            .subscribe(
                object : CommonSubscriber<Qa>(view, false) {
                    // On success the flag is left set; the chain continues with the hot result
                    // carried forward.
                    override fun success(data: Qa) = loadLatestQuestions(country, view, data)

                    override fun failure(apiError: ApiErrorModel) {
                        // Unauthorized errors skip initData2; the busy flag is cleared either way
                        // so a later load can start.
                        if (ApiErrorModel.ErrorType.UNAUTHORIZED != apiError.errorType) {
                            view.initData2()
                        }
                        isHotRequesting = false
                    }
                }
            )
    }

    //加载最新的问题
    private fun loadLatestQuestions(
        country: Country,
        view: QaPageContract.View,
        hotQa: Qa
    ) {
        // latestPage was just reset to 1, so this always fetches the first latest page.
        QaLatestQuestionBriefQueryProtocol2(country.visaCountryId, latestPage).executeWithLifecycle()
            .subscribe(object : CommonSubscriber<Qa>(view, false) {
                override fun success(data: Qa) = loadRandomQuestions(country, view, hotQa, data)

                override fun failure(apiError: ApiErrorModel) {
                    if (ApiErrorModel.ErrorType.UNAUTHORIZED != apiError.errorType) {
                        view.initData2()
                    }
                    isHotRequesting = false
                }
            })
    }

    //加载随机问题
    private fun loadRandomQuestions(
        country: Country,
        view: QaPageContract.View,
        hotQa: Qa,
        latestQa: Qa
    ) {
        // Only this last step is registered through addDisposable2; the two earlier subscriptions
        // are not.
        addDisposable2(
            QaRandomQuestionBriefQueryProtocol2(firstQuestionId, country.visaCountryId)
                .executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<Qa>(view, false) {
                    override fun success(data: Qa) {
                        view.hideLoading()
                        // The country is committed only here, so a failed change keeps the old
                        // one, and changeCountry keeps comparing against it.
                        selectedCountry = country
                        // A null list leaves firstQuestionId unchanged; an empty list resets it to
                        // 0.
                        data.qaQuestionAnswerList?.let { list ->
                            firstQuestionId = if (list.isNotEmpty()) {
                                list.first().qaQuestion?.qaQuestionId ?: 0
                            } else 0
                        }
                        view.onRefresh()
                        view.showQaPageTitle(if (selectedCountry.visaCountryId <= 0) "全部" else selectedCountry.country)
                        // hotPage was set to 1 when the chain began, so the lists render as a
                        // first page unless a hot load-more finished in between.
                        showQuestions(view, hotPage == 1, hotQa, latestQa, data)
                        isHotRequesting = false
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        if (ApiErrorModel.ErrorType.UNAUTHORIZED != apiError.errorType) {
                            view.initData2()
                        }
                        isHotRequesting = false
                    }
                })
        )
    }

    fun startQuiz() {
        QaDataUtils.startQuizAct(rootView)
    }

    // 切换国家
    override fun changeCountry(faqPageView: QaPageContract.View, country: Country) {
        // Re-selecting the committed country does nothing; for example, choosing "全部" (-1) while
        // "全部" is active sends no request.
        if (selectedCountryId == country.visaCountryId) {
            return
        }
        faqPageView.showLoadingToast(R.string.loadingCN)
        loadHotQuestions(country, faqPageView)
    }

    //加载更多热门问题
    override fun loadMoreHotQuestions(view: QaPageContract.View) {
        if (isHotLoadingMore) return
        isHotLoadingMore = true
        val country = selectedCountry
        // Non-positive ids are sent as -1 here. The refresh and latest calls send 0 for the same
        // "全部" selection.
        val countryId = if (country.visaCountryId > 0) country.visaCountryId else -1
        QaHotQuestionBriefQueryProtocol2(hotPage + 1, countryId).executeWithLifecycle()
            .subscribe(object : CommonSubscriber<Qa>(view.context, false) {
                override fun success(data: Qa) {
                    view.onRefresh()
                    view.showQaWithFlag(data, false)
                    isHotLoadingMore = false
                    // The page advances only on success, so after a failed load-more the next
                    // attempt asks for the same page again.
                    hotPage++
                }

                override fun failure(apiError: ApiErrorModel) {
                    view.showQaPageLoading()
                    isHotLoadingMore = false
                }
            })
    }

    override fun getSelectedCountry(): Country = selectedCountry

    override fun openQuestionDetail(faqPageView: QaPageContract.View, qaQuestionAndAnswer: QaQuestionAndAnswer) {
        // Under "全部" the question's own visaCountryId is passed; if qaQuestion is null, nothing
        // opens.
        if (selectedCountryId <= 0) {
            qaQuestionAndAnswer.qaQuestion?.let {
                QaDetailActivity.start(faqPageView.context, qaQuestionAndAnswer, it.visaCountryId)
            }
        } else {
            QaDetailActivity.start(faqPageView.context, qaQuestionAndAnswer, selectedCountryId)
        }
    }

    override fun openQaDetailFromRoot(qaQuestionAndAnswer: QaQuestionAndAnswer) {
        QaDetailActivity.start(rootView.context, qaQuestionAndAnswer, selectedCountryId)
    }

    override fun refreshLatestQuestions() {
        if (isLatestRefreshing) return
        isLatestRefreshing = true
        val selectedCountry = selectedCountry
        // A selected id of -1 ("全部") is sent as 0.
        val countryId = if (selectedCountry.visaCountryId > 0) selectedCountry.visaCountryId else 0
        // Only the latest counter is reset; hot pagination stays where it was.
        latestPage = 1
        QaLatestQuestionBriefQueryProtocol2(countryId, latestPage).executeWithLifecycle()
            .subscribe(object : CommonSubscriber<Qa>(rootView.context, false) {
                override fun success(data: Qa) {

                    rootView.onRefresh()
                    // The true flag marks a refresh; loadMoreLatestQuestions passes false so the
                    // view can tell replace from append.
                    rootView.updateQaWithFlag(data, true)
                    isLatestRefreshing = false
                }

                override fun failure(apiError: ApiErrorModel) {

                    rootView.hideQaPageLoading()
                    isLatestRefreshing = false
                }
            })
    }

    override fun refreshHotQuestions() {
        if (isHotRefreshing) return
        isHotRefreshing = true
        val selectedCountry = selectedCountry
        val countryId = if (selectedCountry.visaCountryId > 0) selectedCountry.visaCountryId else 0
        // Resets only hotPage, and the hot list is shown with the true (refresh) flag.
        hotPage = 1
        QaHotQuestionBriefQueryProtocol2(hotPage, countryId).executeWithLifecycle()
            .subscribe(object : CommonSubscriber<Qa>(rootView, false) {
                override fun success(data: Qa) {
                    rootView.onRefresh()
                    rootView.showQaWithFlag(data, true)
                    isHotRefreshing = false
                }

                override fun failure(apiError: ApiErrorModel) {
                    rootView.showQaPageLoading()
                    isHotRefreshing = false
                }
            })
    }

    override fun loadMoreLatestQuestions() {
        if (isLatestLoadingMore) return
        isLatestLoadingMore = true
        val selectedCountry = selectedCountry
        val countryId = if (selectedCountry.visaCountryId > 0) selectedCountry.visaCountryId else 0
        // It asks for the next page without changing latestPage; the counter moves only once
        // success confirms it.
        QaLatestQuestionBriefQueryProtocol2(countryId, latestPage + 1).executeWithLifecycle()
            .subscribe(object : CommonSubscriber<Qa>(rootView.context, false) {
                override fun success(data: Qa) {

                    rootView.onRefresh()
                    rootView.updateQaWithFlag(data, false)
                    isLatestLoadingMore = false
                    latestPage++
                }

                override fun failure(apiError: ApiErrorModel) {

                    rootView.hideQaPageLoading()
                    isLatestLoadingMore = false
                }
            })
    }

    override fun loadNoRecommendReasons(view: View) {
        // The loading toast is hidden only on success; failure shows the error message instead.
        rootView.showLoadingToast(R.string.loadingCN)
        QaNoRecommendReasonQueryProtocol()
            .executeWithLifecycle()
            .subscribe(object : CommonSubscriber<List<QaNoRecommendReasonItem>>(rootView, false) {
                override fun success(data: List<QaNoRecommendReasonItem>) {
                    rootView.hideLoading()
                    rootView.showNoRecommendReasons(data)
                }

                override fun failure(apiError: ApiErrorModel) {
                    rootView.showErrorToast(apiError.message)
                }
            })
    }

    override fun loadRandomQuestion(view: View, qaQuestionId: Int) {
        // The caller's question id seeds the random query. The chain's random step uses
        // firstQuestionId.
        addDisposable2(QaRandomQuestionBriefQueryProtocol2(qaQuestionId, selectedCountryId)
            .executeWithLifecycle()
            .subscribeWith(object : CommonSubscriber<Qa>(rootView) {
                override fun success(data: Qa) {
                    val list = data.qaQuestionAnswerList
                    // Unlike the chain, an empty or null list leaves firstQuestionId unchanged
                    // here.
                    if (list != null && list.isNotEmpty()) {
                        firstQuestionId = list.first().qaQuestion?.qaQuestionId ?: 0
                    }
                    rootView.showQa(data)
                }
            }))
    }

    private fun bindContinents(query: ContinentVisaCountryQuery) {
        // map is used only for its side effect; it marks just the country whose id equals the
        // selected one, and continents with a null countryList are skipped.
        query.continentList.map {
            it.countryList?.map { country ->
                country.isSelectForQa = country.visaCountryId == selectedCountry.visaCountryId
            }
        }
    }

    private fun createAllCountry(): Country {
        val country = Country()
        // -1 is the "all countries" marker, which the id <= 0 checks elsewhere rely on.
        country.visaCountryId = -1
        country.country = "全部"
        country.isSelectForQa = true
        return country
    }

    private fun showQuestions(
        view: QaPageContract.View,
        isFirstPage: Boolean,
        hotQa: Qa,
        latestQa: Qa,
        randomQa: Qa
    ) {
        // The page is cleared before both pairs are drawn: hot with random, then hot with latest,
        // both under the same first-page flag.
        view.resetQaPage()
        view.showQaPair(hotQa, randomQa, isFirstPage)
        view.updateQaPair(hotQa, latestQa, isFirstPage)
    }

    //拉取洲目录
    private fun loadContinents(view: QaPageContract.View) {
        view.showLoadingToast(R.string.loadingCN)
        addDisposable2(ContinentVisaCountryQueryProtocol()
            .executeWithLifecycle()
            .subscribeWith(object : CommonSubscriber<ContinentVisaCountryQuery>(view, false) {
                override fun success(data: ContinentVisaCountryQuery) {
                    // Cached so later selectCountry calls reuse this data without a request.
                    continentVisaCountryQuery = data
                    bindContinents(data)
                    view.showContinentCountries(data)
                    view.hideLoading()
                }

                override fun failure(apiError: ApiErrorModel) {

                    // The cache stays null after a failure, so the next selectCountry fetches
                    // again.
                    view.showErrorToast(apiError.message)
                }
            }))
    }

    /**
     * Always read from selectedCountry, so it only changes when the chain commits a new country.
     */
    private val selectedCountryId: Int
        get() = selectedCountry.visaCountryId

    fun submitNoRecommendRecord(qaNoRecommendReasonItem: QaNoRecommendReasonItem) {
        rootView.showLoadingToast(R.string.loadingCN)
        QaNoRecommendRecordProtocol(qaNoRecommendReasonItem.id)
            .executeWithLifecycle()
            .subscribe(
                object : CommonSubscriber<QaNoRecommendRecord>(rootView, false) {
                    override fun success(data: QaNoRecommendRecord) {
                        // The close time is recorded before the page switches to its empty state
                        // and the loading toast is hidden.
                        DataManager.otherConfigManager.recordQaRandomModuleCloseTime()
                        rootView.showQaPageEmpty()
                        rootView.hideLoading()
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast(apiError.message)
                    }
                }
            )
    }
}

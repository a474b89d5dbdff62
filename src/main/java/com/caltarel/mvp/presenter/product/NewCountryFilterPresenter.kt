/*
 * Loads continent and country data through ContinentVisaCountryQueryV3Protocol, keeps the response
 * in continentQuery, and builds three view lists from it: continentFilters, continentCountries for
 * the view's current filter keyword, and searchResults for typed keywords. Both searching and
 * continent filtering read continentQuery, so they yield nothing until loadContinents succeeds.
 * Keyword changes pass through a PublishSubject into filterCountries. Each list change that the
 * view should show ends with rootView.onRefresh().
 */
package com.caltarel.mvp.presenter.product

import android.app.Activity
import com.blankj.utilcode.util.TextUtil
import com.caltarel.bean.result.visainfo.ContinentVisaCountryQuery
import com.caltarel.bean.result.visainfo.Country
import com.caltarel.bean.result.visainfo.QaContinent
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.faq.ContinentVisaCountryQueryV3Protocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.product.INewCountryFilterContract
import com.caltarel.ui.activity.visacountryshow.TellMeActivity
import com.caltarel.ui.activity.visacountryshow.VisaCountryActivity
import io.reactivex.BackpressureStrategy
import io.reactivex.subjects.PublishSubject

class NewCountryFilterPresenter(view: INewCountryFilterContract.View) : BasePresenter<INewCountryFilterContract.View>(view) {
    companion object {
        /**
         * Name of the added first filter entry; a filter keyword equal to it keeps every
         * continent.
         */
        const val ALL_CONTINENTS = "全部"
    }

    /**
     * Stays null until loadContinents succeeds.
     */
    var continentQuery: ContinentVisaCountryQuery? = null
    var selectedContinent: QaContinent? = null
    /**
     * Built once on the first selection update; later updates only toggle isSelected on the same
     * entries.
     */
    val continentFilters: MutableList<QaContinent> = mutableListOf()
    val continentCountries: MutableList<Country> = mutableListOf()

    val searchResults: MutableList<Country> = mutableListOf()

    /**
     * Created lazily on the first onKeywordChanged; with no scheduler applied, filterCountries
     * runs on the thread that calls onNext.
     */
    private val associateObservable: PublishSubject<String> by lazy {
        val publishSubject = PublishSubject.create<String>()
        // The resulting Flowable is not used; keywords are handled directly on the subject
        publishSubject.toFlowable(BackpressureStrategy.BUFFER)
        publishSubject.subscribe {
            filterCountries(it)
        }
        publishSubject
    }

    fun loadContinents() {
        val observer = ContinentVisaCountryQueryV3Protocol()
            .executeWithLifecycle()
            .subscribeWith(object : CommonSubscriber<ContinentVisaCountryQuery>(rootView, false) {
                override fun success(mCache: ContinentVisaCountryQuery) {
                    onQueryLoaded(mCache)
                }

                fun onQueryLoaded(data: ContinentVisaCountryQuery) {
                    // Stored before filtering, because updateContinentSelection returns early
                    // while continentQuery is null.
                    this@NewCountryFilterPresenter.continentQuery = data
                    filterCountriesByContinent(data)
                    rootView.onRefresh()
                }

                override fun failure(apiError: ApiErrorModel) {
                    super.failure(apiError)
                    rootView.initData2()
                }
            })

        addDisposable2(observer)
    }

    /**
     * Does not refresh the view itself. For example, a keyword naming one continent with 3
     * countries leaves exactly those 3; ALL_CONTINENTS concatenates every continent's countries in
     * list order.
     */
    fun filterCountriesByContinent(data: ContinentVisaCountryQuery) {
        continentCountries.clear()

        updateContinentSelection()

        data.continentList
            .asSequence()
            .filter { continent ->
                val filterKeyword = rootView.getFilterKeyword()
                // A continent is kept when TextUtil.equals holds for the keyword against ALL_CONTINENTS
                // or against the continent's name.
                TextUtil.equals(filterKeyword, ALL_CONTINENTS)
                        || TextUtil.equals(continent.continentName, filterKeyword)
            }
            .forEach { it.countryList?.let { continentCountries.addAll(it) } }
    }

    fun openCountryDetail(item: Country) {
        VisaCountryActivity.startActivity(rootView.context, item)
    }

    fun onKeywordChanged(key: String) {
        associateObservable.onNext(key)
    }

    private fun filterCountries(key: String?) {
        // An empty key clears the results instead of matching every country.
        if (TextUtil.isEmpty(key)) {
            this.clearSearchResults()
            return
        }

        searchResults.clear()

        continentQuery?.continentList
            ?.forEach { continent ->
                continent.countryList?.let {
                    // The fallback only satisfies the non-null parameter of contains.
                    val input = key ?: ""
                    // country is matched case-sensitively and cnCountry ignoring case, so key "ja"
                    // misses a country "Japan" unless its cnCountry contains it.
                    val filterResult = it.filter {
                        it.country.contains(input, false)
                                || it.cnCountry.contains(input, true)
                    }
                    searchResults.addAll(filterResult)
                }
            }

        rootView.onRefresh()
    }

    private fun clearSearchResults() {
        searchResults.clear()
        rootView.onRefresh()
    }

    /**
     * Null country lists count as 0, so lists of 3, null and 5 give 8; before loading the result
     * is 0.
     */
    fun totalCountryCount(): Int {
        return continentQuery?.continentList
            ?.map { it.countryList?.size ?: 0 }
            ?.sum() ?: 0
    }

    fun openTellMeActivity() {
        // rootView.context must be an Activity, or this cast throws ClassCastException.
        TellMeActivity.start(rootView.context as Activity)
    }

    private fun updateContinentSelection() {
        val data = continentQuery ?: return
        val filterKeyword = rootView.getFilterKeyword()

        // The ALL_CONTINENTS entry is selected only when the keyword equals ALL_CONTINENTS and
        // selectedContinent is null or carries that same name.
        if (continentFilters.isEmpty()) {
            continentFilters.add(
                QaContinent()
                    .apply {
                        this.continentName = ALL_CONTINENTS
                        this.isSelected =
                                (selectedContinent == null
                                        || TextUtil.equals(this.continentName, selectedContinent?.continentName))
                                && ALL_CONTINENTS == filterKeyword
                    }
            )

            data.continentList
                .forEach {
                    // Flags are set on every continent, including those with empty lists that are
                    // left out of continentFilters.
                    it.isSelected = TextUtil.equals(it.continentName, filterKeyword)
                }

            continentFilters.addAll(data.continentList
                .filter { !it.countryList.isNullOrEmpty() })
        } else {
            // Entries stay those of the first response even if continentQuery is replaced later.
            continentFilters.forEach {
                it.isSelected = TextUtil.equals(it.continentName, filterKeyword)
            }
        }
    }
}

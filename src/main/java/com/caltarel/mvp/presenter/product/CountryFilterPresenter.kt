/*
 * Keeps the visa destination data for a country filter screen and lets the user narrow it in two
 * ways: by continent and by keyword. loadQuery fetches the full continent and country data and
 * stores it in query. refreshCountries then rebuilds countries for the continent the view reports.
 * Keywords passed to submitKeyword go through a subject into filterCountries, which fills
 * filteredCountries from every continent. showContinentDialog needs a loaded query, and its
 * callback rebuilds countries from it. After each of these changes the view is asked to refresh
 * and reads the lists back through the getters.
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
import com.caltarel.mvp.contract.product.ICountryFilterContract
import com.caltarel.ui.activity.visacountryshow.TellMeActivity
import com.caltarel.ui.activity.visacountryshow.VisaCountryActivity
import com.caltarel.ui.dialog.ContinentSelectDialog
import io.reactivex.BackpressureStrategy
import io.reactivex.subjects.PublishSubject

/**
 * @Description: 目的国过滤器功能Presenter
 */
class CountryFilterPresenter(view: ICountryFilterContract.View) : BasePresenter<ICountryFilterContract
.View>(view) {
    // Last fetched data; stays null until loadQuery succeeds or setQuery is called, and every
    // continent-based operation returns or yields nothing while it is null.
    private var query: ContinentVisaCountryQuery? = null
    internal var continent: QaContinent? = null
    internal val countries = mutableListOf<Country>()
    internal val filteredCountries = mutableListOf<Country>()
    // Lazy, so the subject and its subscription exist only once submitKeyword is first called.
    private val associateObservableLazy = lazy {
        PublishSubject.create<String>().apply {
            toFlowable(BackpressureStrategy.BUFFER)
            // The subscription is on the subject itself, with no scheduler, so filterCountries
            // runs synchronously on whichever thread calls submitKeyword.
            subscribe { keyword ->
                filterCountries(keyword)
            }
        }
    }

    private val associateObservable by associateObservableLazy

    fun getCountries(): List<Country> {
        return countries
    }

    fun getFilteredCountries(): List<Country> {
        return filteredCountries
    }

    fun setQuery(query: ContinentVisaCountryQuery?) {
        this.query = query
    }

    fun setContinent(continent: QaContinent?) {
        this.continent = continent
    }

    fun getContinent(): QaContinent? {
        return continent
    }

    /**
     * 刷新国家数据
     */
    fun loadQuery() {
        val observer = ContinentVisaCountryQueryV3Protocol().createObservable()
                .subscribeWith(object : CommonSubscriber<ContinentVisaCountryQuery>(rootView,
                        false) {
                    override fun success(data: ContinentVisaCountryQuery) {
                        // Stored before refreshCountries so later keyword filtering, counting and
                        // the dialog all use this same result.
                        query = data
                        refreshCountries(data)
                        rootView.onRefresh()
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        super.failure(apiError)
                        // A failed request leaves query and both lists as they were.
                        rootView.initData2()
                    }
                })
        addDisposable2(observer)
    }

    private fun refreshCountries(query: ContinentVisaCountryQuery) {
        countries.clear()
        query.continentList
                .filter {
                    // The view's keyword is used as the chosen continent name: "全球" keeps every
                    // continent, otherwise only a continent with that exact name contributes, and
                    // a continent with a null countryList adds nothing.
                    val selectedContinentName = rootView.getSearchKeyword()
                    TextUtil.equals(selectedContinentName, "全球") ||
                            TextUtil.equals(it.continentName,
                                    selectedContinentName)
                }
                .forEach { it.countryList?.let { countries.addAll(it) } }
    }

    fun openCountry(item: Country) {
        VisaCountryActivity.startActivity(rootView.context, item)
    }

    fun submitKeyword(key: String) {
        associateObservable.onNext(key)
    }

    // Searches all continents, not only the chosen one; a country matches when country or
    // cnCountry contains s as a case-sensitive substring, e.g. "an" matches any name containing
    // "an". Empty or null input clears the results instead.
    private fun filterCountries(s: String?) {
        if (TextUtil.isEmpty(s)) {
            clearFilter()
        } else {
            // Cleared first so repeated keywords never stack results; with no query loaded the
            // list stays empty.
            filteredCountries.clear()

            query?.continentList?.forEach { continentItem ->
                continentItem.countryList?.let {
                    filteredCountries.addAll(it.filter { countryItem ->
                        countryItem.country.contains(s ?: "") || countryItem.cnCountry.contains(s ?:
                        "")
                    })
                }
            }

            rootView.onRefresh()
        }
    }

    private fun clearFilter() {
        filteredCountries.clear()
        rootView.onRefresh()
    }

    // Counts over every continent regardless of the current selection, treating a null countryList
    // as 0; e.g. lists of 3, null and 5 give 8, and no query gives 0.
    fun getCountryCount(): Int {
        var count = 0
        query?.let { currentQuery ->
            currentQuery.continentList.forEach {
                count += it.countryList?.size ?: 0
            }
        }
        return count
    }

    fun openTellMe() {
        TellMeActivity.start(rootView.context as Activity)
    }

    fun showContinentDialog() {
        // Nothing to offer until data has loaded.
        val query = this.query ?: return
        val continentList = mutableListOf<QaContinent>()
        val selectedContinentName = rootView.getSearchKeyword()
        //全球
        val everywhere = QaContinent().apply {
            this.continentName = "全球"
            // The "全球" entry is marked only if the view's keyword is "全球" and either no continent
            // was chosen yet or the chosen one is itself "全球".
            this.isSelected = ((continent == null || TextUtil.equals(this.continentName, continent?.continentName)) && "全球" ==
                    selectedContinentName)
        }
        continentList.add(everywhere)
        //其他大洲
        query.continentList.forEach {
            // Writes isSelected onto the stored query's continent objects, so the flags persist in
            // query after the dialog closes.
            it.isSelected = TextUtil.equals(it.continentName, selectedContinentName)
        }
        // Continents with null or empty country lists are left out of the dialog but stay in
        // query.
        continentList.addAll(query.continentList.filter { it.countryList?.isNotEmpty() ?: false })
        val continentSelectDialog = ContinentSelectDialog(rootView.context)
        continentSelectDialog.setContinentList(continentList)
        continentSelectDialog.setContinentSelectedCallback(object :
                ContinentSelectDialog.ContinentSelectedCallback {
            override fun continentSelected(selectedContinent: QaContinent) {
                continent = selectedContinent
                rootView.setContinentName(selectedContinent.continentName)
                // refreshCountries reads the view's keyword after setContinentName, so the rebuilt
                // list follows whatever the view returns at that point.
                refreshCountries(query)
                rootView.onRefresh()
            }
        })
        continentSelectDialog.setOnDismissListener { rootView.setLoading(true) }
        continentSelectDialog.show()
        // Called after show; dismissing the dialog sets loading back to true.
        rootView.setLoading(false)
    }
}

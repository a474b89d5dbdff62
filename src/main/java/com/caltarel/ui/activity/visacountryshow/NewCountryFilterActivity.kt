/*
 * Shows visa destination countries, grouped by continent, with a continent picker, a sticky-header
 * country list with a side index bar, a recent-browse grid and a keyword search panel. The
 * presenter owns the continent filters, the countries of the chosen continent and the search
 * results; this view reads those lists and redraws. Data flows from the presenter into onRetry,
 * which regroups countries into mapCountries, and from there into showCountryList or
 * showSearchResults, depending on the searching flag. Browse records come from the local
 * DataCountry table and are matched against the presenter's countries before display.
 */
package com.caltarel.ui.activity.visacountryshow

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.weltevan.baselibrary.divider.GridItemDecoration
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.base.BaseApplication
import com.caltarel.base.BaseLoadViewActivity
import com.caltarel.bean.db.DataCountry
import com.caltarel.bean.db.DataCountryDao
import com.caltarel.bean.result.visainfo.Country
import com.caltarel.bean.result.visainfo.MapCountry
import com.caltarel.bean.result.visainfo.QaContinent
import com.caltarel.callback.listener.FinishActClickListener
import com.caltarel.mvp.contract.product.INewCountryFilterContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.product.NewCountryFilterPresenter
import com.caltarel.ui.view.TitleBarView
import com.caltarel.utils.SensorsUtils

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_new_country_filter.*

import org.jetbrains.anko.dip

import java.util.Date
import java.util.HashSet

class NewCountryFilterActivity : BaseLoadViewActivity(),
        INewCountryFilterContract.View {
    /**
     * Wraps the presenter's own continent list, so refreshing the adapter with setNewData shows
     * whatever the presenter has put there.
     */
    private val continentAdapter: ContinentAdapter by lazy { ContinentAdapter(filterPresenter.continentFilters) }

    /**
     * Built once on first access. Inside the outer apply, `this` is the inflated header view, so
     * refreshRecords hides or shows the whole header depending on whether any records matched.
     */
    private val countryHeader: View by lazy {
        View.inflate(cnt, R.layout.all_continent_browse_record_layout, null).apply {
            findViewById<RecyclerView>(R.id.country_browse_rv).apply {
                if (adapter == null) {
                    adapter = browseRecordAdapter
                    layoutManager = GridLayoutManager(cnt, 3, RecyclerView.VERTICAL, false)
                    addItemDecoration(GridItemDecoration(cnt, 3, 6, false))
                } else {
                    browseRecordAdapter.setNewData(browseCountries)
                }
            }

            // Records are only loaded here when the "全部" continent is active. 6*24*60*60*1000 is
            // 518,400,000 ms, which still fits in an Int before it is subtracted from the Long
            // timestamp.
            if ("全部" == continentName) {
                // Browse records of the last six days, newest first
                val list = BaseApplication.getDataCountryDao().queryBuilder()
                        .where(DataCountryDao.Properties.recordTime.ge(Date().time - 6 * 24 * 60 * 60 * 1000)).orderDesc(DataCountryDao.Properties.recordTime).build().list()
                refreshBrowseRecords(list, this)
            }
        }
    }

    /**
     * Created in browse mode, which gives shorter 40dp rows. It shares the browseCountries list
     * that refreshBrowseRecords clears and refills.
     */
    private val browseRecordAdapter: SearchResultAdapter by lazy { SearchResultAdapter(browseCountries, true) }

    private val countryAdapter: CountryAdapter by lazy { CountryAdapter(mapCountries) }

    private val searchResultAdapter: SearchResultAdapter by lazy { SearchResultAdapter(filterPresenter.searchResults, false).apply { setEmptyView(searchResultEmptyPager) } }

    private val searchResultEmptyPager: View by lazy {
        View.inflate(cnt, R.layout.empty_new_country_filter_search_result, null).apply {
            findViewById<View>(R.id.no_more_item).setOnClickListener {
                filterPresenter.openTellMeActivity()
            }
        }
    }

    /**
     * Draws sticky section titles over country_rv from mapCountries: 30dp high, 12dp side padding
     * and 16dp text. Each change of the top tag is forwarded to the side index bar.
     */
    private val rvSuspensionDecoration: SuspensionDecoration by lazy {
        SuspensionDecoration(this@NewCountryFilterActivity, mapCountries).apply {
            setmTitleHeight(dip(30))
            setPaddingLeft(dip(12))
            setPaddingRight(dip(12))
            setTitleFontSize(dip(16))
            setTopTagChangedListener(topTagChangedListener)
        }
    }

    private val topTagChangedListener: SuspensionDecoration.TopTagChangedListener by lazy {
        object : SuspensionDecoration.TopTagChangedListener {
            override fun onTopTagChanged(tag: String?) {
                index_bar.setTagChanged(tag)
            }
        }
    }

    /**
     * Decides whether onRetry shows the search panel or the country list. Only a touch on the
     * search field sets it to true, and only resetSearch sets it back to false.
     */
    private var searching = false
    /**
     * Cleared in onPause so onResume can tell a return from the background apart from the first
     * start.
     */
    private var resumed = true
    private var continentName: String = ""

    /**
     * Every edit passes the full current keyword to the presenter. The cancel button and the
     * result panel show only while the keyword is non-empty, so clearing the text also hides them.
     */
    private val filterTextWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val keyWord = country_filter_et.text.toString()
            filterPresenter.onKeywordChanged(keyWord)
            val visibility = if (TextUtils.isEmpty(keyWord)) View.GONE else View.VISIBLE
            cancel_search_btn.visibility = visibility
            search_result_ll.visibility = visibility
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * Casts the base class presenter. It relies on createPresenter always returning a
     * NewCountryFilterPresenter.
     */
    private val filterPresenter: NewCountryFilterPresenter
        get() = getPresenter() as NewCountryFilterPresenter

    override fun createPresenter(): NewCountryFilterPresenter = NewCountryFilterPresenter(this)
    override fun getContentLayoutId(): Int = R.layout.activity_new_country_filter

    override fun beforePresenterInit() {
        super.beforePresenterInit()
        // Read before the presenter is initialised, from the extra set by start. getFilterKeyword
        // hands this value back to the presenter.
        continentName = intent.getStringExtra(CONTINENT_NAME_EXTRA)
    }

    override fun getFilterKeyword(): String = continentName

    override fun setContinentName(currentContinentName: String) {
        continentName = currentContinentName
    }

    val browseCountries: MutableList<Country> = mutableListOf()
    private val selectedCountryIds: HashSet<Int> = hashSetOf()

    /**
     * Keeps the newest-first order of the records and looks each one up in the presenter's current
     * continent countries. Example: records for ids 5 and 9 with only 5 offered give
     * browseCountries [5] and delete record 9. If no record matches at all, nothing is deleted, so
     * an empty country list never wipes the table.
     */
    private fun refreshBrowseRecords(list: MutableList<DataCountry>, view: View) {
        view.visibility = if (list.isNotEmpty()) View.VISIBLE else View.GONE
        this.browseCountries.clear()
        selectedCountryIds.clear()
        list.forEach { dataCountry ->
            for (country in filterPresenter.continentCountries) {
                if (dataCountry.visaCountryId == country.visaCountryId) {
                    this.browseCountries.add(country)
                    selectedCountryIds.add(dataCountry.visaCountryId)
                    break
                }
            }
        }
        // Drop stored records whose country is no longer offered
        list.forEach {
            Log.e("contains::", "contains::" + !selectedCountryIds.contains(it.visaCountryId) + "===" + selectedCountryIds)
            if (!selectedCountryIds.contains(it.visaCountryId) && selectedCountryIds.size > 0) {
                BaseApplication.getDataCountryDao().delete(it)
            }
        }

        browseRecordAdapter.setNewData(browseCountries)
    }

    /**
     * Reloads the last six days of records and refreshes the shared header with them.
     */
    private fun bindBackButton() {
        val list = BaseApplication.getDataCountryDao().queryBuilder()
                .where(DataCountryDao.Properties.recordTime.ge(Date().time - 6 * 24 * 60 * 60 * 1000)).orderDesc(DataCountryDao.Properties.recordTime).build().list()
        refreshBrowseRecords(list, countryHeader)
    }

    override fun loadData() {
        // Acts only on ACTION_DOWN. It returns false so the EditText still receives the touch and
        // can take focus and the keyboard.
        country_filter_et.setOnTouchListener { _, event ->
            if (event.action != MotionEvent.ACTION_DOWN) return@setOnTouchListener false
            searching = true
            onRefresh()
            SensorsUtils.trackResourceWithProps(R.string.countrylist_search2, DataManager.buildRequestParams())
            return@setOnTouchListener false
        }
        base_load_title_bar?.apply {
            setupTitleBar(this)
        }
        // The index bar scrolls through the same CustomLinearLayoutManager instance that
        // country_rv uses.
        index_bar.setmPressedShowTextView(tv_side_bar_hint).setNeedRealIndex(true).setmLayoutManager(layoutManager)
        // Removing the watcher before adding it keeps repeated loadData calls from registering it
        // twice.
        country_filter_et.removeTextChangedListener(filterTextWatcher)
        country_filter_et.addTextChangedListener(filterTextWatcher)
        cancel_search_btn.setOnClickListener { resetSearch() }
        btn_clear_search_key.setOnClickListener { country_filter_et.setText("") }
    }

    private fun setupTitleBar(viewBar: TitleBarView) {
        viewBar.setOnLeftButtonClickListener(FinishActClickListener(this))
        viewBar.viewTitleText?.apply {
            val lp = layoutParams
            lp?.run {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                // Assigning the layout params back is what applies the WRAP_CONTENT width, since
                // changing the field alone does not trigger a new layout.
                base_load_title_bar?.viewTitleText?.layoutParams = this
            }
        }
        viewBar.viewTitleText?.apply { compoundDrawablePadding = SizeUtils.dp2px(7.0f) }

        base_load_title_bar?.viewTitleText?.apply {
            text = "全部目的地"
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    /**
     * Clearing the text fires the watcher, which sends an empty keyword and hides the cancel
     * button and the result panel.
     */
    private fun resetSearch() {
        searching = false
        country_filter_et.setText("")
    }

    override fun reload() {
        super.reload()
        filterPresenter.loadContinents()
    }

    /**
     * Rebuilds everything shown from the presenter's current lists. Continent clicks call it
     * directly after filtering.
     */
    override fun onRetry() {
        btn_clear_search_key.visibility = if (TextUtil.isEmpty(country_filter_et.text.toString())) View.GONE else View.VISIBLE
        // The clear-keyword button is visible only while the field holds text.
        index_bar.setNeedRealIndex(true).setmSourceDatas(filterPresenter.continentCountries).invalidate()

        // Group consecutive countries sharing an index tag
        mapCountries.clear()
        val list = filterPresenter.continentCountries
        // Groups only consecutive equal tags. Example: tags A, A, B, A give [A:2], [B:1], [A:1],
        // so the input must already be sorted by tag for each letter to form one section. A null
        // country is appended to the previous group.
        for (i in 0 until list.size) {
            val country = list[i]
            if (i == 0) {
                val mapCountry = MapCountry()
                mapCountry.baseIndexTag = country.suspensionTag
                mapCountry.countries.add(country)
                mapCountries.add(mapCountry)
            } else {
                if (country != null && country.suspensionTag != list[i - 1].suspensionTag) {
                    val mapCountry = MapCountry()
                    mapCountry.baseIndexTag = (country.suspensionTag)
                    mapCountry.countries.add(country)
                    mapCountries.add(mapCountry)
                } else {
                    mapCountries[mapCountries.size - 1].countries.add(country)
                }
            }
        }
        // The index bar and the decoration both take the same mapCountries instance that
        // countryAdapter wraps.
        index_bar.setMapCountry(mapCountries)
        rvSuspensionDecoration.setmDatas(mapCountries)
        val hintValue = "搜索目的地，已收录 ${filterPresenter.totalCountryCount()} 个"
        country_filter_et.hint = hintValue
        if (searching) showSearchResults() else showCountryList()
    }

    /**
     * The empty page is hidden while the keyword is empty, so it appears only for a real search
     * with no results. The "place" label shows only when there are results.
     */
    private fun showSearchResults() {
        val keyWord = country_filter_et.text
        searchResultEmptyPager.visibility = if (TextUtil.isEmpty(keyWord)) View.GONE else View.VISIBLE
        searchResultEmptyPager.findViewById<TextView>(R.id.no_result_tv).text = "没有找到目的地 “$keyWord” 呢"

        tv_place.visibility = if (filterPresenter.searchResults.isNotEmpty()) View.VISIBLE else View.GONE

        search_result_rv.run {
            // The first call only sets up the grid and attaches the adapter. Later calls swap in
            // the presenter's results and re-enable scrolling on the shared country layout
            // manager.
            if (adapter == null) {
                layoutManager = GridLayoutManager(this@NewCountryFilterActivity, 3, RecyclerView.VERTICAL, false)
                addItemDecoration(GridItemDecoration(this@NewCountryFilterActivity, 3, 6, false))
                adapter = searchResultAdapter
            } else {
                setSearching(true)
                searchResultAdapter.setNewData(filterPresenter.searchResults)
            }
        }
    }


    /** Linear layout manager whose vertical scrolling can be switched off. */
    class CustomLinearLayoutManager : LinearLayoutManager {
        /**
         * When false, canScrollVertically reports false, which blocks both touch scrolling and
         * programmatic scrolling.
         */
        private var scrollEnabled = true

        constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)
        constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

        fun setScrollEnabled(enabled: Boolean) {
            this.scrollEnabled = enabled
        }

        override fun canScrollVertically(): Boolean {
            return scrollEnabled && super.canScrollVertically()
        }
    }

    /**
     * Toggles scrolling on the layout manager that both country_rv and the index bar use.
     */
    override fun setSearching(searching: Boolean) = layoutManager.setScrollEnabled(searching)
    /**
     * Created when the activity is constructed, so loadData and showCountryList always find it
     * ready.
     */
    private val layoutManager = CustomLinearLayoutManager(cnt, RecyclerView.VERTICAL, false)

    private fun showCountryList() {
        search_result_ll.visibility = View.GONE
        country_rv_name.run {
            if (adapter == null) {
                layoutManager = LinearLayoutManager(this@NewCountryFilterActivity.getContext(), RecyclerView.VERTICAL, false)
                adapter = continentAdapter
                // A continent click selects it in the presenter and filters countries only if
                // continentQuery is non-null, then rebuilds through onRetry. It then clears the
                // search and jumps the country list to the top. The "全部" entry is not tracked.
                continentAdapter.setOnItemClickListener { _, _, position ->
                    val continent = this@NewCountryFilterActivity.filterPresenter.continentFilters[position]
                    setContinentName(continent.continentName)
                    if ("全部" != continent.continentName) {
                        SensorsUtils.trackResourceWithProps(R.string.countrylist_coutinent, DataManager.buildRequestParams())
                    }
                    filterPresenter.selectedContinent = continent
                    this@NewCountryFilterActivity.filterPresenter.continentQuery?.apply {
                        filterPresenter.filterCountriesByContinent(this)
                        onRetry()
                    }
                    resetSearch()
                    country_rv.scrollToPosition(0)
                }
            } else {
                continentAdapter.setNewData(filterPresenter.continentFilters)
            }
        }

        // The header is removed on every pass and added back only for "全部". The header count of 1
        // tells the decoration and the index bar to skip adapter position 0.
        countryAdapter.headerLayout?.apply { removeAllViews() }
        if ("全部" == continentName) {
            rvSuspensionDecoration.setHeaderViewCount(1)
            index_bar.setHeaderViewCount(1)
            bindBackButton()
            countryAdapter.setHeaderView(countryHeader)
        } else {
            continentAdapter.removeHeaderView(countryHeader)
            rvSuspensionDecoration.setHeaderViewCount(0)
            index_bar.setHeaderViewCount(0)
        }

        country_rv.run {
            if (adapter == null) {
                // The decoration is added only once, on first setup, so repeated calls never stack
                // duplicate sticky headers.
                addItemDecoration(rvSuspensionDecoration)
                layoutManager = this@NewCountryFilterActivity.layoutManager
                adapter = countryAdapter
            } else {
                countryAdapter.setNewData(mapCountries)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // After a pause the browse header is reloaded from the database, but only on the "全部"
        // continent, which is the only one that shows it.
        if (!resumed && "全部" == continentName) {
            bindBackButton()
        }
        resumed = true
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun finish() {
        super.finish()
        // The exit animation pairs with the dialog_enter animation that start plays.
        overridePendingTransition(0, R.anim.dialog_exit)
    }

    /**
     * Cleared and refilled in place by onRetry, never replaced, so the adapter, decoration and
     * index bar that hold it see each regrouping.
     */
    val mapCountries: MutableList<MapCountry> = mutableListOf()

    /**
     * The item's isSelected flag drives the selected state of the background, the name and the
     * indicator together.
     */
    inner class ContinentAdapter(continentList: MutableList<QaContinent>) : BaseQuickAdapter<QaContinent, BaseViewHolder>(R.layout.new_item_continent, continentList) {
        override fun convert(helper: BaseViewHolder, item: QaContinent) {
            convertItem(helper, item)
        }

        fun convertItem(helper: BaseViewHolder, item: QaContinent) {
            helper.getView<FrameLayout>(R.id.fl_bg).isSelected = item.isSelected
            helper.getView<TextView>(R.id.tv_continent_name).apply {
                text = item.continentName
                isSelected = item.isSelected
            }
            helper.getView<ImageView>(R.id.iv_indicator).apply {
                isSelected = item.isSelected
            }
        }
    }

    /**
     * Each row is one tag group that holds its own nested three-column grid. A recycled row keeps
     * its inner adapter and only has its data swapped.
     */
    inner class CountryAdapter(mapCountryList: MutableList<MapCountry>) : BaseQuickAdapter<MapCountry, BaseViewHolder>(R.layout.new_item_filter_rv, mapCountryList) {
        override fun convert(helper: BaseViewHolder, item: MapCountry) {
            convertItem(helper, item)
        }

        fun convertItem(helper: BaseViewHolder, item: MapCountry) {
            helper.getView<RecyclerView>(R.id.rv_item).apply {
                if (adapter == null) {
                    layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
                    addItemDecoration(GridItemDecoration(context, 3, 6, false))
                    adapter = CountryItemAdapter(item.countries)
                } else {
                    (adapter as CountryItemAdapter).setNewData(item.countries)
                }
                isNestedScrollingEnabled = true
            }
        }
    }

    /**
     * Names of five or more characters drop to 12sp. Each holder is marked non-recyclable, so it
     * is not reused for other rows.
     */
    inner class CountryItemAdapter(countryList: MutableList<Country>) : BaseQuickAdapter<Country, BaseViewHolder>(R.layout.new_item_filter_country, countryList) {
        override fun convert(helper: BaseViewHolder, item: Country) {
            convertItem(helper, item)
        }

        fun convertItem(helper: BaseViewHolder, item: Country) {
            val v = helper.getView<TextView>(R.id.country_tv)
            v.run {
                text = item.country
                setOnClickListener {
                    SensorsUtils.trackResourceWithProps(R.string.countrylist_country, DataManager.buildRequestParams())
                    filterPresenter.openCountryDetail(item)
                }
                textSize = if (text.toString().length >= 5) 12f else 14f
            }
            helper.setIsRecyclable(false)
        }
    }

    /**
     * browseMode sets the row height: 40dp for the recent-browse grid and 57dp for search results.
     */
    inner class SearchResultAdapter(countryList: MutableList<Country>, private val browseMode: Boolean) : BaseQuickAdapter<Country, BaseViewHolder>(R.layout.item_view_search_country, countryList) {

        override fun convert(helper: BaseViewHolder, item: Country) {
            convertItem(helper, item)
        }

        fun convertItem(helper: BaseViewHolder, item: Country) {
            helper.itemView.apply {
                layoutParams.height = SizeUtils.dp2px(if (browseMode) 40.0f else 57.0f)
            }
            helper.getView<ImageView>(R.id.searchResultItemCountryBgIv).apply {
                // Loaded through the application context with 4dp rounded corners. The same
                // gradient shape serves as both the placeholder and the error image.
                Glide.with(BaseApplication.getAppContext())
                        .load(item.backgroundImg).placeholder(R.drawable.shape_rec_270angle_797979_c7c7c7gradient)
                        .bitmapTransform(RoundedCornersTransformation(mContext, SizeUtils.dp2px(4.0f), 0)).error(R.drawable.shape_rec_270angle_797979_c7c7c7gradient).into(this)
                setOnClickListener {
                    // An empty search field means the tap came from the recent-browse grid, so the
                    // tap is tracked as a recent click rather than a search click.
                    if (TextUtils.isEmpty(country_filter_et.text.toString().trim())) {
                        SensorsUtils.trackResourceWithProps(R.string.countrylist_recent, DataManager.buildRequestParams())
                    } else {
                        SensorsUtils.trackResourceWithProps(R.string.countrylist_search2_country, DataManager.buildRequestParams())
                    }

                    filterPresenter.openCountryDetail(item)
                }
            }

            helper.getView<TextView>(R.id.searchResultItemCountryNameTv).apply {
                helper.setText(R.id.searchResultItemCountryNameTv, item.country)
                textSize = if (text.toString().length >= 5) 12f else 14f
            }
        }
    }

    /**
     * start passes the continent name under the key that beforePresenterInit reads. It plays the
     * enter animation only when the caller is a BaseActivity.
     */
    companion object {
        private const val CONTINENT_NAME_EXTRA = "CONTINENT_NAME"

        fun getContinentNameKey(): String = CONTINENT_NAME_EXTRA

        @Suppress("unused")
        @JvmStatic
        fun start(context: Context, continentName: String) {
            context.startActivity(Intent(context, NewCountryFilterActivity::class.java).apply {
                putExtra(NewCountryFilterActivity.getContinentNameKey(), continentName)
            })
            if (context is BaseActivity) {
                context.overridePendingTransition(R.anim.dialog_enter, 0)
            }
        }
    }
}

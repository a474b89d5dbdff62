/*
 * Shows a continent's countries in a list with a side index bar and sticky section headers, and
 * switches to a filtered search list when the search box is touched. The presenter owns both lists
 * (countries and filteredCountries); the adapters, index bar and decoration are bound to those
 * lists, and onRetry rebinds the views to whatever the presenter currently holds. The continent
 * name travels from the intent into currentContinentName before the presenter is built, and the
 * presenter reads it back as the search keyword. Text edits are pushed to the presenter on every
 * change.
 */
package com.caltarel.ui.activity.visacountryshow

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.base.BaseLoadViewActivity
import com.caltarel.bean.result.visainfo.Country
import com.caltarel.callback.listener.FinishActClickListener
import com.caltarel.mvp.contract.product.ICountryFilterContract
import com.caltarel.mvp.presenter.product.CountryFilterPresenter
import com.caltarel.ui.view.TitleBarView
import com.caltarel.utils.ResourceUtils
import kotlinx.android.synthetic.main.activity_country_filter.*
import org.jetbrains.anko.dip

class CountryFilterActivity : BaseLoadViewActivity(), ICountryFilterContract.View {

    companion object {
        val CONTINENT_NAME = "CONTINENT_NAME"

        /**
         * The enter animation is applied only when the caller is a BaseActivity; finish plays the
         * matching exit animation.
         */
        @JvmStatic fun start(context: Context, continentName:String) {
            val intent = Intent(context, CountryFilterActivity::class.java)
            intent.putExtra(CONTINENT_NAME, continentName)
            context.startActivity(intent)
            if (context is BaseActivity) {
                context.overridePendingTransition(R.anim.dialog_enter, 0)
            }
        }
    }

    /**
     * Chooses between the search result list and the full country list in onRetry.
     */
    private var isSearching = false
    /**
     * Starts empty and is filled from the intent, from the presenter through setContinentName, and
     * by updateTitle; getSearchKeyword returns it.
     */
    private var currentContinentName = ""
    /**
     * True between onResume and onPause.
     */
    private var isResumed = false

    /**
     * Lazy because the presenter's list must exist before the adapter wraps it; the adapter shares
     * that list rather than holding its own.
     */
    private val countryAdapter by lazy {
        CountryAdapter((presenter as CountryFilterPresenter).countries)
    }

    /**
     * Starts from the presenter's filtered list, with a count header and an empty page that offers
     * a link to the presenter's tell-me screen.
     */
    private val searchResultAdapter by lazy {
        SearchResultAdapter((presenter as CountryFilterPresenter).filteredCountries).apply {
            setHeaderView(searchResultHeader)
            setEmptyView(searchResultEmptyPager)
        }
    }

    private val linearLayoutManager by lazy {CustomLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)}
    private val searchResultHeader by lazy {
        TextView(context).apply {
            setBackgroundColor(ResourceUtils.getColor2(R.color.bg_color))
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(50))
            gravity = Gravity.CENTER
            setPadding(0, dip(8), 0, dip(8))
        }
    }
    private val searchResultEmptyPager by lazy {
        View.inflate(context, R.layout.empty_country_filter_search_result, null).apply {
            findViewById<View>(R.id.no_more_item).setOnClickListener {
                (presenter as CountryFilterPresenter).openTellMe()
            }
            findViewById<TextView>(R.id.no_more_item).setText(R.string.search_tell_me_where_go)
        }
    }

    /**
     * The sticky headers read section tags from the same country list, and each change of the top
     * tag is forwarded to the index bar so its highlight follows the scroll.
     */
    private val rvSuspensionDecoration by lazy {
        SuspensionDecoration(this, (presenter as CountryFilterPresenter).countries).apply {
            setmTitleHeight(dip(30))
            setPaddingLeft(dip(10))
            setPaddingRight(dip(15))
            setTitleFontSize(dip(18))
            setTopTagChangedListener(topTagChangedListener)
        }
    }

    private val topTagChangedListener by lazy { object: SuspensionDecoration.TopTagChangedListener {
        override fun onTopTagChanged(s: String?) {
            index_bar.setTagChanged(s)
        }
    } }

    override fun createPresenter(): CountryFilterPresenter = CountryFilterPresenter(this)

    override fun getContentLayoutId() = R.layout.activity_country_filter

    /**
     * Runs before the presenter exists, so the keyword is ready when the presenter first asks for
     * it.
     */
    override fun beforePresenterInit() {
        super.beforePresenterInit()
        currentContinentName = intent.getStringExtra(CONTINENT_NAME)
    }

    override fun getSearchKeyword(): String {
        return currentContinentName
    }

    override fun setContinentName(currentContinentName: String) {
        this.currentContinentName = currentContinentName
    }

    override fun loadData() {
        super.loadData()
        (presenter as CountryFilterPresenter).loadQuery()
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun initViews() {
        // On the first touch the screen enters search mode and requests a refresh; returning false
        // lets the EditText still take focus and place the cursor.
        country_filter_et.setOnTouchListener { _, event ->
            if (event.action != MotionEvent.ACTION_DOWN) return@setOnTouchListener false
            isSearching = true
            onRefresh()
            false
        }
        base_load_title_bar?.run {
            setupTitleBar(this)
        }
        updateTitle(currentContinentName)
        index_bar
            .setmPressedShowTextView(tv_side_bar_hint)
            .setNeedRealIndex(true)
            .setmLayoutManager(linearLayoutManager)
        country_filter_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            // Fires for every edit, including the setText("") calls from the cancel and clear
            // buttons, so clearing the box also submits an empty keyword.
            override fun afterTextChanged(editable: Editable?) {
                (presenter as CountryFilterPresenter).submitKeyword(country_filter_et.text.toString())
            }
        })
        // Leaves search mode and empties the box, but keeps the keyboard open for a new entry.
        cancel_search_btn.setOnClickListener {
            isSearching = false
            country_filter_et.setText("")
            KeyboardUtils.showSoftInput(country_filter_et)
        }
        btn_clear_search_key.setOnClickListener {
            country_filter_et.setText("")
        }
    }

    /**
     * The flag goes straight to the country list's layout manager, so passing true allows vertical
     * scrolling and false blocks it.
     */
    override fun setLoading(isLoading: Boolean) {
        linearLayoutManager.setScrollEnabled(isLoading)
    }

    /**
     * In search mode the title is a fixed search caption with no icons; otherwise it is the
     * continent name with a location icon on the left and a pull-down icon on the right, which
     * marks the title as the continent picker opened in setupTitleBar.
     */
    private fun updateTitle(continentName: String) {
        currentContinentName = continentName
        if (isSearching) {
            base_load_title_bar?.viewTitleText?.setText("搜索目的地")
            base_load_title_bar?.viewTitleText?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            base_load_title_bar?.viewTitleText?.setText(continentName)
            base_load_title_bar?.viewTitleText?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.icon_location_gray,
                0, R.drawable.icon_title_pull, 0
            )
        }
    }

    /**
     * Rebuilds the screen from presenter state: the title, the index bar and the sticky headers
     * always follow the full country list, and isSearching then decides whether the search list or
     * the country list is shown.
     */
    override fun onRetry() {
        btn_clear_search_key.visibility = if (TextUtil.isEmpty(country_filter_et.text.toString())) View.GONE else View.VISIBLE
        search_result_rv.visibility = if (isSearching) View.VISIBLE else View.GONE
        val continent = (presenter as CountryFilterPresenter).continent
        // Prefers the presenter's loaded continent and falls back to the stored name; for example,
        // with no continent loaded yet, the name from the intent is kept.
        val currentContinentName =  continent?.continentName ?: currentContinentName
        updateTitle(currentContinentName)
        index_bar
            .setNeedRealIndex(true)
            .setmSourceDatas((presenter as CountryFilterPresenter).countries)
            .invalidate()
        rvSuspensionDecoration.setmDatas((presenter as CountryFilterPresenter).countries)
        if (isSearching) {
            country_filter_et.hint = "输入你要查找的目的地"
            search_result_rv.visibility = View.VISIBLE
            cancel_search_btn.visibility = View.VISIBLE
            val keyword = country_filter_et.text
            // With an empty keyword the no-result page is hidden, so an empty search box shows
            // only the header and no error.
            searchResultEmptyPager.visibility = if (TextUtil.isEmpty(keyword)) View.GONE else View.VISIBLE
            searchResultEmptyPager.findViewById<TextView>(R.id.no_result_tv).text = "哎呀，没有找到目的地 “$keyword”"
            searchResultHeader.text = "搜索到 ${(presenter as CountryFilterPresenter).filteredCountries.size} 个目的地"
            // The adapter is attached only once; later calls swap in the new filtered list.
            if (search_result_rv.adapter == null){
                search_result_rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                search_result_rv.adapter = searchResultAdapter
            } else {
                setLoading(true)
                searchResultAdapter.setNewData((presenter as CountryFilterPresenter).filteredCountries)
            }
        } else {
            country_filter_et.hint = "搜索全部目的地，已收录 ${(presenter as CountryFilterPresenter).getCountryCount()} 个目的地"
            search_result_rv.visibility = View.GONE
            cancel_search_btn.visibility = View.GONE
            // Attaching only once also keeps the sticky-header decoration from being added again
            // on every retry, which would stack duplicate headers.
            if (country_rv.adapter == null) {
                country_rv.addItemDecoration(rvSuspensionDecoration)
                country_rv.layoutManager = linearLayoutManager
                country_rv.adapter = countryAdapter
            } else {
                countryAdapter.setNewData((presenter as CountryFilterPresenter).countries)
            }
        }
    }

    private fun setupTitleBar(titleBarView: TitleBarView) {
        titleBarView.setOnLeftButtonClickListener(FinishActClickListener(this))
        // The continent dialog is offered only outside search mode, when the title shows the
        // continent name.
        titleBarView.viewTitleText?.setOnClickListener {
            if (!isSearching) {
                (presenter as CountryFilterPresenter).showContinentDialog()
            }
        }
        // Wrapping the width shrinks the title view to its text, so the side icons sit next to the
        // words.
        titleBarView.viewTitleText?.layoutParams?.apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            base_load_title_bar?.viewTitleText?.layoutParams = this
        }
        titleBarView.viewTitleText?.compoundDrawablePadding = SizeUtils.dp2px(7f)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.dialog_exit)
    }

    /**
     * Binds only the country name; tapping the name, not the whole row, opens that country through
     * the presenter.
     */
    inner class CountryAdapter(countryList: List<Country>) : BaseQuickAdapter<Country, BaseViewHolder>(R.layout.item_filter_country, countryList) {
        override fun convert(helper: BaseViewHolder, item: Country) {
            val tvCountry = helper.getView(R.id.country_tv) as TextView
            tvCountry.text = item.country
            tvCountry.setOnClickListener {
                (presenter as CountryFilterPresenter).openCountry(item)
            }
        }

    }

    /**
     * Binds rows the same way as CountryAdapter, but over the presenter's filtered list.
     */
    inner class SearchResultAdapter(countryList: List<Country>) : BaseQuickAdapter<Country, BaseViewHolder>(R.layout.item_filter_country, countryList) {
        override fun convert(helper: BaseViewHolder, item: Country) {
            val tvCountry = helper.getView(R.id.country_tv) as TextView
            tvCountry.text = item.country
            tvCountry.setOnClickListener {
                (presenter as CountryFilterPresenter).openCountry(item)
            }
        }

    }

    /**
     * 可禁止竖直滑动的 LayoutManager
     */
    class CustomLinearLayoutManager : LinearLayoutManager {
        constructor(context: Context?) : super(context)
        constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)
        constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

        private var scrollEnabled = true

        /**
         * 设置是否可以滑动
         */
        fun setScrollEnabled(flag: Boolean) {
            this.scrollEnabled = flag
        }

        /**
         * The flag is combined with the base result, so a horizontal manager still refuses
         * vertical scrolling whatever the flag says.
         */
        override fun canScrollVertically(): Boolean {
            //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
            return scrollEnabled && super.canScrollVertically()
        }
    }

}

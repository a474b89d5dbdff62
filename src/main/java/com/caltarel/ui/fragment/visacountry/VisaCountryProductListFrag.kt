/*
 * Shows one country's visa products in a list, with filters by visa type, number of entries and
 * other conditions. The filter state and the brief query sit in the presenter, and the fragment
 * redraws from them. onPrepareView hands the arguments to the presenter first. loadData attaches
 * the list and the click handlers. showProductBrief stores a query and fills the list. Tabs and
 * the filter dialog send choices back through submitFilter. entryTypeSet records which entry-count
 * codes the current products carry (1 all, 2 single, 3 many, 4 single or many), and that decides
 * which tabs appear.
 */
package com.caltarel.ui.fragment.visacountry

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.base.fragment.BaseMvpSuccessFragment
import com.caltarel.base.recyclerview.ControlTouchLayoutManager
import com.caltarel.bean.result.address.ProvinceModel
import com.caltarel.bean.result.visainfo.Country
import com.caltarel.bean.result.visainfo.VisaFilterCondition
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.bean.result.visainfo.VisaProductBriefQuery
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.product.IVisaCountryProductListFragContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.presenter.product.VisaCountryProductListFragPresenter
import com.caltarel.ui.adapter.visacountryshow.FilterItem
import com.caltarel.ui.adapter.visacountryshow.FilterVisaProductListAdapter
import com.caltarel.ui.dialog.filter2.ProductFilterDialog
import com.caltarel.utils.SensorsUtils
import kotlinx.android.synthetic.main.frag_visa_product_list.*

import java.util.HashMap
import java.util.HashSet

class VisaCountryProductListFrag : BaseMvpSuccessFragment(), IVisaCountryProductListFragContract.View {
    /**
     * Holds the entry-count codes found in the current products. updateSelectedTypes fills it,
     * updateFilterVisibility reads it to show tabs, and onFilterSelected reads it to decide
     * whether to select a tab.
     */
    private val entryTypeSet = HashSet<Int>()
    /**
     * Inflated once on first read, so each createContentView2 call returns this same view
     * instance.
     */
    private val fragView: View by lazy {
        View.inflate(BaseApplication.getAppContext(), R.layout.frag_visa_product_list,null)
    }

    /**
     * Built on first use with no data. It carries an empty view with a transparent background, a
     * fixed "no more" footer and an item click handler that opens product details.
     */
    private val filterProductListAdapter: FilterVisaProductListAdapter by lazy {
        FilterVisaProductListAdapter(null).apply {
            val emptyView = View.inflate(BaseApplication.getAppContext(), R.layout.content_no_visa_service, null).apply {
                setBackgroundColor(Color.TRANSPARENT)
            }
            setEmptyView(emptyView)
            this.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, i: Int) {
                    // Positions past the data list are dropped, so a click outside the data list
                    // does nothing.
                    if (i >= adapter.data.size) {
                        return
                    }
                    val filterItem = adapter.data[i] as FilterItem
                    // Only items whose itemType is not 0 and that carry a product open details.
                    // The presenter's current brief query is passed along with the product.
                    if (filterItem.itemType != 0 && filterItem.visaProduct != null) {
                        (mPresenter as VisaCountryProductListFragPresenter).openProductDetail(filterItem.visaProduct!!,(mPresenter as VisaCountryProductListFragPresenter).getBriefQuery())
                    }
                }
            }
            // The footer's noMoreTv text is set here in code, so any text set in the footer layout
            // is replaced.
            val footerView = View.inflate(BaseApplication.getAppContext(), R.layout.footer_no_more, null).also {
                val textView = it.findViewById<TextView>(R.id.noMoreTv)
                textView.text = "没有更多商品了哦"
            }
            setFooterView(footerView)
        }
    }

    /**
     * Created on first access with the fragment's context, so the first showFilterDialog call must
     * come while the fragment is attached.
     */
    private val filterDialog: ProductFilterDialog by lazy {
        ProductFilterDialog(context).apply {
            setFilterDialogCallback(this@VisaCountryProductListFrag.filterDialogCallback)
        }
    }

    /**
     * confirm ignores selectedProductList. It hands the two conditions and a mutable copy of the
     * list to submitFilter, which redraws through the presenter.
     */
    private val filterDialogCallback: ProductFilterDialog.ConfirmCallback by lazy {
        object : ProductFilterDialog.ConfirmCallback {
            override fun confirm(selectedProductList: MutableList<VisaProduct>, condition: VisaFilterCondition?, condition1: VisaFilterCondition?, list: List<VisaFilterCondition>?) {
                (mPresenter as VisaCountryProductListFragPresenter).submitFilter(condition, condition1, list?.toMutableList())
            }
        }
    }
    /**
     * Runs before loadData and onRetry read brief query, country or filter state, so the arguments
     * must be read here first.
     */
    override fun onPrepareView() {
        //预读页面启动参数
        (mPresenter as VisaCountryProductListFragPresenter).readArguments(arguments)
    }

    /**
     * Rebuilds the screen from the presenter's cached state. It restores the filters, redraws the
     * list, may force the only visa type, then highlights the matching entry-count tab.
     */
    override fun onRetry() {
        (mPresenter as VisaCountryProductListFragPresenter).let {
            // Re-reads the stored filter, then redraws from the brief query the presenter holds.
            it.restoreFilterCache()
            showProductBrief(it.getBriefQuery())
        }
        // When the brief query lists exactly one visa type, this replaces the restored visa type
        // and clears the entry-count filter before the tab is chosen below.
        applyDefaultVisaType()
        // Maps the stored entry-count title to a tab. "由使馆审批", "单次或多次" and "单次或多次(以使馆签发为准)" pick
        // tv_single_many. "一次" and "单次" pick tv_single, "多次" picks tv_many, and any other title
        // picks tv_all_count. A null filter selects no tab.
        val condition = (mPresenter as VisaCountryProductListFragPresenter).entryCountFilter
        if(condition!=null) {
            //根据入境次数高亮
            when (condition.title) {
                "由使馆审批" -> {
                    val cb = tv_single_many
                    selectTab(cb)
                }
                "单次或多次" -> {
                    val cb = tv_single_many
                    selectTab(cb)
                }
                "单次或多次(以使馆签发为准)" -> {
                    val cb = tv_single_many
                    selectTab(cb)
                }
                "一次" -> {
                    val cb = tv_single
                    selectTab(cb)
                }
                "单次"->{
                    val cb = tv_single
                    selectTab(cb)
                }
                "多次" -> {
                    val cb = tv_many
                    selectTab(cb)
                }
                else -> {
                    val cb = tv_all_count
                    selectTab(cb)
                }
            }
        }

        val visaType = (mPresenter as VisaCountryProductListFragPresenter).filterCondition
        if (visaType != null) {
            // filterType 0 matches no branch in onFilterSelected, so this call recomputes
            // entryTypeSet and the tab row but selects no tab.
            onFilterSelected(visaType, 0)
        }
    }

    /**
     * Attaches the adapter and the click handlers to views from the inflated layout, so those
     * views must exist when this runs.
     */
    override fun loadData() {
        visa_country_product_list_view.adapter = filterProductListAdapter
        // Scrolling is turned off in the list itself, so the outer nsv container scrolls the whole
        // page. setFilterItems scrolls that container back to the top.
        visa_country_product_list_view.layoutManager = ControlTouchLayoutManager(context, RecyclerView.VERTICAL, false).apply { setScrollEnabled(false) }
        visa_country_product_list_view.isNestedScrollingEnabled = false
        visa_country_product_list_view.isFocusableInTouchMode = false
        // Clears the "other conditions" before saving the cache. The dialog then opens on the
        // visa-type page (index 0) with no special conditions selected.
        filter_conditions_container.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //点击初次筛选
                (mPresenter as VisaCountryProductListFragPresenter).trackFilterEvent(R.string.mobevent_country_goods_filter2_start)
                (mPresenter as VisaCountryProductListFragPresenter).specialDescFilters?.clear()
                (mPresenter as VisaCountryProductListFragPresenter).saveFilterCache()
                showFilterDialog(0)
            }
        })
        // The four tab handlers below do the same steps and differ only in the tab they pass to
        // selectTab. Each one tracks the click and clears the special-condition filters, then
        // saves the cache before selecting.
        tv_all_count.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //统计点击事件
                val visaType = (mPresenter as VisaCountryProductListFragPresenter).filterCondition
                // With no visa type chosen, the tracking event gets an empty visa_type value.
                val visaTypeStr = visaType?.title ?: ""
                val params = buildFilterParams(visaTypeStr)
                SensorsUtils.trackResourceWithProps(R.string.country_goods_filter4, params)

                //根据入境次数筛选
                (mPresenter as VisaCountryProductListFragPresenter).setSpecialDescFilters(null)
                (mPresenter as VisaCountryProductListFragPresenter).saveFilterCache()
                selectTab(tv_all_count)
            }
        })
        tv_single.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //统计点击事件
                val visaType = (mPresenter as VisaCountryProductListFragPresenter).filterCondition
                val visaTypeStr = visaType?.title ?: ""
                val params = buildFilterParams(visaTypeStr)
                SensorsUtils.trackResourceWithProps(R.string.country_goods_filter4, params)

                //根据入境次数筛选
                (mPresenter as VisaCountryProductListFragPresenter).setSpecialDescFilters(null)
                (mPresenter as VisaCountryProductListFragPresenter).saveFilterCache()
                selectTab(tv_single)
            }
        })
        tv_many.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //统计点击事件
                val visaType = (mPresenter as VisaCountryProductListFragPresenter).filterCondition
                val visaTypeStr = visaType?.title ?: ""
                val params = buildFilterParams(visaTypeStr)
                SensorsUtils.trackResourceWithProps(R.string.country_goods_filter4, params)

                //根据入境次数筛选
                (mPresenter as VisaCountryProductListFragPresenter).setSpecialDescFilters(null)
                (mPresenter as VisaCountryProductListFragPresenter).saveFilterCache()
                selectTab(tv_many)
            }
        })
        tv_single_many.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //统计点击事件
                val visaType = (mPresenter as VisaCountryProductListFragPresenter).filterCondition
                val visaTypeStr = visaType?.title ?: ""
                val params = buildFilterParams(visaTypeStr)
                SensorsUtils.trackResourceWithProps(R.string.country_goods_filter4, params)

                //根据入境次数筛选
                (mPresenter as VisaCountryProductListFragPresenter).setSpecialDescFilters(null)
                (mPresenter as VisaCountryProductListFragPresenter).saveFilterCache()
                selectTab(tv_single_many)
            }
        })
    }

    /**
     * Reads fragHandler, which builds a new presenter, so the base class keeps exactly the
     * instance returned here as mPresenter.
     */
    override fun createPresenter(): BasePresenter<*> {
        return fragHandler
    }

    /**
     * Hands the base class the lazily inflated layout as the fragment's content.
     */
    override fun createContentView2(): View {
        return fragView
    }


    /**
     * Each read builds a new presenter, so only createPresenter reads it. Everything else goes
     * through mPresenter.
     */
    protected val fragHandler: VisaCountryProductListFragPresenter
        get() = VisaCountryProductListFragPresenter(this)


    /**
     * Restyles the tabs first, then turns the tab's text into an entry-count filter and resubmits
     * all three filters through the presenter.
     */
    private fun selectTab(cb: TextView) {
        //更新筛选按钮样式
        updateTabStyles(cb)
        // When the presenter has no entry-count filter, a new VisaFilterCondition is used. The
        // title below is set on whichever object this is.
        var countFilter: VisaFilterCondition? = (mPresenter as VisaCountryProductListFragPresenter).entryCountFilter
        if (countFilter == null) {
            countFilter = VisaFilterCondition()
        }
        countFilter?.isSelected = true
        // Tab text "单次" gives "单次" and "多次" gives "多次". "单次或多次" gives "单次或多次(以使馆签发为准)". Anything
        // else, such as the all-count tab, gives "".
        countFilter?.title = cb.text.let { if(it=="单次")"单次" else if(it=="多次") "多次" else if(it=="单次或多次") "单次或多次(以使馆签发为准)" else "" }
        //根据入境次数筛选
        (mPresenter as VisaCountryProductListFragPresenter).let {
            // An empty title means "all", so null is submitted as the entry-count filter. Other
            // titles submit the condition object.
            val count = if (countFilter?.title?.equals("") ?: false) null else countFilter
            // Restoring comes before filterCondition and specialDescFilters are read, so
            // submitFilter gets the restored values next to the new count.
            it.restoreFilterCacheOnce()
            it.submitFilter(it.filterCondition, count, it.specialDescFilters)
        }
    }

    /**
     * Builds the property map for the tab-click tracking event. A missing country gives "" for
     * country, and the account id and platform type are turned into strings.
     */
    private fun buildFilterParams(visaType: String): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["country"] = (mPresenter as VisaCountryProductListFragPresenter).getCountry()?.country ?: ""
        params["user_account_id"] = "" + DataManager.userAccountId2
        params["version"] = DataManager.getAppVersion()
        params["platform_type"] = "" + DataManager.platformType
        params["visa_type"] = visaType
        return params
    }

    /**
     * Draws the selected tab at 14sp in #FF333333 and every other TextView in the row at 12sp in
     * #FF686363. Children that are not TextViews, such as the dividers, are left as they are.
     */
    private fun updateTabStyles(cb: TextView?) {
        for (i in 0 until ll_visa_type_count.childCount) {
            val countChild = ll_visa_type_count.getChildAt(i)
            if (countChild is TextView) {
                if (countChild === cb) {
                    countChild.setTextSize(14f)
                    countChild.setTextColor(Color.parseColor("#FF333333"))
                } else {
                    countChild.setTextSize(12f)
                    countChild.setTextColor(Color.parseColor("#FF686363"))
                }
            }
        }
        // Each tab restyle also redraws tab visibility. Because of this, selectTab and
        // setFilterItems both reach updateFilterVisibility.
        updateFilterVisibility()
    }

    /**
     * conditionIndex picks the dialog page: 0 visa type, 1 entry count, 2 other conditions, as
     * used by the summary rows in refreshFilterResults.
     */
    private fun showFilterDialog(conditionIndex: Int) {
        // A null hostActivity also makes this condition true (null != false), so the dialog only
        // opens while a live activity exists.
        if (hostActivity?.isDestroyed != false) {
            return
        }
        val dialog = filterDialog
        (mPresenter as VisaCountryProductListFragPresenter).getBriefQuery()?.let {
            dialog.setData(it, (mPresenter as VisaCountryProductListFragPresenter).filterCondition,
                    (mPresenter as VisaCountryProductListFragPresenter).entryCountFilter,
                    (mPresenter as VisaCountryProductListFragPresenter).specialDescFilters)
        }
        // When there is no brief query, setData is skipped, and the dialog opens with whatever
        // data it held before.
        dialog.setCurrentIndex(conditionIndex)
        dialog.show()
    }

    /**
     * Called with new data or on retry. It saves the query in the presenter, rebuilds the list
     * items and then the filter summary.
     */
    override fun showProductBrief(callbackList: VisaProductBriefQuery?) {
        (mPresenter as VisaCountryProductListFragPresenter).let{
            it.setBriefQuery(callbackList)
            // Stops before touching views when the view is not ready. The brief query has
            // already been stored.
            if (!isReady) {
                return
            }
            setFilterItems(it.buildFilterItems())
            refreshFilterResults()
        }
    }

    /**
     * Works only when the brief query lists exactly one visa type. For example, with a list
     * holding one entry, that entry's visaTypeName becomes the selected visa type, the entry-count
     * filter is cleared and the cache is saved. Zero or two or more types change nothing.
     */
    private fun applyDefaultVisaType() {
        val entryCount = (mPresenter as VisaCountryProductListFragPresenter).getBriefQuery()
        val visaTypeList = entryCount?.visaTypeList
        if (visaTypeList != null && visaTypeList.size == 1) {
            val condition = VisaFilterCondition()
            condition.isSelected = true
            condition.title = visaTypeList[0].visaTypeName
            (mPresenter as VisaCountryProductListFragPresenter).setFilterCondition(condition)
            (mPresenter as VisaCountryProductListFragPresenter).setEntryCountFilter(null)
            (mPresenter as VisaCountryProductListFragPresenter).saveFilterCache()
        }
    }

    /**
     * filterType: 1 all, 2 single, 3 many, 4 single or many entries; other values only refresh.
     */
    fun onFilterSelected(condition: VisaFilterCondition?, filterType: Int) {
        (mPresenter as VisaCountryProductListFragPresenter).setFilterCondition(condition)
        // The computed entry types come from the presenter's filterCondition, which was just set.
        // The condition passed in only decides whether the set gets filled.
        updateSelectedTypes(condition)
        //根据入境次数高亮
        if(entryTypeSet.size>1) {
            when (filterType) {
                1 -> {
                    (mPresenter as VisaCountryProductListFragPresenter).setEntryCountFilter(null)
                    selectTab(tv_all_count)
                }
                2 -> selectTab(tv_single)
                3 -> selectTab(tv_many)
                4 -> selectTab(tv_single_many)
            }
        }
        updateFilterVisibility()
    }

    /**
     * Rebuilds entryTypeSet from the products of the current visa type. When the presenter returns
     * null it falls back to the adapter's items, and a null condition leaves the set empty.
     */
    private fun updateSelectedTypes(condition: VisaFilterCondition?) {
        var products: List<FilterItem>? = (mPresenter as VisaCountryProductListFragPresenter).buildFilterItemsByType((mPresenter as VisaCountryProductListFragPresenter).filterCondition)
        if (products == null) {
            products = filterProductListAdapter.data
        }
        entryTypeSet.clear()
        if (condition != null) {
            for (filterItem in products) {
                // Only items of type 2 carry a product entry-count string. An item with an empty
                // string adds nothing, and an unknown non-empty string adds 1.
                if (filterItem.type == 2) {
                    val product = filterItem.visaProduct
                    if (!TextUtil.isEmpty(product?.entryCountFilterStr)) {
                        when (product?.entryCountFilterStr) {
                            "单次" -> entryTypeSet.add(2)
                            "一次" -> entryTypeSet.add(2)
                            "多次" -> entryTypeSet.add(3)
                            "单次或多次(以使馆签发为准)" -> entryTypeSet.add(4)
                            else -> entryTypeSet.add(1)
                        }
                    }
                }
                // This check runs after each item. Once two codes are present, 1 (all) is added,
                // so "单次" plus "多次" gives {1, 2, 3}.
                if (entryTypeSet.size > 1) {
                    entryTypeSet.add(1)
                }
            }
        }
    }

    /**
     * Shows the entry-count row and the tabs that match entryTypeSet. When exactly one type
     * exists, it selects that type directly and hides the row.
     */
    private fun updateFilterVisibility() {
        // Kotlin synthetic views return null when the layout is not there. In that case the
        // fragment calls finish and does not touch any views.
        if (ll_visa_type_count == null) {
            finish()
            return
        }
        // Hidden when the set is empty. The row becomes visible with one type, but that case
        // empties the set below, and the nested selectTab call hides the row again.
        ll_visa_type_count.visibility = if (entryTypeSet.isEmpty()) View.GONE else View.VISIBLE
        tv_all_count.visibility = View.GONE
        tv_single.visibility = View.GONE
        tv_many.visibility = View.GONE
        tv_single_many.visibility = View.GONE
        view_1.visibility = View.GONE
        view_2.visibility = View.GONE
        view_3.visibility = View.GONE

        // Every tab is hidden first, so only the codes in the set become visible again.
        if (entryTypeSet.size > 1) {
            for (entryType in entryTypeSet) {
                when (entryType) {
                    1 -> tv_all_count.visibility = View.VISIBLE
                    2 -> tv_single.visibility = View.VISIBLE
                    3 -> tv_many.visibility = View.VISIBLE
                    4 -> tv_single_many.visibility = View.VISIBLE
                }
                // This runs on each pass of the loop, with the same result every time. A set of 2
                // shows one divider, 3 shows two, and 4 shows three.
                when (entryTypeSet.size) {
                    2 -> {

                        view_1.visibility = View.VISIBLE
                    }
                    3 -> {

                        view_1.visibility = View.VISIBLE
                        view_2.visibility = View.VISIBLE
                    }
                    else -> {
                        view_1.visibility = View.VISIBLE
                        view_2.visibility = View.VISIBLE
                        view_3.visibility = View.VISIBLE
                    }
                }
            }
        } else if (entryTypeSet.size == 1)
            // The set is cleared before selectTab. The nested updateFilterVisibility call through
            // updateTabStyles then sees an empty set, hides the row and does not select again. A
            // single code of 1 selects nothing.
            for (entryType in entryTypeSet) {
                // Clearing the one-element set during its own for-loop ends that loop after the
                // only element.
                entryTypeSet.clear()
                when (entryType) {
                    2 -> selectTab(tv_single)
                    3 -> selectTab(tv_many)
                    4 -> selectTab(tv_single_many)
                }
            }
        // With several entry types, the tab row sits above the list and the top padding is 0.
        // Otherwise the list gets 10dp at the top.
        visa_country_product_list_view.setPadding(visa_country_product_list_view.paddingLeft, SizeUtils.dp2px(if (entryTypeSet.size > 1) 0f else 10f), visa_country_product_list_view.paddingRight, 0)
    }

    /**
     * Shows the summary of chosen filters above the list, or the "start filtering" entry when no
     * visa type is chosen.
     */
    private fun refreshFilterResults() {
        var products: List<FilterItem>? = (mPresenter as VisaCountryProductListFragPresenter).buildFilterItems()
        // With no products, the whole filter area is hidden and the summary is left as it was.
        if (products == null || products.isEmpty()) {
            if (filter_container != null) {
                filter_container.visibility = View.GONE
            }
            return
        }

        // The three flags are read once, before any rows are drawn, so every row in this pass uses
        // the same state.
        val hasVisaType = hasVisaTypeCondition()
        val hasEntryCount = hasEntryCountCondition()
        val hasOther = hasOtherConditions()
        run {
            result_1?.visibility = View.GONE
            result_2?.visibility = View.GONE
            result_3?.visibility = View.GONE
            // A visa type must be chosen for the summary to appear. An entry-count or other filter
            // without a visa type shows the start-filter container instead.
            if (hasVisaType) {
                filter_conditions_container?.visibility = View.GONE
                filter_result_container?.visibility = View.VISIBLE
                result_1?.visibility = View.VISIBLE
                result_1?.setTitle("签证种类")
                result_1?.setContent((mPresenter as VisaCountryProductListFragPresenter).filterCondition!!.title)
                // Each row draws a divider only when the next row will also be shown. That is why
                // the last row, result_3, always turns its divider off.
                result_1?.setLineVisible(hasEntryCount)
                result_1?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        (mPresenter as VisaCountryProductListFragPresenter).trackFilterEvent(R.string.mobevent_country_goods_filter2_edit)
                        showFilterDialog(0)
                    }
                })
                // The entry-count row opens the dialog on page 1, and the other-conditions row
                // opens it on page 2.
                if (hasEntryCount) {
                    result_2?.visibility = View.VISIBLE
                    result_2?.setTitle("入境次数")
                    result_2?.setContent((mPresenter as VisaCountryProductListFragPresenter).entryCountFilter!!.title)
                    result_2?.setLineVisible(hasOther)
                    result_2?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            (mPresenter as VisaCountryProductListFragPresenter).trackFilterEvent(R.string.mobevent_country_goods_filter2_edit)
                            showFilterDialog(1)
                        }
                    })
                }
                if (hasOther) {
                    result_3?.visibility = View.VISIBLE
                    result_3?.setTitle("其他情况")
                    // Joins the special-condition titles with "、", with no separator after the
                    // last. For titles A and B the text is "A、B".
                    val otherConditionsBuilder = StringBuilder()
                    if ((mPresenter as VisaCountryProductListFragPresenter).specialDescFilters != null) {
                        var i = 0
                        for (specailDescFilter in (mPresenter as VisaCountryProductListFragPresenter).specialDescFilters!!) {
                            otherConditionsBuilder.append(specailDescFilter.title)
                            if (i < (mPresenter as VisaCountryProductListFragPresenter).specialDescFilters!!.size - 1) {
                                otherConditionsBuilder.append("、")
                            }
                            i++
                        }
                    }
                    result_3?.setContent(otherConditionsBuilder.toString())
                    result_3?.setLineVisible(false)
                    result_3?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            (mPresenter as VisaCountryProductListFragPresenter).trackFilterEvent(R.string.mobevent_country_goods_filter2_edit)
                            showFilterDialog(2)
                        }
                    })
                }
            } else {
                // With no visa type chosen, the rows are hidden and the tap-to-filter container
                // shows again.
                filter_conditions_container?.visibility = View.VISIBLE
                filter_result_container?.visibility = View.GONE
            }
        }
    }

    private fun hasOtherConditions(): Boolean {
        // Null or empty gives false and two or more gives true. A single filter counts only when
        // TextUtil.equals on its title and "没有以下情况" returns false.
        return if ((mPresenter as VisaCountryProductListFragPresenter).specialDescFilters == null || (mPresenter as VisaCountryProductListFragPresenter).specialDescFilters!!.isEmpty()) {
            false
        } else if ((mPresenter as VisaCountryProductListFragPresenter).specialDescFilters!!.size > 1) {
            true
        } else {
            (mPresenter as VisaCountryProductListFragPresenter).specialDescFilters!!.size == 1 && !TextUtil.equals((mPresenter as VisaCountryProductListFragPresenter).specialDescFilters!![0].title, "没有以下情况")
        }
    }

    private fun hasEntryCountCondition(): Boolean {
        return (mPresenter as VisaCountryProductListFragPresenter).entryCountFilter != null
    }

    private fun hasVisaTypeCondition(): Boolean {
        return (mPresenter as VisaCountryProductListFragPresenter).filterCondition != null
    }

    /**
     * Replaces the list items and scrolls the outer container to the top. When neither visa type
     * nor entry count is chosen, it also resets the entry-count tabs to the default.
     */
    fun setFilterItems(filterItems: List<FilterItem>?) {
        if (filterProductListAdapter != null) {
            filterProductListAdapter.setNewData(filterItems)
            if (nsv != null) {
                nsv.smoothScrollTo(0, 0)
            }
        }
        // Only in this unfiltered state does it rebuild entryTypeSet, apply the single visa type
        // when exactly one exists, and style the all-count tab. Styling that tab also redraws tab
        // visibility.
        if ((mPresenter as VisaCountryProductListFragPresenter).filterCondition == null && (mPresenter as VisaCountryProductListFragPresenter).entryCountFilter == null) {
            entryTypeSet.clear()
            applyDefaultVisaType()
            updateSelectedTypes((mPresenter as VisaCountryProductListFragPresenter).filterCondition)
            val cb = tv_all_count
            if (cb != null) {
                updateTabStyles(cb)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Arguments that are null are left out of the bundle. The presenter's readArguments reads
         * these three keys when onPrepareView runs.
         */
        fun newInstance(query: VisaProductBriefQuery?,country: Country?,model: ProvinceModel?): VisaCountryProductListFrag {
            val frag = VisaCountryProductListFrag()
            val bundle = Bundle()
            query?.let { bundle.putSerializable("ARG_VISA_PRODUCT_BRIEF_QUERY",it) }
            country?.let { bundle.putSerializable("ARG_VISA_COUNTRY",it) }
            model?.let { bundle.putSerializable("ARG_INIT_PROVINCE",it) }
            frag.arguments = bundle
            return frag
        }}
}

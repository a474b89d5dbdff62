/*
 * Drives the country product list by keeping a visa type filter, an entry count filter and
 * special-description filters, saving them per country as JSON in shared preferences, and turning
 * the brief query's product list into typed FilterItem rows. Filters arrive through submitFilter
 * or one of the restore methods. buildFilterItems first reloads them from the cache, then splits
 * products into matching and non-matching groups and ranks the matching ones through
 * startFilterMatchType. Opening a product fetches its full record by id before the detail screen
 * starts with the built rows, and analytics events are sent both before the lookup and after it
 * succeeds.
 */
package com.caltarel.mvp.presenter.product

import android.os.Bundle
import android.support.annotation.StringRes
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TextUtil
import com.google.gson.Gson
import com.caltarel.R
import com.caltarel.bean.result.address.ProvinceModel
import com.caltarel.bean.result.visainfo.Country
import com.caltarel.bean.result.visainfo.VisaFilterCondition
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.bean.result.visainfo.VisaProductBriefQuery
import com.caltarel.bean.sp.SpFilterInfo
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.visa.VisaProductIdQueryProtocol2
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.product.IVisaCountryProductListFragContract
import com.caltarel.ui.activity.visacountryshow.VisaDetailActivity
import com.caltarel.ui.adapter.visacountryshow.FilterItem
import com.caltarel.utils.SPUtil
import com.caltarel.utils.SensorsUtils
import java.util.Date

class VisaCountryProductListFragPresenter(view: IVisaCountryProductListFragContract.View) : BasePresenter<IVisaCountryProductListFragContract.View>(view) {
    private var briefQuery: VisaProductBriefQuery? = null
    private var country: Country? = null
    private var province: ProvinceModel? = null
    /**
     * buildFilterItems overwrites these three fields from the cache each time it runs; a null
     * filterCondition means no filtering at all, whatever the other two hold.
     */
    internal var filterCondition: VisaFilterCondition? = null
    internal var entryCountFilter: VisaFilterCondition? = null
    internal var specialDescFilters: MutableList<VisaFilterCondition>? = null
    private var restored = false
    private var enabled = true

    fun setBriefQuery(briefQuery: VisaProductBriefQuery?) {
        this.briefQuery = briefQuery
    }

    fun getBriefQuery(): VisaProductBriefQuery? {
        return briefQuery
    }

    fun getCountry(): Country? {
        return country
    }

    fun setFilterCondition(filterCondition: VisaFilterCondition?) {
        this.filterCondition = filterCondition
    }

    fun getFilterCondition(): VisaFilterCondition? {
        return filterCondition
    }

    fun setEntryCountFilter(entryCountFilter: VisaFilterCondition?) {
        this.entryCountFilter = entryCountFilter
    }

    fun getEntryCountFilter(): VisaFilterCondition? {
        return entryCountFilter
    }

    fun setSpecialDescFilters(specialDescFilters: MutableList<VisaFilterCondition>?) {
        this.specialDescFilters = specialDescFilters
    }

    fun getSpecialDescFilters(): MutableList<VisaFilterCondition>? {
        return specialDescFilters
    }

    /**
     * Sends the filtered or unfiltered select event at once, then looks the product up by
     * visaProductId; the detail screen opens only after that request succeeds.
     */
    fun openProductDetail(visaProduct: VisaProduct, query: VisaProductBriefQuery?) {
        if (filterCondition == null) {
            trackFilterEvent(R.string.mobevent_country_goods_unfilter_select)
        } else {
            trackFilterEvent(R.string.mobevent_country_goods_filtered_select)
        }

        addDisposable2(VisaProductIdQueryProtocol2(visaProduct.visaProductId).executeWithLifecycle().subscribeWith(object : CommonSubscriber<VisaProduct>(rootView) {
            override fun success(o: VisaProduct) {
                onProductQueried(o)
            }

            // Rows are built at the moment of success, so they reflect the cached filters at that
            // point rather than at tap time.
            fun onProductQueried(data: VisaProduct) {
                if (filterCondition == null) {
                    SensorsUtils.trackEnterProductDetail("国家页-未筛选", data)
                } else {
                    SensorsUtils.trackEnterProductDetail("国家页-已筛选", data)
                }
                val context = rootView.context
                val list = buildFilterItems()
                // The cast holds because buildFilterItems returns the ArrayList it creates.
                VisaDetailActivity.startWithFilter(context, data, list as ArrayList<FilterItem>)
            }
        }))
    }

    /**
     * A null bundle leaves all three fields unchanged; a missing key yields null through the
     * nullable cast.
     */
    fun readArguments(bundle: Bundle?) {
        if (bundle != null) {
            briefQuery = bundle.getSerializable("ARG_VISA_PRODUCT_BRIEF_QUERY") as VisaProductBriefQuery?
            country = bundle.getSerializable("ARG_VISA_COUNTRY") as Country?
            province = bundle.getSerializable("ARG_INIT_PROVINCE") as ProvinceModel?
        }
    }

    /**
     * Applies only the visa type: with a condition it returns the matching products as type 2
     * rows, with no divider and no unmatched rows; with none, every product becomes a type 3 row.
     * An absent brief query gives an empty list.
     */
    fun buildFilterItemsByType(condition: VisaFilterCondition?): List<FilterItem>? {
        var itemValues: MutableList<VisaProduct>? = null
        val itemList: MutableList<FilterItem> = ArrayList<FilterItem>()
        val showProducts = if (briefQuery == null) null else briefQuery!!.showProductList
        if (condition == null) {
            if (showProducts != null) {
                for (product in showProducts) {
                    itemList.add(FilterItem(3, product))
                }
            }
        } else {
            if (showProducts != null) {
                itemValues = showProducts.filterTo(ArrayList()) { p -> TextUtil.equals(p.visaType, condition.title) }
            }

            if (itemValues != null && itemValues.isNotEmpty()) {
                for (tempProduct in itemValues) {
                    itemList.add(FilterItem(2, tempProduct))
                }
            }
        }

        return itemList
    }

    /**
     * Lays rows out in order: matched products as type 2, a type 0 divider if any product failed,
     * then the rest as type 1; without a visa type filter every product is type 3. Example: five
     * products of which two match give two type 2 rows, the divider and three type 1 rows.
     */
    fun buildFilterItems(): List<FilterItem>? {
        val itemList: MutableList<FilterItem> = ArrayList<FilterItem>()
        val showProducts: MutableList<VisaProduct>? = if (briefQuery == null) null else briefQuery!!.showProductList
        // Must run before filterCondition is read, since it can replace or clear the in-memory
        // filters.
        restoreFilterCache()
        val condition = filterCondition
        var filteredProducts: MutableList<VisaProduct>? = null
        if (condition == null) {
            if (showProducts != null) {
                for (product in showProducts) {
                    itemList.add(FilterItem(3, product))
                }
            }
        } else {
            if (showProducts != null) {
                filteredProducts = showProducts.filterTo(ArrayList(showProducts.size)) { p -> matchesFilter(p) }
            }
            // Ranking runs only when a secondary filter is set; otherwise match types are reset to
            // 0 so values from an earlier ranking don't carry over.
            if (entryCountFilter != null || specialDescFilters != null) {
                startFilterMatchType(filteredProducts)
            } else {
                filteredProducts?.forEach { it.matchType = 0 }
            }
            if (filteredProducts != null && filteredProducts.isNotEmpty()) {
                for (tempProduct in filteredProducts) {
                    itemList.add(FilterItem(2, tempProduct))
                }
            }
            // Absent lists count as empty, so the divider appears only when at least one product
            // was filtered out.
            if ((if (showProducts == null) 0 else showProducts.size) > (if (filteredProducts == null) 0 else filteredProducts.size)) {
                itemList.add(FilterItem(0, null, "以下商品不匹配"))
            }
            if (showProducts != null) {
                // Removes the matched products from the brief query's own list, leaving only the
                // non-matching ones for the type 1 rows; the query keeps this reduced list
                // afterwards.
                showProducts.removeAll(filteredProducts!!)
            }
            if (showProducts != null) {
                for (product in showProducts) {
                    itemList.add(FilterItem(1, product))
                }
            }
        }

        return itemList
    }

    /**
     * A product passes when its visaType equals the filter title and, if an entry count filter is
     * set, its entryCountFilterStr equals the normalised entry title. The special-description
     * check applies only to products with a non-empty productSpecialDesc and a nonzero
     * filterSpecialDesc. Such a product then needs filterSpecialDesc 1 and a list title equal to
     * its description, so an empty list rejects it.
     */
    private fun matchesFilter(product: VisaProduct): Boolean {
        if (filterCondition != null && !TextUtil.equals(product.visaType, filterCondition!!.title)) {
            return false
        }
        if (entryCountFilter != null) {
            val productEntryStr = product.entryCountFilterStr
            val filterTitle = entryCountFilter!!.title
            // Both spellings of a single entry are compared as "单次"
            val matchTitle: String? = if ("一次" == filterTitle || "单次" == filterTitle) "单次" else filterTitle
            if (!TextUtil.equals(productEntryStr, matchTitle)) {
                return false
            }
        }
        if (specialDescFilters != null && !TextUtil.isEmpty(product.productSpecialDesc) && product.filterSpecialDesc != 0) {
            val specialDescMatch = specialDescFilters!!.any { honor ->
                product.filterSpecialDesc == 1 && TextUtil.equals(honor.title, product.productSpecialDesc)
            }
            return specialDescMatch
        }
        return true
    }

    /**
     * Sets match types on the matched list in place and reorders it: type 3 for
     * special-description matches, otherwise type 4 for best sellers and type 2 for the fastest
     * product.
     */
    private fun startFilterMatchType(list: MutableList<VisaProduct>?) {
        if (list == null) return
        // Resets every type first so each value reflects this pass alone.
        list.forEach { it.matchType = 0 }
        val honors = specialDescFilters
        val specialHonorProducts = list.filter { product ->
            honors?.any { honor -> TextUtil.equals(honor.title, product.productSpecialDesc) } == true
        }
        var hasSpecialMatch = specialHonorProducts.isNotEmpty()

        if (hasSpecialMatch) {
            // Products matching a selected special filter get type 3 and move to the front
            for ((index, product) in specialHonorProducts.withIndex()) {
                product.matchType = 3
                // Moving each match to its index in turn keeps the special matches at the front in
                // their original relative order.
                moveProductTo(list, product, index)
            }
        } else {
            // Best sellers by 90-day sales get type 4, unless the second place is tied with the third
            val salesSorted = list.toMutableList().apply { sortWith(SalesDescComparator.SALES_DESC) }
            // Example: sales 10, 10, 5 mark both leaders with type 4; 10, 10, 10 marks none; 10,
            // 8, 8 marks only the first; a top value of 0 marks none.
            if (salesSorted.size >= 2) {
                val top = salesSorted[0]
                val second = salesSorted[1]
                if (top.last90DaysOfSales > 0) {
                    if (top.last90DaysOfSales > second.last90DaysOfSales) {
                        top.matchType = 4
                        moveProductTo(list, top, 0)
                    } else if (salesSorted.size < 3) {
                        top.matchType = 4
                        moveProductTo(list, top, 0)
                        second.matchType = 4
                        moveProductTo(list, second, 1)
                    } else if (salesSorted[2].last90DaysOfSales != second.last90DaysOfSales) {
                        top.matchType = 4
                        moveProductTo(list, top, 0)
                        second.matchType = 4
                        moveProductTo(list, second, 1)
                    }
                }
            }

            // The product with the strictly lowest total days (needDays + opNeedDays) gets type 2 and is placed after the best sellers
            val daysSorted = list.toMutableList().apply { sortWith(DaysAscComparator.DAYS_ASC) }
            if (daysSorted.size >= 2) {
                // These are read after the best-seller moves, so they show how many type 4
                // products now lead the list.
                val originalTop = list[0]
                val originalSecond = list[1]
                val minDays = daysSorted[0]
                val secondMinDays = daysSorted[1]
                // A tie at the lowest total skips this badge, and a best seller keeps type 4.
                // Example: totals 3, 5, 5 mark the first with type 2, while totals 3, 3 mark
                // neither.
                if (minDays.needDays + minDays.opNeedDays != secondMinDays.needDays + secondMinDays.opNeedDays && minDays.matchType != 4) {
                    minDays.matchType = 2
                    // Places the fastest product right after the leading type 4 products: position
                    // 2 after two of them, 1 after one, otherwise the front.
                    val insertPos = when {
                        originalTop.matchType == 4 && originalTop.matchType == originalSecond.matchType -> 2
                        originalTop.matchType == 4 -> 1
                        else -> 0
                    }
                    moveProductTo(list, minDays, insertPos)
                }
            }
        }

        for (item in list) {
            LogUtils.d("visa product match type:${item.matchType}")
        }
    }

    /**
     * Relocates by equality. It does nothing if the product already sits at index or is absent;
     * otherwise it removes the first occurrence and inserts it at index, shifting later items.
     */
    private fun moveProductTo(list: MutableList<VisaProduct>, product: VisaProduct, index: Int) {
        if (list.indexOf(product) == index) return
        if (!list.remove(product)) return
        list.add(index, product)
    }

    /**
     * With no visa type filter the entry is set to an empty string, which the restore methods
     * treat as no cache, even when the other two filters are set. Otherwise all three filters are
     * stored with the current time in milliseconds.
     */
    fun saveFilterCache() {
        if (filterCondition == null) {
            SPUtil.getInstance().putString(cacheKey(), "")
        } else {
            val cache = SpFilterInfo()
            cache.visaTypeFilter = filterCondition
            cache.entryCountFilter = entryCountFilter
            cache.specialFilters = specialDescFilters
            cache.cacheTime = Date().time
            SPUtil.getInstance().putString(cacheKey(), Gson().toJson(cache))
        }
    }

    /**
     * A null country yields the key filter_cache_null, so all such presenters share one entry.
     */
    private fun cacheKey(): String = "filter_cache_${country?.visaCountryId}"

    /**
     * Applies and persists a new filter set, then asks the view to show the brief query again.
     */
    fun submitFilter(
        filterCondition: VisaFilterCondition?,
        entryCountFilter: VisaFilterCondition?,
        specialDescFilters: MutableList<VisaFilterCondition>?
    ) {
        trackFilterEvent(R.string.mobevent_country_goods_filter2_submit)
        this.filterCondition = filterCondition
        this.entryCountFilter = entryCountFilter
        this.specialDescFilters = specialDescFilters
        saveFilterCache()
        rootView.showProductBrief(briefQuery)
    }

    /**
     * An empty entry clears all three fields, while an expired entry is wiped but leaves them as
     * they are, as does an entry without a visa type. A live entry replaces all three fields, and
     * rewriting it stamps a new cacheTime, so each call that finds it extends it by three days.
     */
    fun restoreFilterCache() {
        val saved = SPUtil.getInstance().getString(cacheKey(), "")
        if (TextUtil.isEmpty(saved)) {
            filterCondition = null
            entryCountFilter = null
            specialDescFilters = null
            return
        }
        val cache = Gson().fromJson(saved, SpFilterInfo::class.java)
        // The cached filter expires after three days
        if (Date().time - cache.cacheTime > 259200000L) {
            SPUtil.getInstance().putString(cacheKey(), "")
            return
        }
        val visaType = cache.visaTypeFilter
        val entryCount = cache.entryCountFilter
        val specials = cache.specialFilters
        if (visaType != null) {
            filterCondition = visaType
            entryCountFilter = entryCount
            specialDescFilters = specials
            saveFilterCache()
        }
    }

    /**
     * The flag is set before reading, so an empty, expired or unreadable entry is not retried.
     * Unlike restoreFilterCache, this method leaves fields alone on an empty entry, catches parse
     * errors and redraws the view when it applies a cached filter.
     */
    fun restoreFilterCacheOnce() {
        if (restored) return
        restored = true
        val saved = SPUtil.getInstance().getString(cacheKey(), "")
        if (TextUtil.isEmpty(saved)) return
        try {
            val cache = Gson().fromJson(saved, SpFilterInfo::class.java)
            if (Date().time - cache.cacheTime > 259200000L) {
                SPUtil.getInstance().putString(cacheKey(), "")
                return
            }
            val visaType = cache.visaTypeFilter
            val entryCount = cache.entryCountFilter
            val specials = cache.specialFilters
            if (visaType != null) {
                filterCondition = visaType
                entryCountFilter = entryCount
                specialDescFilters = specials
                rootView.showProductBrief(briefQuery)
                saveFilterCache()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the event with the country name as its only property, or an empty name when no country
     * was read.
     */
    fun trackFilterEvent(@StringRes event: Int) {
        val props = HashMap<String, String>()
        val countryName = country?.country ?: ""
        props["country"] = countryName
        SensorsUtils.trackResourceWithProps(event, props)
    }
}
